package com.cylano.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.junit.jupiter.api.Test;

/** A double click on a cell that allowModify lets edit opens its editor; the typed value reaches doModify. */
public class DoubleClickCellModifierTest {

	@Test
	public void doubleClickEditsTableAndTreeCells() {
		List<Object> log = new ArrayList<>();
		TableViewer table = table();
		// Only column 1 may be edited, so the click on column 0 must open nothing. doModify logs
		// element, column index and value in the order that check expects: "r0", 1, "new".
		check(table, new DoubleClickCellModifier(table) {
			public Object getColumnValue(Object e, int c) { return e + " " + c; }
			public boolean allowModify(Object e, int c) { return c == 1; }
			public void doModify(Object e, int c, Object v) { log.addAll(List.of(e, c, v)); }
		}, SWT.MouseDoubleClick, log);
		// Cleared so the tree run's check compares only its own three entries.
		log.clear();
		TreeViewer tree = tree();
		check(tree, new DoubleClickCellModifier(tree) {
			public Object getColumnValue(Object e, int c) { return e + " " + c; }
			public boolean allowModify(Object e, int c) { return c == 1; }
			public void doModify(Object e, int c, Object v) { log.addAll(List.of(e, c, v)); }
		}, SWT.MouseDoubleClick, log);
	}

	/** A table viewer of two columns "a" and "b" with text cell editors, in a new shell. */
	public static TableViewer table() {
		// Each viewer gets its own shell, which check disposes at its end.
		TableViewer v = new TableViewer(new Shell(), SWT.FULL_SELECTION);
		for (int i = 0; i < 2; i++)
			new TableColumn(v.getTable(), SWT.NONE).setWidth(100);
		v.setContentProvider(ArrayContentProvider.getInstance());
		return columns(v, v.getTable());
	}

	private static TreeViewer tree() {
		TreeViewer v = new TreeViewer(new Shell(), SWT.FULL_SELECTION);
		for (int i = 0; i < 2; i++)
			new TreeColumn(v.getTree(), SWT.NONE).setWidth(100);
		v.setContentProvider(new ITreeContentProvider() {
			// The input array gives the root rows, which have no children. The tree shows r0 and
			// r1 at the top level, like the table.
			public Object[] getElements(Object input) { return (Object[]) input; }
			public Object[] getChildren(Object e) { return new Object[0]; }
			public Object getParent(Object e) { return null; }
			public boolean hasChildren(Object e) { return false; }
		});
		return columns(v, v.getTree());
	}

	private static <V extends ColumnViewer> V columns(V v, Composite c) {
		v.setLabelProvider(new LabelProvider());
		// check calls canModify with these property names, so "b" is the second column.
		v.setColumnProperties(new String[] { "a", "b" });
		// check casts the control of editor 1 to Text, so the editors must be TextCellEditors.
		v.setCellEditors(new CellEditor[] { new TextCellEditor(c), new TextCellEditor(c) });
		return v;
	}

	/**
	 * Clicks (MouseDown) or double-clicks (MouseDoubleClick) on row "r0": column "a" (not allowed) opens no
	 * editor, column "b" opens one showing getColumnValue; the text typed there reaches doModify. The same click
	 * below the rows, where there is no cell, opens no editor.
	 */
	public static void check(ColumnViewer v, ICellModifier m, int click, List<Object> log) {
		Shell shell = v.getControl().getShell();
		// 200 px tall, so a point five rows below r0 is still inside the control but on no row.
		v.getControl().setSize(300, 200);
		// The shell is opened so that items have real bounds for click to aim at.
		shell.open();
		v.setCellModifier(m);
		v.setInput(new String[] { "r0", "r1" });
		click(v, 0, click, 0);
		assertFalse(v.isCellEditorActive());
		click(v, 1, click, 0);
		assertTrue(v.isCellEditorActive());
		// canModify stays false for the allowed column "b" even while its editor is open.
		assertFalse(m.canModify("r0", "b"));
		Text text = (Text) v.getCellEditors()[1].getControl();
		assertEquals("r0 1", text.getText());
		text.setText("new");
		// DefaultSelection (Enter in the text) applies the value, and that is what reaches
		// doModify.
		text.notifyListeners(SWT.DefaultSelection, new Event());
		assertEquals(List.of("r0", 1, "new"), log);
		// There are only two rows, so five rows below r0 hits no cell.
		click(v, 1, click, 5);
		assertFalse(v.isCellEditorActive());
		shell.dispose();
	}

	/** clicks in the given column of row r0, or as many rows below it */
	private static void click(ColumnViewer v, int column, int click, int rowsBelow) {
		Rectangle r = v.getControl() instanceof Table t ? t.getItem(0).getBounds(column)
				: ((Tree) v.getControl()).getItem(0).getBounds(column);
		v.setSelection(new StructuredSelection("r0")); // what the native click does before the listeners run
		// A double click is sent as MouseDown followed by MouseDoubleClick, the order a real
		// double click arrives in. A single click sends only MouseDown.
		for (int type : click == SWT.MouseDown ? new int[] { click } : new int[] { SWT.MouseDown, click }) {
			Event e = new Event();
			e.button = 1;
			// The event goes to the middle of the cell: x 100 and width 100 give 150. Each row
			// below adds one row height; with height 20, five rows add 100.
			e.x = r.x + r.width / 2;
			e.y = r.y + r.height / 2 + rowsBelow * r.height;
			v.getControl().notifyListeners(type, e);
		}
	}
}
