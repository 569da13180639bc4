package com.cylano.util.frame;

import com.cylano.hex.core.util.ByteConvertor;
import com.cylano.util.communicate.DeviceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 帧: 68 CMD LENlo LENhi DATA[LEN] CS ~CS 16, CS = ByteConvertor.format.
 * 应答约定: 编程器对每个请求帧回一个同格式的帧. 成功时命令字节同请求, 数据为该命令定义的数据(单纯应答无数据);
 * 失败时命令字节为 EE, 一个数据字节为错误码: 01 未知命令, 02 请求错误(帧或长度不对), 03 检查失败(如查空时不为空).
 * 前导 AA 55 55 AA FE 01 不是帧, 没有应答.
 */
public class Frame implements IFrame {
	/**
	 * Holds the whole frame: 68, CMD, two length bytes, data, CS, ~CS, 16.
	 */
	private byte[] raw;

	public Frame(byte[] raw) {
		this.raw = raw;
	}

	/**
	 * 写出本帧, 读应答: 先读4字节帧头, 再读 LEN+3 字节; 写出失败或没有应答时返回空帧
	 */
	@Override
	public Frame sendFrame() {
		byte[] head = new byte[4];
		if (DeviceManager.out == null)
			return new Frame(new byte[0]);
		if (!DeviceManager.write(raw) || DeviceManager.read(head) < 0)
			return new Frame(new byte[0]);
		// A head that does not start with 68 is kept as it is. It then fails isSuccess and reports
		// "bad answer frame".
		if (head[0] != 0x68)
			return new Frame(head);
		// Total length is LEN + 7. For example, LEN bytes 02 00 give 9 bytes: 4 head, 2 data, CS,
		// ~CS, 16. The 4 head bytes are kept and the rest starts as zero.
		byte[] answer = Arrays.copyOf(head, ((head[2] & 0xFF) | (head[3] & 0xFF) << 8) + 7);
		// Bytes the read does not fill stay zero, so the last byte is then not 16.
		DeviceManager.read(answer, 4, answer.length); // 第三个参数是结束位置
		return new Frame(answer);
	}

	@Override
	public boolean isSuccess() {
		return isWellFormed() && raw[1] != (byte) 0xEE;
	}

	/** 68开头, 16结尾, 长度域 = 总长-7, 校验和及其反码正确 */
	private boolean isWellFormed() {
		int n = raw.length;
		// The & 0xFF masks stop the signed bytes from spreading their sign into the 16-bit length.
		return n >= 7 && raw[0] == 0x68 && raw[n - 1] == 0x16 && ((raw[2] & 0xFF) | (raw[3] & 0xFF) << 8) == n - 7
				&& raw[n - 3] == ByteConvertor.format(raw) && raw[n - 2] == (byte) ~raw[n - 3];
	}

	@Override
	public List<String> getData() {
		List<String> data = new ArrayList<String>();
		for (int i = 4; i < raw.length - 3; i++)
			data.add(ByteConvertor.toHex(raw[i]));
		return data;
	}

	/** 数据区的拷贝 */
	public byte[] getDataArea() {
		return Arrays.copyOfRange(raw, 4, raw.length - 3);
	}

	@Override
	public String handleError() {
		if (isSuccess())
			return ""; //$NON-NLS-1$
		if (raw.length == 0)
			return "no answer from the programmer"; //$NON-NLS-1$
		// An error answer is exactly 8 bytes: 7 framing bytes and one error code.
		if (!isWellFormed() || raw.length != 8)
			return "bad answer frame"; //$NON-NLS-1$
		return "programmer error " + ByteConvertor.toHex(raw[4]) + switch (raw[4]) { //$NON-NLS-1$
		case 1 -> " (unknown command)"; //$NON-NLS-1$
		case 2 -> " (bad request)"; //$NON-NLS-1$
		case 3 -> " (check failed)"; //$NON-NLS-1$
		default -> ""; //$NON-NLS-1$
		};
	}
}
