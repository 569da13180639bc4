/*
 * Plug-in activator that keeps the active instance in a static field and resolves files under the
 * bundle's data folder to absolute paths. It writes to one console through plain, red and blue
 * streams created on first use.
 */
package com.cylano.util.ui;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.console.MessageConsoleStream;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * 插件的激活类: 插件自带的文件(芯片xml, bootloader等)和控制台输出
 */
public class UiUtilActivator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.cylano.util"; //$NON-NLS-1$
	/** 插件里放芯片xml和bootloader文件的目录 */
	public static final String DATA_FOLDER = "data/"; //$NON-NLS-1$
	/** 芯片列表文件 */
	public static final String CHIP_CONFIG_FILE = "ChipList.xml"; //$NON-NLS-1$

	/**
	 * Set in start and cleared in stop; the static path lookup dereferences it, so it throws
	 * unless the plug-in is active.
	 */
	private static UiUtilActivator plugin;

	private MessageConsoleStream messageStream;
	private MessageConsoleStream errStream;
	private MessageConsoleStream blueStream;

	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		plugin = this;
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		plugin = null;
		super.stop(context);
	}

	public static UiUtilActivator getDefault() {
		return plugin;
	}

	/**
	 * 得到插件自带文件的绝对路径; 文件不存在时返回一个不存在的路径, 不返回null
	 */
	public static String getFilePathFromPlugin(String name) {
		// Looks up "data/" plus the name in the bundle, e.g. "data/ChipList.xml". If the entry is
		// absent, or conversion fails and is logged, the fallback below is relative to the working
		// directory and may not exist.
		URL url = FileLocator.find(plugin.getBundle(), new Path(DATA_FOLDER + name));
		if (url != null) {
			try {
				// toFileURL can extract the entry to a local file, so the returned path is on the
				// file system.
				return new File(FileLocator.toFileURL(url).getPath()).getAbsolutePath();
			} catch (IOException e) {
				plugin.getLog().error(e.getMessage(), e);
			}
		}
		return new File(DATA_FOLDER + name).getAbsolutePath();
	}

	public String getChipConfigFile() {
		return getFilePathFromPlugin(CHIP_CONFIG_FILE);
	}

	public void writeMessage(String message) {
		openConsole();
		messageStream.println(message);
	}

	public void writeErrMessage(String message) {
		openConsole();
		errStream.println(message);
	}

	public void writeBLUEMessage(String message) {
		openConsole();
		blueStream.println(message);
	}

	/** 在控制台视图里建立本插件的控制台: 普通, 红色和蓝色三个输出流 */
	private void openConsole() {
		// All three streams are created together, so checking one is enough.
		if (messageStream != null) {
			return;
		}
		// Only one console is added per instance, because later calls return early above.
		MessageConsole console = new MessageConsole(PLUGIN_ID, null);
		ConsolePlugin.getDefault().getConsoleManager().addConsoles(new IConsole[] { console });
		messageStream = console.newMessageStream();
		errStream = console.newMessageStream();
		errStream.setColor(Display.getDefault().getSystemColor(SWT.COLOR_RED));
		blueStream = console.newMessageStream();
		blueStream.setColor(Display.getDefault().getSystemColor(SWT.COLOR_BLUE));
	}
}
