package com.cylano.util.ui;

import org.eclipse.core.resources.IFile;

/**
 * A <code>IFileEditorInput</code> is editor input that reference a workspace file.
 * 
 * @see IStorageEditorInput
 * @see IURIEditorInput
 */
public interface IFileEditorInput extends IStorageEditorInput {

	/**
	 * Returns the file resource associated with this editor input.
	 * 
	 * @return the file resource associated with this editor input
	 */
	IFile getFile();

}
