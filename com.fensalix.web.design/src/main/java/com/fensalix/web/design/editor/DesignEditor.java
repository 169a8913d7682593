/*
 * Defines a design editor that is also a service container: it exposes its page, its input, its
 * backing source editor, saving and disposal, and converts files to URLs.
 */
package com.fensalix.web.design.editor;

import java.io.File;

import org.eclipse.ui.IEditorInput;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

public interface DesignEditor extends ServiceContainer {

	public abstract DesignEditorPage getPage();

	public abstract void dispose();

	public abstract void save();
	
	public abstract IEditorInput getEditorInput2();
	
	public abstract StructuredTextEditor getSourceEditor();

	public abstract String fileToUrl(File getLocalName);

}
