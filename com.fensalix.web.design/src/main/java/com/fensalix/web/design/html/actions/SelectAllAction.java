package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class SelectAllAction extends DesignerStateAction {
	MozillaEditorPanel designer;
	public SelectAllAction( MozillaEditorPanel newDesigner ) {
		this.designer = newDesigner;
		setText( this.decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		this.designer.selectAll2();
	}
	
	public void updateEnabled() {
		setEnabled( this.designer.canSelectAll() );
	}
	

private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= '{';break;
    case 1:array[i] ^= '\u001b';break;
    case 2:array[i] ^= '\u000e';break;
    case 3:array[i] ^= ':';break;
    default:array[i] ^= 'G';break;
    }
  }
  return new String(array);
}
}
