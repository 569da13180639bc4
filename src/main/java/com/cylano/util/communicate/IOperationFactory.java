/*
 * Declares the chip operations. Each takes a parameter string and the Memory image it reads from
 * or fills, and returns lists keyed by strings. The chip is chosen by name and progress goes to an
 * Eclipse monitor. offlineProgramHandler takes its parameters as varargs, so it may receive none.
 */
package com.cylano.util.communicate;

import com.cylano.hex.core.Memory;
import com.cylano.hex.core.util.IConfigurationProvider;

import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * 编程操作: 按当前模式(ICSP, SWD, ISP)对芯片下载, 校验, 读, 擦除, 查空和相关服务
 */
public interface IOperationFactory {
	Map<String, List<?>> programRelationShipHandler(String Aim, String parameter, Memory memory, boolean isShowMessage);

	Map<String, List<?>> searchEmptyHandler(String parameter, Memory memory);

	Map<String, List<?>> programHandler(String parameter, Memory memory, boolean isBatchProgram);

	Map<String, List<?>> validateHandler(String parameter, Memory memory);

	Map<String, List<?>> readHandler(String parameter, Memory memory);

	Map<String, List<?>> eraseHandler(String parameter, Memory memory);

	void offlineProgramHandler(String command, Memory memory, String... parameter);

	void setChipName(String chipname);

	String getChipName();

	void setMonitor(IProgressMonitor monitor);

	IConfigurationProvider getConfigurationProvider();
}
