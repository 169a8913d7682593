/*
 * Action bound to one MozillaEditorPanel: run calls its toggleQuote, and updateEnabled enables the
 * action exactly when that panel reports isQuoteActive.
 */
package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class CutAction extends DesignerStateAction {

	MozillaEditorPanel designer;

	public CutAction( MozillaEditorPanel newDesigner ) {
		this.designer = newDesigner;
		setText( decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		this.designer.toggleQuote();
	}
	
	public void updateEnabled() {
		setEnabled( this.designer.isQuoteActive() );
	}
	

/**
 * XORs each character with a key picked by index modulo 5, keeping the length; a second pass with
 * the same keys restores the input.
 */
private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= 'L';break;
    case 1:array[i] ^= 'k';break;
    case 2:array[i] ^= ';';break;
    case 3:array[i] ^= 'j';break;
    default:array[i] ^= '\u0013';break;
    }
  }
  return new String(array);
}
}
