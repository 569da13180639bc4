/*
 * Editor input that can supply the storage holding its contents.
 */
package com.cylano.util.ui;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.IEditorInput;

public interface IStorageEditorInput extends IEditorInput {
	IStorage getStorage() throws CoreException;
}
