/*
 * A push-button action that inserts a table row through the panel, enabled only while the panel
 * reports canInsertTableRow.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class IndentItemAction extends Action {
	MozillaEditorPanel editor;

	public IndentItemAction(MozillaEditorPanel panel) {
		super("Insert cell", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.insertTableRow();
	}

	public boolean isEnabled() {
		return editor.canInsertTableRow();
	}
}
