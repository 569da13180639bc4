/*
 * Tests FilteredTable and HexFilteredTable: text set in the filter field narrows the table's rows
 * only after a refresh job has run on the display thread. For that reason, type pumps the event
 * loop until the row count matches or 5 seconds pass. A second test checks the input listeners of
 * HexTableViewer. setHexInput and refresh each notify the listeners, a listener added twice is
 * still called once per notification, and a removed listener is no longer called.
 */
package com.cylano.util.ui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/** The filtered tables and the input listeners of HexTableViewer. */
public class FilteredTableTest {

	@Test
	public void typingFiltersRowsOnceTheRefreshJobRan() throws InterruptedException {
		Shell shell = new Shell();
		FilteredTable ft = new FilteredTable(shell, SWT.NONE);
		TableViewer v = ft.getTableViewer();
		v.setContentProvider(ArrayContentProvider.getInstance());
		v.setLabelProvider(new LabelProvider());
		v.setInput(new String[] { "Alpha", "beta", "Gamma" });
		// "AL" keeps only "Alpha", which contains "Al": the match ignores letter case, and neither
		// "beta" nor "Gamma" contains "al".
		type(ft, v, "AL", 1);
		assertEquals("Alpha", v.getTable().getItem(0).getData());
		// An empty filter brings back all three rows.
		type(ft, v, "", 3);

		HexFilteredTable hft = new HexFilteredTable(shell, SWT.NONE);
		HexTableViewer hv = hft.getTableViewer();
		// Two columns make the label provider get asked for columns 0 and 1, so the filter sees
		// both column texts.
		new TableColumn(hv.getTable(), SWT.NONE);
		new TableColumn(hv.getTable(), SWT.NONE);
		hv.setContentProvider(ArrayContentProvider.getInstance());
		hv.setLabelProvider(new TableLabels());
		hv.setHexInput(new String[] { "00 11", "22 33" });
		// "33" is only the second word of "22 33", so a match in any column keeps the row, not
		// just a match in the first.
		type(hft, hv, "33", 1); // matched in the second column
		assertEquals("22 33", hv.getTable().getItem(0).getData());
		type(hft, hv, "", 2);
		shell.dispose();
	}

	@Test
	public void hexTableViewerNotifiesInputListeners() {
		Shell shell = new Shell();
		HexTableViewer v = new HexTableViewer(shell);
		v.setContentProvider(ArrayContentProvider.getInstance());
		int[] n = new int[2];
		// a is added twice and b once; the final counts of 2 and 1 show the second add of a is
		// ignored, and each notification reaches a once.
		InputListener a = () -> n[0]++, b = () -> n[1]++;
		v.addInputChangeListener(a);
		v.addInputChangeListener(a);
		v.addInputChangeListener(b);
		v.setHexInput(new String[] { "x" });
		// b is removed after setHexInput, so only the refresh misses it: a ends at 1 + 1 and b at
		// 1.
		v.removeInputChangeListener(b);
		v.refresh();
		assertArrayEquals(new int[] { 2, 1 }, n);
		shell.dispose();
	}

	/** Types into the filter field and waits (at most 5 s) for the refresh job to leave the given rows. */
	private static void type(Composite filtered, TableViewer v, String s, int rows) throws InterruptedException {
		((Text) filtered.getChildren()[0]).setText(s);
		// The filter applies later, in a job, so this loop runs pending UI work with
		// readAndDispatch and sleeps 10 ms whenever there is none.
		long end = System.currentTimeMillis() + 5000;
		while (v.getTable().getItemCount() != rows && System.currentTimeMillis() < end)
			if (!Display.getCurrent().readAndDispatch())
				Thread.sleep(10);
		// The assertion is repeated after the loop so a timeout fails with the actual row count.
		assertEquals(rows, v.getTable().getItemCount());
	}

	/** Column i shows the i-th word of the row. */
	private static class TableLabels extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object e, int i) { return null; }
		/**
		 * Column i is the i-th space-separated word; a row with fewer words would throw
		 * ArrayIndexOutOfBoundsException.
		 */
		public String getColumnText(Object e, int i) { return ((String) e).split(" ")[i]; }
	}
}
