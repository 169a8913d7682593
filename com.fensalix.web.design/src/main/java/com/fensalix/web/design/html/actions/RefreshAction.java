package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.jface.action.Action;

public class RefreshAction extends Action {
	MozillaEditorPanel designer;
	public RefreshAction( MozillaEditorPanel newDesigner ) {
		this.designer = newDesigner;
		setText( this.decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void run() {
		this.designer.toggleFormat();
	}

private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= '$';break;
    case 1:array[i] ^= '|';break;
    case 2:array[i] ^= '\u001b';break;
    case 3:array[i] ^= '\u0006';break;
    default:array[i] ^= '%';break;
    }
  }
  return new String(array);
}
}
