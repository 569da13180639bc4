package com.cylano.util.frame;

import java.util.List;

/**
 * 与编程器通讯的帧: 68 CMD LENlo LENhi DATA CS ~CS 16
 */
public interface IFrame {
	/** 发送本帧并读取编程器的应答帧 */
	Frame sendFrame();

	/** 应答帧格式正确且编程器没有报错 */
	boolean isSuccess();

	/** 数据区, 每字节两位大写十六进制 */
	List<String> getData();

	/** 失败原因 */
	String handleError();
}
