/*
 * Wraps one MozillaEditorPanel: run triggers toggleOutdent, and updateEnabled copies
 * isOutdentActive into the action's enabled state.
 */
package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class UndoAction extends DesignerStateAction {
	MozillaEditorPanel designer;
	public UndoAction( MozillaEditorPanel newDesigner ) {
		this.designer = newDesigner;
		setText( this.decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		this.designer.toggleOutdent();
	}
	
	public void updateEnabled() {
		setEnabled( this.designer.isOutdentActive() );
	}
	
/**
 * The character at index i is XORed with the key for i modulo 5, so index 5 reuses the key of
 * index 0.
 */
private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= 'V';break;
    case 1:array[i] ^= 'V';break;
    case 2:array[i] ^= 'j';break;
    case 3:array[i] ^= '@';break;
    default:array[i] ^= 'p';break;
    }
  }
  return new String(array);
}
}
