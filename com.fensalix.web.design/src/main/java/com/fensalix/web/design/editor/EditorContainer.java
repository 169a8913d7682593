/*
 * Defines what an editor's host offers: its shell and workbench site, status text, busy and
 * read-only state, and a list of Refreshable listeners that refreshEditor is meant to reach.
 */
package com.fensalix.web.design.editor;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPartSite;

/**
 * Editor Container
 *
 */
public interface EditorContainer {

	public abstract Shell getShell2();

	public abstract IWorkbenchPartSite getSite();

	public abstract void setStatusText(String string);

	public abstract void refreshEditor();

	public abstract void addRefreshListener(Refreshable refresh);
	
	public abstract void removeRefreshListener(Refreshable refresh);

	public abstract void setBusy(boolean busy);
	
	boolean isReadOnly();
}
