/*
 * A push-button action that inserts a table column through the panel with insertTableColumn(true),
 * enabled only while the panel reports canInsertTableColumn.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class ClearFormatAction extends Action {
	MozillaEditorPanel editor;

	public ClearFormatAction(MozillaEditorPanel panel) {
		super("Insert column after", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.insertTableColumn(true);
	}

	public boolean isEnabled() {
		return editor.canInsertTableColumn();
	}
}
