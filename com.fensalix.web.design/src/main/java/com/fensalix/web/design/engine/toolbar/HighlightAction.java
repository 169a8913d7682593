/*
 * A check-box action mirroring the panel's numbered-list state: isChecked reads it, and setChecked
 * ignores its flag and toggles the numbered list.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class HighlightAction extends Action {
	MozillaEditorPanel editor;

	public HighlightAction(MozillaEditorPanel panel) {
		super("Numbered list", AS_CHECK_BOX);
		editor = panel;
	}

	public boolean isChecked() {
		return editor.isNumberListActive();
	}

	public void setChecked(boolean flag) {
		editor.toggleNumberList();
	}
}
