/*
 * Stand-in for WST's org.eclipse.wst.xml.ui.internal.tabletree.IDesignViewerActionBarContributor
 * (bundle org.eclipse.wst.xml.ui, which no registry serves): the members this project calls.
 */
package org.eclipse.wst.xml.ui.internal.tabletree;

import org.eclipse.ui.IActionBars;
import org.eclipse.wst.sse.ui.internal.ISourceViewerActionBarContributor;

public interface IDesignViewerActionBarContributor extends ISourceViewerActionBarContributor {

	/** Adds the design viewer's own contributions to the action bars. */
	void initViewerSpecificContributions(IActionBars bars);
}
