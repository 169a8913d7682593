package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class FindAction extends DesignerStateAction {
	MozillaEditorPanel designer;
	public FindAction( MozillaEditorPanel newDesigner ) {
		this.designer = newDesigner;
		setText( decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		this.designer.normalizeDocument();
	}
	
	public void updateEnabled() {
		setEnabled( this.designer.isPreformatActive() );
	}
	

private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= 'm';break;
    case 1:array[i] ^= 'O';break;
    case 2:array[i] ^= '\u0003';break;
    case 3:array[i] ^= 'P';break;
    default:array[i] ^= '<';break;
    }
  }
  return new String(array);
}
}
