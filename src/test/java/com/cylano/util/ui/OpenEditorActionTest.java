/*
 * Tests that UIUtil.openEditor and OpenEditorAction.run both open a workspace file on the active
 * workbench page, in the editor with the given id. It also tests how each reports an unknown
 * editor id: openEditor throws PartInitException, while run passes it on as the cause of a
 * RuntimeException. The test reuses or creates project j16 with a.txt holding "hello". assertShows
 * closes all editors after each check, so each open starts from an empty page.
 */
package com.cylano.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

/** UIUtil.openEditor and OpenEditorAction open the host's text editor in the active page. */
public class OpenEditorActionTest {
	private static final String TEXT_EDITOR = "org.eclipse.ui.DefaultTextEditor";

	@Test
	public void opensTheEditorInTheActivePage() throws Exception {
		// create runs only when the project is missing, so a rerun in the same workspace reuses
		// it; open is called either way because a newly created project starts closed.
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("j16");
		if (!project.exists())
			project.create(null);
		project.open(null);
		IFile file = project.getFile("a.txt");
		// force is true, so the contents are overwritten on every run and the editor always shows
		// "hello".
		file.write("hello".getBytes(), true, false, false, null);
		// the IDE's input for a workspace file; its bundle is not one this plug-in requires
		IEditorInput input = (IEditorInput) Platform.getBundle("org.eclipse.ui.ide")
				.loadClass("org.eclipse.ui.part.FileEditorInput").getConstructor(IFile.class).newInstance(file);
		// The page is taken once, and both ways of opening must place the editor on it.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		UIUtil.openEditor(input, TEXT_EDITOR);
		assertShows(page, input);
		// assertShows has already closed the first editor, so the action must open a new one for
		// the check to pass.
		new OpenEditorAction(input, TEXT_EDITOR).run();
		assertShows(page, input);

		assertThrows(PartInitException.class, () -> UIUtil.openEditor(input, "no.such.editor"));
		// run cannot pass on the checked PartInitException itself, so the test expects it as the
		// cause of a RuntimeException.
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> new OpenEditorAction(input, "no.such.editor").run());
		assertInstanceOf(PartInitException.class, e.getCause());
	}

	private static void assertShows(IWorkbenchPage page, IEditorInput input) {
		IEditorPart editor = page.getActiveEditor();
		// assertSame checks that the editor holds the very input object passed in, not an equal
		// copy.
		assertSame(input, editor.getEditorInput());
		assertEquals(TEXT_EDITOR, editor.getSite().getId());
		// The text editor adapts to its StyledText control, whose text is the file's contents.
		assertEquals("hello", ((StyledText) editor.getAdapter(Control.class)).getText());
		// false closes the editors without asking to save.
		page.closeAllEditors(false);
	}
}
