/*
 * Reads and clears the text of this plug-in's console and closes dialogs by title, for UI tests.
 * Console writes arrive through asyncExec and show only after events are processed, so every wait
 * runs the SWT event loop on the calling thread through pumpUntil. Display.getCurrent() is null
 * off the UI thread, so these helpers work only on that thread.
 */
package com.cylano.util.communicate;

import com.cylano.util.ui.UiUtilActivator;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;

/** 测试用: 本插件控制台里的文字 (WriteMessage 经 asyncExec 写入, 读之前要处理事件) */
class Console {

	/** 清空控制台 */
	static void clear() throws InterruptedException {
		WriteMessage.getDefault().writeMessage("");
		pumpUntil(() -> console() != null);
		console().clearConsole();
		// Clearing is applied through the event loop too, so wait until the document is really
		// empty before the test writes again.
		pumpUntil(() -> text().isEmpty());
	}

	/** 控制台在5秒内出现 part 时为true */
	static boolean shows(String part) throws InterruptedException {
		return pumpUntil(() -> text().contains(part));
	}

	static String text() {
		// Gives "" while no console with the plug-in's name is registered, so a contains check
		// simply fails.
		return console() == null ? "" : console().getDocument().get();
	}

	private static MessageConsole console() {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (UiUtilActivator.PLUGIN_ID.equals(console.getName()))
				return (MessageConsole) console;
		return null;
	}

	/** 标题为 title 的对话框打开后就关上它; 返回的数组在关上后为 true */
	static boolean[] closeDialog(String title) {
		Display display = Display.getCurrent();
		boolean[] closed = { false };
		// Polls every 100 ms on the UI thread; the runnable schedules itself again until a shell
		// with the title shows up, and keeps polling if none ever does.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (title.equals(shell.getText())) {
						closed[0] = true;
						shell.close();
						return;
					}
				display.timerExec(100, this);
			}
		});
		return closed;
	}

	/** 处理事件, 直到 done 或者过了5秒 */
	static boolean pumpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		Display display = Display.getCurrent();
		// Returns false once 5000 ms have passed; it sleeps 10 ms only when no event was waiting,
		// so a busy queue is drained without delay.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean();)
			if (System.currentTimeMillis() > end)
				return false;
			else if (!display.readAndDispatch())
				Thread.sleep(10);
		return true;
	}
}
