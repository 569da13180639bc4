/*
 * Forwards each ISP operation unchanged to the ICSPOperationFactory method of the same name, so
 * ISP results and exceptions are the ICSP ones. It does not implement IOperationFactory: its
 * methods are static and take the progress monitor as an argument instead of a stored one.
 */
package com.cylano.util.communicate;

import com.cylano.hex.core.Memory;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * ISP模式(芯片的串口bootloader)的操作.
 * <p>
 * 假设 (ISP的通信协议不在这些代码里): ISP模式下编程器自己和芯片的bootloader通信, PC发给编程器的帧和ICSP模式相同;
 * 编程器从0x00基本参数帧里取得芯片的ispwritesize, 按它给bootloader分包. 所以这里用ICSP的处理和它们的帧,
 * 结果也和ICSP相同. ICSP的处理自己设定读超时(2000 ms, 下载时4000 ms), 不小于bootloader的应答时间
 * DeviceManager.ISP_TIME_OUT_VALUE.
 */
public class ISPOperationFactory {

	/**
	 * Always passes true as ICSP's fourth argument, the position IOperationFactory names
	 * isShowMessage, so callers here cannot turn it off.
	 */
	public static Map<String, List<?>> programRelationShipHandler(String aim, String parameter, Memory memory) {
		return ICSPOperationFactory.programRelationShipHandler(aim, parameter, memory, true);
	}

	public static Map<String, List<?>> searchEmptyHandler(IProgressMonitor monitor, String parameter, Memory memory) {
		return ICSPOperationFactory.searchEmptyHandler(monitor, parameter, memory);
	}

	public static Map<String, List<?>> programHandler(IProgressMonitor monitor, String parameter, Memory memory, boolean isBatchProgram) {
		return ICSPOperationFactory.programHandler(monitor, parameter, memory, isBatchProgram);
	}

	public static Map<String, List<?>> validateHandler(IProgressMonitor monitor, String parameter, Memory memory) {
		return ICSPOperationFactory.validateHandler(monitor, parameter, memory);
	}

	public static Map<String, List<?>> readHandler(IProgressMonitor monitor, String parameter, Memory memory) {
		return ICSPOperationFactory.readHandler(monitor, parameter, memory);
	}

	public static Map<String, List<?>> eraseHandler(IProgressMonitor monitor, String parameter, Memory memory) {
		return ICSPOperationFactory.eraseHandler(monitor, parameter, memory);
	}
}
