/*
 * A check-box action showing whether the panel is justified; setChecked ignores its flag and calls
 * alignJustify each time.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class ListAction extends Action {
	MozillaEditorPanel editor;

	public ListAction(MozillaEditorPanel panel) {
		super("Justify", AS_CHECK_BOX);
		editor = panel;
	}

	public boolean isChecked() {
		return editor.isAlignJustify();
	}

	public void setChecked(boolean flag) {
		editor.alignJustify();
	}
}
