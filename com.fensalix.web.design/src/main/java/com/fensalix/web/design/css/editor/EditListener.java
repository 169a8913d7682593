/*
 * Callback interface through which an editor reports each committed edit as an EventObject.
 */
package com.fensalix.web.design.css.editor;

import java.util.EventListener;
import java.util.EventObject;

public interface EditListener extends EventListener {
	
	public void edited(EventObject e);
	
}
