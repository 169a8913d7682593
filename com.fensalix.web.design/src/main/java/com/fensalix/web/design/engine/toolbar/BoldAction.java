/*
 * Check-box toolbar action for bold whose checked state is read live from the editor instead of
 * being stored; any attempt to set it toggles bold in the editor.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class BoldAction extends Action {
	MozillaEditorPanel editor;
	
	public BoldAction(MozillaEditorPanel panel) {
		super(decode(""), AS_CHECK_BOX);
		
		editor = panel;
		
		setImageDescriptor(
				WebDesignerPlugin.loadTransparentImageDescriptor(decode("")));
		
		setToolTipText(decode(""));
	}
	
	public boolean isChecked() {
		return editor.isBoldActive();
	}
	
	/**
	 * The requested value is ignored; the state flips, and isChecked then reports the editor's new
	 * state.
	 */
	public void setChecked(boolean flag) {
		editor.toggleBold();
	}
	
private static String decode(String encoded) {
		
		char[] chars = encoded.toCharArray();
		
		for (int i = 0, max = chars.length; i < max; i++) {
			
			int key;
			
			switch (i % 5) {
			case 0: key = 102; break;
			case 1: key = 88; break;
			case 2: key = 79; break;
			case 3: key = 31; break;
			default:
				key = 118;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars);
	}
}
