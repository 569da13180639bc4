/*
 * Puts a text field above a table viewer and hides rows whose label text does not contain what was
 * typed. Each edit rebuilds the filter's matcher and restarts a 400 ms delay, after which a
 * UI-thread job refreshes the viewer.
 */
package com.cylano.util.ui;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.text.StringMatcher;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.progress.WorkbenchJob;

public class FilteredTable extends Composite {
	private TableViewer tableViewer;
	private Table table;
	private Text text;
	private Job refreshJob;

	/**
	 * The style goes to the table viewer; the composite itself uses SWT.NONE.
	 */
	public FilteredTable(Composite parent, int style) {
		super(parent, SWT.NONE);

		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 3;
		setLayout(gridLayout);
		text = new Text(this, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));

		tableViewer = new TableViewer(this, style);
		table = tableViewer.getTable();
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		initialize();
	}

	public TableViewer getTableViewer() {
		return tableViewer;
	}

	public Table geTable() {
		return table;
	}

	private void initialize() {
		tableViewer.addFilter(new MyViewerFilter());

		// Assigned after the filter is added; the filter's listener reads it only on a text
		// change, when it is already set.
		refreshJob = new WorkbenchJob("Refresh") { //$NON-NLS-1$

			public IStatus runInUIThread(IProgressMonitor monitor) {
				// A disposed table ends the delayed run without refreshing.
				if (table.isDisposed()) {
					return Status.CANCEL_STATUS;
				}

				tableViewer.refresh();
				return Status.OK_STATUS;
			}

		};
		refreshJob.setSystem(true);
	}

	private class MyViewerFilter extends ViewerFilter {
		private StringMatcher matcher;

		public MyViewerFilter() {
			text.addModifyListener(new ModifyListener() {

				@Override
				public void modifyText(ModifyEvent e) {
					String str = text.getText();

					if (str.length() == 0) {
						matcher = null;
					} else {
						// The * on each side finds the text anywhere in a label, ignoring case, so
						// "ab" matches "TAB".
						matcher = new StringMatcher("*" + str + "*", true,
								false);
					}

					// Cancel then schedule restarts the delay, so typing three letters within 400
					// ms gives one refresh.
					refreshJob.cancel();
					refreshJob.schedule(400);
				}

			});

		}

		@Override
		public boolean select(Viewer viewer, Object parentElement,
				Object element) {
			return FilteredUtil.isMatch(viewer, element, matcher);
		}

	}

}
