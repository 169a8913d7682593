/*
 * Calls toggleCode on the MozillaEditorPanel given at construction and enables itself from that
 * panel's isCodeActive whenever updateEnabled runs.
 */
package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class RedoAction extends DesignerStateAction {
	MozillaEditorPanel designer;
	public RedoAction( MozillaEditorPanel newDesigner ) {
		designer = newDesigner;
		setText( decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		designer.toggleCode();
	}
	
	public void updateEnabled() {
		setEnabled( designer.isCodeActive() );
	}
	

/**
 * Position-keyed XOR over five key characters; applying it to its own output gives back the input.
 */
private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= '3';break;
    case 1:array[i] ^= '+';break;
    case 2:array[i] ^= '\u007f';break;
    case 3:array[i] ^= 'G';break;
    default:array[i] ^= '8';break;
    }
  }
  return new String(array);
}
}
