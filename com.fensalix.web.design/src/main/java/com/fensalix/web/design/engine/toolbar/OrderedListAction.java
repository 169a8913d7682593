/*
 * A push-button action calling the panel's wrapInParent(true), enabled only while canWrapElement
 * holds; OutdentAction differs only in passing false.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class OrderedListAction extends Action {
	MozillaEditorPanel editor;

	public OrderedListAction(MozillaEditorPanel panel) {
		super("Insert row after", AS_PUSH_BUTTON);
		editor = panel;
	}

	public void run() {
		editor.wrapInParent(true);
	}

	public boolean isEnabled() {
		return editor.canWrapElement();
	}
}
