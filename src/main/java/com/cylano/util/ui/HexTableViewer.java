/*
 * A table viewer that, after each setHexInput or refresh, notifies registered input listeners and
 * then, on Windows only, paints alternating row backgrounds. Listeners are held in a lazily
 * created list guarded by the viewer's monitor; notification works on a copy.
 */
package com.cylano.util.ui;

import java.util.ArrayList;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class HexTableViewer extends TableViewer {
	private ArrayList<InputListener> inputListenerList;

	public HexTableViewer(Composite parent) {
		super(parent);
	}

	public HexTableViewer(Composite parent, int style) {
		super(parent, style);
	}

	public HexTableViewer(Table table) {
		super(table);
	}

	/**
	 * Row i gets the light-shadow colour when even and the info-background colour when odd, set
	 * per column; other systems and an empty table are left unpainted.
	 */
	void colortable(){
		Table table = this.getTable();
		int count = table.getItemCount();
		int columns = table.getColumnCount();
		if(Platform.getOS().equals("win32")){
			if(count>0){
				Color color1 = Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW);
				Color color2 = Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND); 
				for (int i = 0;i<count;i++){
					TableItem item = table.getItem(i);
					for (int j = 0; j<columns;j++){
						if (i % 2 == 0) {
							item.setBackground(j, color1);
						} else {
							item.setBackground(j, color2);
						}
						}
				}
				table.redraw();
			}else{
				return;
			}
		}
	}
	/**
	 * Listeners run before colouring, so any rows they change are painted too.
	 */
	public void setHexInput(Object input) {
		super.setInput(input);
		fireEvent();
		colortable();
	}

	public void refresh() {
		super.refresh();
		fireEvent();
		colortable();
	}

	/**
	 * Registering the same listener twice has no effect.
	 */
	public synchronized void addInputChangeListener(InputListener listener) {
		if (inputListenerList == null) {
			inputListenerList = new ArrayList<InputListener>(1);
		}
		if (!inputListenerList.contains(listener)) {
			inputListenerList.add(listener);
		}
	}

	public synchronized void removeInputChangeListener(InputListener listener) {
		if (inputListenerList != null && inputListenerList.contains(listener)) {
			inputListenerList.remove(listener);
		}
	}

	public void fireEvent() {
		ArrayList list;
		synchronized (this) {
			if (inputListenerList == null) {
				return;
			}
			// The copy lets a listener add or remove listeners during notification without
			// changing this loop, and the lock is not held while listeners run.
			list = (ArrayList<InputListener>) inputListenerList.clone();
		}
		for (int i = 0; i < list.size(); i++) {
			InputListener listener = (InputListener) list.get(i);
			listener.inputChange();
		}
	}

}
