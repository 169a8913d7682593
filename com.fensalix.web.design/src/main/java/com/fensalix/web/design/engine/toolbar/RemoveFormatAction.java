/*
 * A push-button action that toggles strikethrough on the panel; with no isEnabled override,
 * Action's own enabled state applies.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class RemoveFormatAction extends Action {
	MozillaEditorPanel editor;

	public RemoveFormatAction(MozillaEditorPanel panel) {
		super("Strikethrough", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.toggleStrikethrough();
	}
}
