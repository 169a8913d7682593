package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class SubscriptAction extends Action {
	MozillaEditorPanel editor;

	public SubscriptAction(MozillaEditorPanel panel) {
		super("Subscript", AS_CHECK_BOX);
		editor = panel;
	}

	public boolean isChecked() {
		return editor.isSubscriptActive();
	}

	public void setChecked(boolean flag) {
		editor.toggleSubscript();
	}
}
