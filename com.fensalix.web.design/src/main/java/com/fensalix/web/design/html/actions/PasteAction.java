/*
 * Runs toggleHeading on its MozillaEditorPanel and, on updateEnabled, enables itself only while
 * isHeadingActive is true; neither method checks the panel, so it must not be null.
 */
package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class PasteAction extends DesignerStateAction {

	MozillaEditorPanel designer;

	public PasteAction( MozillaEditorPanel newDesigner ) {
		this.designer = newDesigner;
		setText( decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		this.designer.toggleHeading();
	}
	
	public void updateEnabled() {
		setEnabled( this.designer.isHeadingActive() );
	}
	

/**
 * Each character is XORed with a key chosen by its index modulo 5, so the output is as long as the
 * input.
 */
private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= 'G';break;
    case 1:array[i] ^= '\u0014';break;
    case 2:array[i] ^= 'G';break;
    case 3:array[i] ^= 'g';break;
    default:array[i] ^= '\u0016';break;
    }
  }
  return new String(array);
}
}
