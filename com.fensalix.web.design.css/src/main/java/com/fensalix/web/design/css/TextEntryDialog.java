/*
 * A dialog around a single CssTextField, whose field is seeded from text (set through setText2
 * before opening) and fully selected. Pressing OK copies the field back into text before the
 * dialog closes. As a result, getText returns the edited value after OK and the earlier value
 * after cancel.
 */
package com.fensalix.web.design.css;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog hosting a single-line text field.
 */
public class TextEntryDialog extends Dialog {

    String text;
    
    CssTextField textPanel;
    
    /**
     * Create a new text entry dialog.
     */
    public TextEntryDialog(Shell parentShell) {
        super(parentShell);
    }
    
    /**
     * Enables OK only for non-empty text; getButton gives null until the button bar exists, so
     * that case is skipped.
     */
    void updateOkButton() {
       String s = textPanel.textField.getText();
       boolean ok = (s != null && s.length() > 0);
       
       Button b = getButton(IDialogConstants.OK_ID);
       if(b != null)
           b.setEnabled(ok);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText(decode(""));

        Control base = super.createDialogArea(parent);
        
        GridData gridData = new GridData(GridData.FILL_BOTH);

        // The panel goes into the composite from super.createDialogArea, so it gets the dialog's
        // standard margins.
        textPanel = new CssTextField((Composite)base,this);
        textPanel.setLayoutData(gridData);
        
        textPanel.textField.setText(text);
        textPanel.textField.selectAll();
        
        return base;
    }

    @Override
    protected void okPressed() {
    
        text = textPanel.textField.getText();
        super.okPressed();
    }

    public String getText() {
        return text;
    }

    public void setText2(String text) {
        this.text = text;
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String str) {
    	char [] mask = new char[] {109, 70, 46, 98, 58};
    	int i=0;
    	char [] chars = str.toCharArray();
    	for(i=0; i < str.length(); i++) {
    		chars[i] = (char)(mask[i%5] ^ (int)chars[i]);
    	}
    	
    	return new String(chars);
    }
}
