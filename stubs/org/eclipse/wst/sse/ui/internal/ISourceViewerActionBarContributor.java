/*
 * Stand-in for WST's org.eclipse.wst.sse.ui.internal.ISourceViewerActionBarContributor (bundle
 * org.eclipse.wst.sse.ui, which no registry serves): the members this project calls.
 */
package org.eclipse.wst.sse.ui.internal;

import org.eclipse.ui.IEditorActionBarContributor;

public interface ISourceViewerActionBarContributor extends IEditorActionBarContributor {

	/** Turns the contributions that belong to the viewer on or off. */
	void setViewerSpecificContributionsEnabled(boolean enabled);
}
