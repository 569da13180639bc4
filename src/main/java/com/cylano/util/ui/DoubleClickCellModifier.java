package com.cylano.util.ui;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Item;

/**
 * 基于Table,Tree树形结构的双击编辑模型。无论哪种容器，单元格双击操作都是唯一的。
 * 
 */
public abstract class DoubleClickCellModifier extends AbstractMouseCellModifier {

	/**
	 * 允许编辑表格视图中数据项
	 */
	public DoubleClickCellModifier(TableViewer tableViewer) {
		super(tableViewer);
	}

	/**
	 * 允许编辑树结构视图中的数据项
	 */
	public DoubleClickCellModifier(TreeViewer treeViewer) {
		super(treeViewer);
	}

	/**
	 * Returns the value of the column that the given property names.
	 */
	@Override
	public Object getValue(Object element, String property) {
		int columnIndex = getColumnIndex(property);
		return getColumnValue(element, columnIndex);
	}

	/**
	 * Remembers the element and property, and allows editing only while an
	 * edit started by a double click is in progress.
	 */
	@Override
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
	@Override
	public void modify(Object element, String property, Object value) {
		// Normalize the element
		if (element instanceof Item) {
			element = ((Item) element).getData();
		}

		int columnIndex = getColumnIndex(property);

		doModify(element, columnIndex, value);
	}

	private int getColumnIndex(String property) {
		int columnIndex;
		if (tableViewer != null) {
			columnIndex = UIUtil
					.getPropertyColumnIndex(tableViewer, property);
		} else {
			columnIndex = UIUtil.getPropertyColumnIndex(treeViewer, property);
		}
		return columnIndex;
	}

	@Override
	protected void doTableDoubleClick() {
		// The element and property come from the last canModify call, not from the click position,
		// so nothing is edited until one has been recorded.
		if (element == null) {
			return;
		}
		// Identify the selected column
		int column = UIUtil.getPropertyColumnIndex(tableViewer,
				property);

		// The column is -1 when the recorded property matches no column property, and allowModify
		// must accept that value.
		if (allowModify(element, column)) {
			// editable is true only while editElement runs, so canModify approves this edit alone.
			// The finally block resets it even if editElement throws, so ordinary clicks cannot
			// open an editor.
			editable = true;
			try {
				tableViewer.editElement(element, column);
			} finally {
				editable = false;
			}
		}
	}

	@Override
	protected void doTreeDoubleClick() {
		if (element == null) {
			return;
		}
		// Identify the selected column
		int column = UIUtil.getPropertyColumnIndex(treeViewer,
				property);

		// Same sequence as the table case, run against the tree viewer.
		if (allowModify(element, column)) {
			editable = true;
			try {
				treeViewer.editElement(element, column);
			} finally {
				editable = false;
			}
		}
	}

	@Override
	public abstract Object getColumnValue(Object element, int column);

	@Override
	public abstract boolean allowModify(Object element, int column);

	@Override
	public abstract void doModify(Object element, int column, Object value);

}
