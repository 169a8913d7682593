/*
 * A push-button action calling the panel's wrapInParent(false), enabled only while canWrapElement
 * holds.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class OutdentAction extends Action {
	MozillaEditorPanel editor;

	public OutdentAction(MozillaEditorPanel panel) {
		super("Insert row before", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.wrapInParent(false);
	}

	public boolean isEnabled() {
		return editor.canWrapElement();
	}
}
