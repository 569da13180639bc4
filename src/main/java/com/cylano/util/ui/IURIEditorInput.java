/*
 * Editor input that names its content by a URI.
 */
package com.cylano.util.ui;

import java.net.URI;

import org.eclipse.ui.IEditorInput;

public interface IURIEditorInput extends IEditorInput {
	public URI getURI();
}
