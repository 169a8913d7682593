package com.fensalix.web.design.css;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Modal window hosting the style editor panel.
 */
public class StyleWindow extends Window {

    /**
     * Create a new modal style window that blocks on open.
     */
    public StyleWindow(Shell parentShell) {
        super(parentShell);
        setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        setBlockOnOpen(true);
    }

    @Override
    protected Control createContents(Composite parent) {
        getShell().setText(decode(""));
        return new CssTextEditorPanel(parent,this);
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String str) {
    	char [] mask = new char[] {2, 72, 69, 9, 46};
    	int i=0;
    	char [] chars = str.toCharArray();
    	for(i=0; i < str.length(); i++) {
    		chars[i] = (char)(mask[i%5] ^ (int)chars[i]);
    	}
    	
    	return new String(chars);
    }
}
