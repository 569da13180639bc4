/*
 * Action that opens a fixed editor input with a given editor id in the active workbench page when
 * run.
 */
package com.cylano.util.ui;

import org.eclipse.jface.action.Action;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenEditorAction extends Action {

	private IEditorInput fEditorInput;
	private String fEditorId;

	public OpenEditorAction(IEditorInput editorInput, String editorId) {
		fEditorInput = editorInput;
		fEditorId = editorId;
	}

	@Override
	public void run() {
		openEditor(fEditorInput, fEditorId);
	}

	public static void openEditor(IEditorInput input, String editorId) {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		try {
			page.openEditor(input, editorId);
		} catch (PartInitException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

}
