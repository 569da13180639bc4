/*
 * Drives the chipSomeConfigValueModiy dialog with a self-rescheduling UI timer, since open()
 * blocks until the shell closes. The first test's timer finds the "Chip InterFace" shell, records
 * each label and field, types new values into the Text fields, fires Selection on every Button,
 * and closes the shell 500 ms later. The provider must then hold the typed values, and finally
 * restores the originals. The second test's timer closes the error dialog and, only after that,
 * the chip dialog.
 */
package com.cylano.util.provider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cylano.hex.core.util.IConfigurationProvider;
import com.cylano.util.communicate.Messages;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The chip settings dialog shows the chip and writes each field into its provider; for a chip with no description it opens and shows the error. */
public class ChipSomeConfigValueModiyTest {

	@Test
	public void dialogShowsTheChipAndSetsItsValues() {
		Display display = Display.getCurrent();
		IConfigurationProvider provider = ConfigurationFactory.getProvider("KF32A152MQV");
		List<String> shown = new ArrayList<String>();
		// Rechecks every 100 ms until the dialog's shell exists; open() below runs the event loop
		// that fires it.
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if ("Chip InterFace".equals(shell.getText())) {
						// Assigned to the Text children in child order; the asserts below tie them
						// to ID, FLASH start, FLASH size, user start and user size.
						String[] typed = { "A152E0F4", "100", "4000", "300", "200" };
						// t counts the Text fields, so a sixth field would overrun typed.
						int t = 0;
						for (Control c : shell.getChildren())
							if (c instanceof Label)
								shown.add(((Label) c).getText());
							else if (c instanceof Text) {
								shown.add(((Text) c).getText());
								((Text) c).setText(typed[t++]);
							}
						for (Control c : shell.getChildren())
							if (c instanceof Button)
								c.notifyListeners(SWT.Selection, null);
						// The close waits 500 ms so the button handlers finish before open()
						// returns.
						display.timerExec(500, shell::close);
						return;
					}
				display.timerExec(100, this);
			}
		});
		Shell parent = new Shell(display);
		try {
			new chipSomeConfigValueModiy(parent, "KF32A152MQV").open();
			// The dialog must have shown the chip name, "8 K" and the provider's original values
			// A152E0F3, 0, 2000, 200, 400.
			assertTrue(shown.containsAll(List.of("KF32A152MQV", "8 K", "A152E0F3", "0", "2000", "200", "400")), shown.toString());
			assertEquals("A152E0F4", provider.getDeviceSoftIDVaule());
			assertEquals("100", provider.getFlashStartAddr());
			assertEquals("4000", provider.getFlashsize());
			assertEquals("300", provider.getUserStartAddr());
			assertEquals("200", provider.getUsersize());
		} finally {
			// The provider keeps the typed values, so the originals are written back for other
			// tests.
			parent.dispose();
			provider.setDeviceSoftIDVaule("A152E0F3");
			provider.setFlashStartAddr("0");
			provider.setFlashsize("2000");
			provider.setUserStartAddr("200");
			provider.setUsersize("400");
		}
	}

	@Test
	public void anUnknownChipShowsTheErrorDialog() {
		Display display = Display.getCurrent();
		boolean[] errorShown = { false };
		Shell parent = new Shell(display);
		display.timerExec(100, new Runnable() {
			public void run() {
				// Stops polling once the test has disposed the parent.
				if (parent.isDisposed())
					return;
				for (Shell shell : display.getShells())
					if (Messages.WriteMessage_60.equals(shell.getText())) {
						errorShown[0] = true;
						shell.close();
					} else if (errorShown[0] && "Chip InterFace".equals(shell.getText())) {
						shell.close();
						return;
					}
				display.timerExec(100, this);
			}
		});
		try {
			new chipSomeConfigValueModiy(parent, "KF32X000XXX").open();
			assertTrue(errorShown[0]);
		} finally {
			parent.dispose();
		}
	}
}
