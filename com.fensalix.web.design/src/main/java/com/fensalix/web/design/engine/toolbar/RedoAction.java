/*
 * A push-button action that deletes a table column through the panel, enabled only while
 * canDeleteTableColumn holds.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class RedoAction extends Action {
	MozillaEditorPanel editor;

	public RedoAction(MozillaEditorPanel panel) {
		super("Delete column", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.deleteTableColumn();
	}

	public boolean isEnabled() {
		return editor.canDeleteTableColumn();
	}
}
