/*
 * A check-box action mirroring the panel's italic state: isChecked reads it, and setChecked
 * ignores its flag and toggles italic.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class FontAction extends Action {
	MozillaEditorPanel editor;

	public FontAction(MozillaEditorPanel panel) {
		super("Italic", AS_CHECK_BOX);
		editor = panel;
	}

	public boolean isChecked() {
		return editor.isItalicActive();
	}

	public void setChecked(boolean flag) {
		editor.toggleItalic();
	}
}
