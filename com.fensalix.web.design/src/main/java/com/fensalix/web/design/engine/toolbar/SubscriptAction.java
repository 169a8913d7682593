/*
 * A push-button action that toggles subscript on the panel; it reports itself enabled only while
 * subscript is already active.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class SubscriptAction extends Action {
	MozillaEditorPanel editor;

	public SubscriptAction(MozillaEditorPanel panel) {
		super("Subscript", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.toggleSubscript();
	}

	public boolean isEnabled() {
		return editor.isSubscriptActive();
	}
}
