package com.cylano.util.ui;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Item;

/**
 * 表格或树视图的单元格编辑模型，编辑由鼠标双击触发。
 */
public abstract class AbstractMouseCellModifier implements ICellModifier {

	/**
	 * Only one of treeViewer and tableViewer is set, by whichever constructor ran; the other stays
	 * null.
	 */
	protected TreeViewer treeViewer;
	protected TableViewer tableViewer;
	/**
	 * True only while a double-click edit is starting, and canModify reports it to the viewer.
	 */
	protected boolean editable;
	/**
	 * element and property hold the arguments of the most recent canModify call, and stay null
	 * until the viewer has asked at least once.
	 */
	protected Object element;
	protected String property;

	/**
	 * 允许编辑表格视图中数据项
	 */
	public AbstractMouseCellModifier(TableViewer tableViewer) {
		this.tableViewer = tableViewer;

		tableViewer.getTable().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				// A double click outside any cell, such as the empty area below the last row,
				// starts no edit.
				if (tableViewer.getCell(new Point(e.x, e.y)) != null)
					doTableDoubleClick();
			}
		});

	}

	protected abstract void doTableDoubleClick();

	/**
	 * 允许编辑树结构视图中的数据项
	 */
	public AbstractMouseCellModifier(TreeViewer treeViewer) {
		this.treeViewer = treeViewer;

		treeViewer.getTree().addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				if (treeViewer.getCell(new Point(e.x, e.y)) != null)
					doTreeDoubleClick();
			}
		});
	}

	protected abstract void doTreeDoubleClick();

	/**
	 * Returns the value of the column that the given property names.
	 */
	public Object getValue(Object element, String property) {
		int columnIndex = getColumnIndex(property);
		return getColumnValue(element, columnIndex);
	}

	/**
	 * Remembers the element and property, and allows editing only while an
	 * edit started by a double click is in progress.
	 */
	public boolean canModify(Object element, String property) {
		this.element = element;
		this.property = property;
		if (editable) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc} This implementation handles both cases of element being an
	 * "Item" object, as well as the underlying problem domain object itself,
	 * and the given property represents the column containing the given
	 * element.
	 */
	public void modify(Object element, String property, Object value) {
		// Normalize the element
		if (element instanceof Item) {
			// The viewer may pass a TableItem or TreeItem, but doModify always receives the item's
			// data object.
			element = ((Item) element).getData();
		}

		int columnIndex = getColumnIndex(property);

		doModify(element, columnIndex, value);
	}

	private int getColumnIndex(String property) {
		int columnIndex;
		// The table viewer is used when set. The index is -1 if no column property equals the
		// name.
		if (tableViewer != null) {
			columnIndex = UIUtil
					.getPropertyColumnIndex(tableViewer, property);
		} else {
			columnIndex = UIUtil.getPropertyColumnIndex(treeViewer, property);
		}
		return columnIndex;
	}

	public abstract Object getColumnValue(Object element, int column);

	public abstract boolean allowModify(Object element, int column);

	public abstract void doModify(Object element, int column, Object value);

}
