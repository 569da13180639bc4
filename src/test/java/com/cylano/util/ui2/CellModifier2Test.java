/*
 * Runs the shared check of DoubleClickCellModifierTest against both modifiers of this package.
 * DoubleClickCellModifier2 must open its editor on a double click, and OneClickCellModifier2 on a
 * single MouseDown. Each allows editing only column 1 and appends the element, column and value to
 * one log.
 */
package com.cylano.util.ui2;

import static com.cylano.util.ui.DoubleClickCellModifierTest.check;
import static com.cylano.util.ui.DoubleClickCellModifierTest.table;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.junit.jupiter.api.Test;

/** DoubleClickCellModifier2 edits on a double click, OneClickCellModifier2 on a single click. */
public class CellModifier2Test {

	@Test
	public void doubleAndSingleClickEditTableCells() {
		List<Object> log = new ArrayList<>();
		TableViewer v = table();
		check(v, new DoubleClickCellModifier2(v) {
			public Object getColumnValue(Object e, int c) { return e + " " + c; }
			public boolean allowModify(Object e, int c) { return c == 1; }
			public void doModify(Object e, int c, Object val) { log.addAll(List.of(e, c, val)); }
		}, SWT.MouseDoubleClick, log);
		// The log is cleared so the second check expects exactly its own single edit.
		log.clear();
		TableViewer one = table();
		// A fresh viewer in a new shell is needed, because check disposes the shell of the first
		// one.
		check(one, new OneClickCellModifier2(one) {
			public Object getColumnValue(Object e, int c) { return e + " " + c; }
			public boolean allowModify(Object e, int c) { return c == 1; }
			public void doModify(Object e, int c, Object val) { log.addAll(List.of(e, c, val)); }
		}, SWT.MouseDown, log);
	}
}
