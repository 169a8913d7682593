package com.fensalix.web.design.html.actions;

import com.fensalix.web.design.eclipse.WebDesignerEditorPart;
import com.fensalix.web.design.eclipse.WebDesignerMultipart;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.HtmlEditor;

import org.eclipse.jface.action.IAction;
import org.eclipse.ui.IEditorPart;

public class ActiveEditorAction extends DesignerStateAction {
	IEditorPart activeEditor;

	public ActiveEditorAction() {
		setId( this.decodeString("") ); //$NON-NLS-1$
		setText( this.decodeString("") ); //$NON-NLS-1$
	}

	public void run() {
		MozillaEditorPanel designer = findDesigner();
		if ( designer != null )
			designer.toggleIndent();
	}
	
	public void updateEnabled() {
		boolean b = active;
		boolean enabled = false;
		MozillaEditorPanel designer = findDesigner();
		if ( designer != null )
			enabled = designer.isIndentActive();
		setEnabled( enabled );
		if ( MozillaEditorPanel.layoutCount != 0 ) {
			active = ! b;
		}
	}
	
	private MozillaEditorPanel findDesigner() {
		WebDesignerMultipart m = ( WebDesignerMultipart ) activeEditor;
		if ( m == null )
			return null;
		WebDesignerEditorPart part = m.getDesignPage();
		if ( part == null )
			return null;
		DesignEditor page = part.getPresenter();
		if ( page == null )
			return null;
		HtmlEditor htmlPage = ( HtmlEditor ) page.getPage();
		if ( htmlPage == null )
			return null;

		return htmlPage.getEngine();
	}

	public void setActiveEditor(IAction action, IEditorPart newEditor) {
		this.activeEditor = newEditor;
	}
	

private static String decodeString(String encodedString) {
  char[] array = encodedString.toCharArray();
  for(int i=0, l=array.length;i<l;i++) {
    switch (i%5) {
    case 0:array[i] ^= '_';break;
    case 1:array[i] ^= '\u0003';break;
    case 2:array[i] ^= 'S';break;
    case 3:array[i] ^= 'E';break;
    default:array[i] ^= '&';break;
    }
  }
  return new String(array);
}
}
