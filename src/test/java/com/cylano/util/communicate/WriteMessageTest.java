/*
 * Checks that WriteMessage writes each line to the plug-in console behind a yyyy-MM-dd HH:mm:ss
 * timestamp: plain messages follow a colon, error and blue ones a space, and an empty error
 * message leaves no bare line. The error-dialog message must also open the dialog titled
 * WriteMessage_60, which Console.closeDialog closes. GuessChipSel maps known IDs to KF32 names,
 * returns unknown IDs unchanged and gives "UnKnow" for null or "".
 */
package com.cylano.util.communicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/** WriteMessage writes to the plug-in's console and opens the error dialog; GuessChipSel. */
public class WriteMessageTest {
	/**
	 * Matches a timestamp at a line start; used with MULTILINE so ^ and $ apply per console line.
	 */
	private static final String TIME = "^\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d";

	@Test
	public void messagesReachTheConsoleAndTheErrorDialog() throws Exception {
		boolean[] closed = Console.closeDialog(Messages.WriteMessage_60);
		WriteMessage wm = WriteMessage.getDefault();
		wm.writeMessage("early");
		// The 1100 ms gap puts "early" and "plain" in different seconds, which the last assertion
		// checks.
		Thread.sleep(1100); // its runnable waits for the UI thread, as the ones below
		wm.writeMessage("plain");
		wm.writeErrMessage("");
		wm.writeErrMessage("red");
		wm.writeBLUEMessage("blue");
		wm.writeErrMessageAndOpenErrorDialog("boxed");
		assertTrue(Console.pumpUntil(() -> closed[0] && found(" boxed$")));
		assertTrue(found(":plain$") && found(" red$") && found(" blue$") && found(" boxed$"));
		// A timestamp followed by just a space would be the line of the empty error message.
		assertFalse(found(" $"));
		assertNotEquals(time("early"), time("plain"));
	}

	@Test
	public void guessChipSelNamesKF32Chips() {
		WriteMessage wm = WriteMessage.getDefault();
		assertEquals("KF32F350MQV", wm.GuessChipSel("F350E0F3"));
		assertEquals("KF32A151JNM", wm.GuessChipSel("A151B072"));
		assertEquals("KF32L0a1OSY", wm.GuessChipSel("10A11520"));
		// An ID that matches no known chip comes back unchanged.
		assertEquals("50000000", wm.GuessChipSel("50000000"));
		assertEquals("UnKnow", wm.GuessChipSel(null));
		assertEquals("UnKnow", wm.GuessChipSel(""));
	}

	private static String time(String message) {
		// Group 1 is the timestamp of the first line ending in ":" plus the message; null when
		// there is none.
		Matcher line = Pattern.compile("(" + TIME + "):" + message + "$", Pattern.MULTILINE).matcher(Console.text());
		return line.find() ? line.group(1) : null;
	}

	private static boolean found(String line) {
		return Pattern.compile(TIME + line, Pattern.MULTILINE).matcher(Console.text()).find();
	}
}
