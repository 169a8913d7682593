/*
 * Push-button action that deletes a table cell in the editor and is enabled only while the editor
 * reports that a cell can be deleted.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class IndentAction extends Action {
	MozillaEditorPanel editor;
	
	public IndentAction(MozillaEditorPanel panel) {
		super(decode(""), Action.AS_PUSH_BUTTON);
		
		this.editor = panel;
		
		setToolTipText(decode(""));
		setImageDescriptor(WebDesignerPlugin.getImageDescriptor(
				decode("")));
	}
	
	public void run() {
		editor.deleteTableCell();
	}
	
	/**
	 * Enablement is read from the editor each time it is asked, for example when
	 * EditorToolBars.refreshItems updates this item.
	 */
	public boolean isEnabled() {
		return editor.canDeleteTableCell();
	}
	
private static String decode(String encoded) {
		
		char[] chars = encoded.toCharArray();
		
		for (int i = 0, max = chars.length; i < max; i++) {
			
			int key;
			
			switch (i % 5) {
			case 0: key = 81; break;
			case 1: key = 22; break;
			case 2: key = 40; break;
			case 3: key = 92; break;
			default:
				key = 41;
			}
			
			chars[i] ^= key;
		}
		
		return new String(chars);
	}
}
