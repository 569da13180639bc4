/*
 * Static SWT and workbench helpers: attaching a context menu, reading the primary monitor size,
 * colouring alternate rows or columns, and naming viewer columns and mapping those names back to
 * indexes. The cell modifiers resolve the property passed by the viewer into a column index here,
 * which relies on the viewer's column properties having been set, for example by
 * setDefaultProperties.
 */
package com.cylano.util.ui;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.wb.swt.SWTResourceManager;

public class UIUtil {

	/**
	 * 创建自定义表格视图区域右键快捷菜单
	 * 
	 * @param control
	 *            表格视图区域
	 */
	public static MenuManager createContextMenu(Control control) {
		// The returned manager owns the menu; callers add items to it, and the menu is also
		// installed on the control.
		MenuManager menuManager = new MenuManager("#PopupMenu");
		Menu menu = menuManager.createContextMenu(control);
		control.setMenu(menu);
		return menuManager;
	}

	/**
	 * 获取主显示器(显示器)尺寸
	 * 
	 */
	public static Point getPrimaryMonitorSize() {
		Monitor monitor = Display.getDefault().getPrimaryMonitor();// 获取主显示器
		Rectangle bound = monitor.getBounds();// 获取主显示器(显示器)尺寸(x,y,width,height)
		return new Point(bound.width, bound.height);
	}

	/**
	 * 修饰表格交错行背景颜色
	 * 
	 * @param table
	 *            表格对象
	 */
	public static void decorateTableRows(Table table, RGB even, RGB odd) {
		// Item count is reread each pass; row 0 takes the even colour.
		for (int i = 0; i < table.getItemCount(); i++) {
			TableItem tableItem = table.getItem(i);
			if (i % 2 == 0) { // 偶数行(0,2,4,...)
				tableItem.setBackground(SWTResourceManager.getColor(even));
			} else { // 奇数行(1,3,5,...)
				tableItem.setBackground(SWTResourceManager.getColor(odd));
			}
		}
	}

	public static void decorateTableColumns(Table table, RGB even, RGB odd) {
		for (TableItem tableItem : table.getItems()) {
			// Colours each cell by column index, so column 0 gets the even colour on every row.
			for (int i = 0; i < table.getColumnCount(); i++) {
				if (i % 2 == 0) { // 偶数列(0,2,4,...)
					tableItem.setBackground(i, SWTResourceManager
							.getColor(even));
				} else { // 奇数列(1,3,5,...)
					tableItem.setBackground(i, SWTResourceManager.getColor(odd));
				}

			}
		}
	}

	public static void setDefaultProperties(TableViewer tableViewer) {
		int count = tableViewer.getTable().getColumnCount();
		String[] properties = getDefaultProperties(count);
		tableViewer.setColumnProperties(properties);
	}

	public static void setDefaultProperties(TreeViewer treeViewer) {
		int count = treeViewer.getTree().getColumnCount();
		String[] properties = getDefaultProperties(count);
		treeViewer.setColumnProperties(properties);
	}

	private static String[] getDefaultProperties(int count) {
		String[] properties = new String[count];
		for (int i = 0; i < count; i++) {
			// Names follow column order, e.g. three columns give column_0, column_1, column_2.
			properties[i] = "column_" + i;
		}
		return properties;
	}

	public static int getPropertyColumnIndex(TableViewer tableViewer,
			String property) {
		Object[] properties = tableViewer.getColumnProperties();
		return getPropertyColumnIndex(properties, property);
	}

	public static int getPropertyColumnIndex(TreeViewer treeViewer,
			String property) {
		Object[] properties = treeViewer.getColumnProperties();
		return getPropertyColumnIndex(properties, property);
	}

	/**
	 * Linear scan comparing each stored property with equals; with properties {column_0,
	 * column_1}, "column_1" gives 1 and an unknown name gives -1.
	 */
	private static int getPropertyColumnIndex(Object[] properties, String property) {
		for (int i = 0; i < properties.length; i++) {
			if (properties[i].equals(property)) {
				return i;
			}
		}
		return -1; // not found
	}

	/**
	 * 根据编辑器输入打开编辑器
	 */
	public static void openEditor(IEditorInput input, String editorId) throws PartInitException {
		// Unlike OpenEditorAction, a PartInitException reaches the caller unchanged.
		IWorkbenchPage page = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getActivePage();
		page.openEditor(input, editorId);
	}

}
