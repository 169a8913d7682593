/*
 * A push-button action calling insertTableColumn(false) on the panel, enabled while
 * canInsertTableColumn holds; ClearFormatAction passes true.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class UnorderedListAction extends Action {
	MozillaEditorPanel editor;

	public UnorderedListAction(MozillaEditorPanel panel) {
		super("Insert column before", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.insertTableColumn(false);
	}

	public boolean isEnabled() {
		return editor.canInsertTableColumn();
	}
}
