/*
 * Stand-in for WST's org.eclipse.wst.sse.ui.internal.IExtendedContributor (bundle
 * org.eclipse.wst.sse.ui, which no registry serves): the members this project calls.
 */
package org.eclipse.wst.sse.ui.internal;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IEditorActionBarContributor;

public interface IExtendedContributor extends IEditorActionBarContributor {

	void contributeToMenu(IMenuManager menu);

	void contributeToPopupMenu(IMenuManager menu);

	void contributeToToolBar(IToolBarManager toolBar);

	void contributeToStatusLine(IStatusLineManager statusLine);

	/** Brings the enabled state of the contributed actions up to date. */
	void updateToolbarActions();
}
