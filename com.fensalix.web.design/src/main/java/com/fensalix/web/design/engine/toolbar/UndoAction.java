/*
 * A push-button action that deletes a table row through the panel, enabled only while
 * canDeleteTableRow holds.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class UndoAction extends Action {
	MozillaEditorPanel editor;

	public UndoAction(MozillaEditorPanel panel) {
		super("Delete row", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.deleteTableRow();
	}

	public boolean isEnabled() {
		return editor.canDeleteTableRow();
	}
}
