/*
 * Exercises UIUtil on real SWT widgets in one shell. createContextMenu sets a menu on the control,
 * and getPrimaryMonitorSize reports the primary monitor's width and height. decorateTableRows and
 * decorateTableColumns stripe the table's backgrounds. setDefaultProperties names a viewer's
 * columns column_0, column_1 and so on, and getPropertyColumnIndex maps those names back to
 * indexes for both table and tree viewers.
 */
package com.cylano.util.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.TreeColumn;
import org.junit.jupiter.api.Test;

/** The context menu, the monitor size, the striped tables and the column properties. */
public class UIUtilTest {

	@Test
	public void menuMonitorStripesAndProperties() {
		Shell shell = new Shell();
		Table table = new Table(shell, SWT.NONE);
		// The menu of the returned manager is the very one now set on the table.
		assertSame(UIUtil.createContextMenu(table).getMenu(), table.getMenu());
		assertNotNull(table.getMenu());
		Rectangle m = shell.getDisplay().getPrimaryMonitor().getBounds();
		assertEquals(new Point(m.width, m.height), UIUtil.getPrimaryMonitorSize());

		for (int i = 0; i < 2; i++)
			new TableColumn(table, SWT.NONE);
		for (int i = 0; i < 3; i++)
			new TableItem(table, SWT.NONE);
		// Rows alternate starting with the first colour at index 0, so rows 0, 1 and 2 get even,
		// odd and even.
		RGB even = new RGB(1, 2, 3), odd = new RGB(4, 5, 6);
		UIUtil.decorateTableRows(table, even, odd);
		assertEquals(List.of(even, odd, even), Stream.of(table.getItems()).map(t -> t.getBackground().getRGB()).toList());
		// Column striping is per cell and overrides the row colour: row 2 was even, and now its
		// column 0 has the first colour (odd) and column 1 the second (even).
		UIUtil.decorateTableColumns(table, odd, even);
		assertEquals(odd, table.getItem(2).getBackground(0).getRGB());
		assertEquals(even, table.getItem(2).getBackground(1).getRGB());

		TableViewer tv = new TableViewer(table);
		// The names follow the column count at the time of the call, so two columns give column_0
		// and column_1.
		UIUtil.setDefaultProperties(tv);
		assertArrayEquals(new Object[] { "column_0", "column_1" }, tv.getColumnProperties());
		assertEquals(1, UIUtil.getPropertyColumnIndex(tv, "column_1"));
		// A name that is not among the properties gives -1.
		assertEquals(-1, UIUtil.getPropertyColumnIndex(tv, "column_2"));
		TreeViewer trv = new TreeViewer(shell);
		for (int i = 0; i < 3; i++)
			new TreeColumn(trv.getTree(), SWT.NONE);
		// The tree viewer gets the same naming, three columns giving column_0 to column_2.
		UIUtil.setDefaultProperties(trv);
		assertEquals(2, UIUtil.getPropertyColumnIndex(trv, "column_2"));
		assertEquals(-1, UIUtil.getPropertyColumnIndex(trv, "column_3"));
		shell.dispose();
	}
}
