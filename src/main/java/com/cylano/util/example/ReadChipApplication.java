/*
 * Runs a read against the connected programmer from inside a started workbench and reports to
 * standard output. The work happens in postStartup on the UI thread, after which a job closes the
 * workbench.
 */
package com.cylano.util.example;

import com.cylano.hex.core.Memory;
import com.cylano.hex.core.SectorElementVaule;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.communicate.Device;
import com.cylano.util.communicate.OperationFactory;
import com.cylano.util.provider.ConfigurationFactory;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.progress.WorkbenchJob;

/**
 * 例子: 启动工作台, 然后像调用本插件的插件那样: 列出芯片, 找到编程器, 用ICSP模式读出编程器上的芯片(芯片列表里的第一个),
 * 打印读到的内容, 关闭工作台.
 */
public class ReadChipApplication implements IApplication {

	@Override
	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			// createAndRunWorkbench returns only after the workbench closes. Its return code is
			// not checked, so start reports EXIT_OK in every case, and the finally block always
			// disposes the display.
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				@Override
				public String getInitialWindowPerspectiveId() {
					return null;
				}

				@Override
				public void postStartup() {
					readChip();
					// Scheduled 1000 ms out, so the close runs in the UI thread after postStartup
					// has returned.
					new WorkbenchJob("close") { //$NON-NLS-1$
						@Override
						public IStatus runInUIThread(IProgressMonitor monitor) {
							PlatformUI.getWorkbench().close();
							return Status.OK_STATUS;
						}
					}.schedule(1000);
				}
			});
			return EXIT_OK;
		} finally {
			display.dispose();
		}
	}

	static void readChip() {
		List<String> chips = ConfigurationFactory.getchipNameList();
		System.out.println("chips: " + chips); //$NON-NLS-1$
		// Called for its effect on Device's static fields, which are read next.
		DeviceManager.getDevice();
		System.out.println("programmer: " + (Device.isDeviceExist ? Device.DevicePortName : "not found")); //$NON-NLS-1$ //$NON-NLS-2$
		if (!Device.isDeviceExist) {
			return;
		}
		// This is a static flag, so it sets the mode for all code that reads DeviceManager, not
		// only this factory.
		DeviceManager.isProModeICSP = true;
		OperationFactory factory = new OperationFactory();
		// An empty chip list makes get(0) throw here.
		factory.setChipName(chips.get(0));
		factory.setMonitor(new NullProgressMonitor());
		// Built after the chip name is set, from the provider the factory returns at that point.
		Memory memory = new Memory(factory.getConfigurationProvider());
		// DATA, FLASH; check the chip ID
		System.out.println("read " + chips.get(0) + ": " + factory.readHandler("001010000000000100000000", memory)); //$NON-NLS-1$ //$NON-NLS-2$
		print("FLASH", memory.getFlashElement()); //$NON-NLS-1$
		print("DATA", memory.getDataElement()); //$NON-NLS-1$
	}

	/** 每个扇区的地址和前16个字节 */
	private static void print(String area, SectorElementVaule[] elements) {
		for (SectorElementVaule ele : elements) {
			StringBuilder line = new StringBuilder(area + " 0x" + ele.getAddressHexValue() + ":"); //$NON-NLS-1$
			// Prints at most 16 bytes per sector; bytes the read did not fill stay FF.
			for (int i = 0; i < 16 && i < ele.getLen(); i++) {
				line.append(' ').append(ele.getContent().get(i).getVaule());
			}
			System.out.println(line);
		}
	}

	@Override
	public void stop() {
	}
}
