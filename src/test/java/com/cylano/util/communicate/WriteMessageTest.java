package com.cylano.util.communicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Pattern;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.MessageConsole;
import org.junit.jupiter.api.Test;

import com.cylano.util.ui.UiUtilActivator;

/** J10: WriteMessage writes to the plug-in's console and opens the error dialog. J11: GuessChipSel. */
public class WriteMessageTest {
	private static final String TIME = "^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	@Test
	public void messagesReachTheConsoleAndTheErrorDialog() throws Exception {
		Display display = Display.getCurrent();
		boolean[] closed = { false };
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (Messages.WriteMessage_60.equals(shell.getText())) {
						closed[0] = true;
						shell.close();
						return;
					}
				display.timerExec(100, this);
			}
		});
		WriteMessage wm = WriteMessage.getDefault();
		wm.writeMessage("plain");
		wm.writeErrMessage("");
		wm.writeErrMessage("red");
		wm.writeBLUEMessage("blue");
		wm.writeErrMessageAndOpenErrorDialog("boxed");
		long end = System.currentTimeMillis() + 10000;
		while (!(closed[0] && found(" boxed$")) && System.currentTimeMillis() < end)
			if (!display.readAndDispatch())
				Thread.sleep(10);
		assertTrue(closed[0]);
		assertTrue(found(":plain$") && found(" red$") && found(" blue$") && found(" boxed$"));
		assertFalse(found(" $"));
	}

	@Test
	public void guessChipSelNamesKF32Chips() {
		WriteMessage wm = WriteMessage.getDefault();
		assertEquals("KF32F350MQV", wm.GuessChipSel("F350E0F3"));
		assertEquals("KF32A151JNM", wm.GuessChipSel("A151B072"));
		assertEquals("KF32L0a1OSY", wm.GuessChipSel("10A11520"));
		assertEquals("50000000", wm.GuessChipSel("50000000"));
		assertEquals("UnKnow", wm.GuessChipSel(null));
		assertEquals("UnKnow", wm.GuessChipSel(""));
	}

	private static boolean found(String line) {
		for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles())
			if (UiUtilActivator.PLUGIN_ID.equals(console.getName()))
				return Pattern.compile(TIME + line, Pattern.MULTILINE)
						.matcher(((MessageConsole) console).getDocument().get()).find();
		return false;
	}
}
