/*
 * A dialog that edits text in the textArea of a CssMessagePanel, seeded from the package-visible
 * text field when the dialog is built. The panel is placed directly on the parent and returned as
 * the dialog area. okPressed copies the area back into text before closing, so cancelling keeps
 * the earlier value.
 */
package com.fensalix.web.design.css;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog hosting a text editing panel.
 */
public class TextInputDialog extends Dialog {

    String text;
    
    CssMessagePanel textPanel;
    
    /**
     * Create a new text input dialog.
     */
    public TextInputDialog(Shell parentShell) {
        super(parentShell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText(decode(""));

        textPanel = new CssMessagePanel(parent,this);
        textPanel.textArea.setText(text);
        
        return textPanel;
    }

    @Override
    protected void okPressed() {
    
        text = textPanel.textArea.getText();
        super.okPressed();
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String str) {
    	char [] mask = new char[] {11, 35, 22, 5, 96};
    	int i=0;
    	char [] chars = str.toCharArray();
    	for(i=0; i < str.length(); i++) {
    		chars[i] = (char)(mask[i%5] ^ (int)chars[i]);
    	}
    	
    	return new String(chars);
    }
}
