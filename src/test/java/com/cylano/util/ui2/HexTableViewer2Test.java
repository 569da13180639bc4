/*
 * Checks the listener rules of HexTableViewer2. setHexInput and refresh each notify the added
 * listeners, a listener added twice is still called once per notification, and a removed listener
 * stops being called.
 */
package com.cylano.util.ui2;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.cylano.util.ui.InputListener;

/** setHexInput and refresh notify the added InputListeners, once each; a removed one is not. */
public class HexTableViewer2Test {

	@Test
	public void notifiesAddedInputListeners() {
		Shell shell = new Shell();
		HexTableViewer2 v = new HexTableViewer2(shell);
		v.setContentProvider(ArrayContentProvider.getInstance());
		int[] n = new int[2];
		InputListener a = () -> n[0]++, b = () -> n[1]++;
		v.addInputChangeListener(a);
		v.addInputChangeListener(a);
		v.addInputChangeListener(b);
		v.setHexInput(new String[] { "x" });
		v.removeInputChangeListener(b);
		v.refresh();
		// a counts setHexInput and refresh once each despite its two adds, while b counts only
		// setHexInput, which ran before its removal.
		assertArrayEquals(new int[] { 2, 1 }, n);
		shell.dispose();
	}
}
