/*
 * Action whose run does nothing and whose updateEnabled always disables it; the constructor sets
 * text, tooltip and description, then increments MozillaEditorPanel.layoutCount if the shared
 * active flag is set.
 */
package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class PlaceholderAction extends DesignerStateAction {

MozillaEditorPanel designer;

public PlaceholderAction( MozillaEditorPanel newDesigner ) {
  this.designer = newDesigner;
  
  setText( decodeString("") ); //$NON-NLS-1$ //$NON-NLS-2$
  setToolTipText( decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$
  setDescription( decodeString("")); //$NON-NLS-1$ //$NON-NLS-2$

  updateEnabled();

  // active is static in DesignerStateAction, so its value here depends on how often
  // ActiveEditorAction.updateEnabled has flipped it.
  if (active) {
    MozillaEditorPanel.layoutCount++;
  }
}

public void run() {
}

public void updateEnabled() {
  setEnabled( false );
}

private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= '\u007f';break;
    case 1:array[i] ^= '!';break;
    case 2:array[i] ^= '}';break;
    case 3:array[i] ^= 'I';break;
    default:array[i] ^= 'd';break;
    }
  }
  return new String(array);
}
}
