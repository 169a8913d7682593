/*
 * Callbacks for an editor being shown, hidden, renamed or saved.
 */
package com.fensalix.web.design.editor;

import java.util.EventListener;

public interface EditorEventListener extends EventListener {
	
	void onShow();
	
	void onHide();
	
	void onTitleChanged(String name);
	
	void onSave();

}
