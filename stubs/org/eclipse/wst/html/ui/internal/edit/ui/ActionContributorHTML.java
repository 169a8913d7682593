/*
 * Stand-in for WST's org.eclipse.wst.html.ui.internal.edit.ui.ActionContributorHTML (bundle
 * org.eclipse.wst.html.ui, which no registry serves): the text editor's action contributor, whose
 * editor actions are handed to the active editor only while the source viewer's contributions
 * are enabled.
 */
package org.eclipse.wst.html.ui.internal.edit.ui;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditorActionContributor;
import org.eclipse.wst.sse.ui.internal.ISourceViewerActionBarContributor;

public class ActionContributorHTML extends TextEditorActionContributor implements ISourceViewerActionBarContributor {

	private IEditorPart activeEditor;

	private boolean enabled = true;

	public void setActiveEditor(IEditorPart part) {
		activeEditor = part;
		super.setActiveEditor(enabled ? part : null);
	}

	public void setViewerSpecificContributionsEnabled(boolean enabled) {
		this.enabled = enabled;
		super.setActiveEditor(enabled ? activeEditor : null);
	}
}
