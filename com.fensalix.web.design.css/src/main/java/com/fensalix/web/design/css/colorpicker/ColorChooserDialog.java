package com.fensalix.web.design.css.colorpicker;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * ColorChooserDialog displays a modal dialog containing
 * a series of tabs which allows the user to pick a color.
 */
public class ColorChooserDialog extends Window {

	ColorChooserPanel panel;

	String color;
	
	public ColorChooserDialog(Shell parent) {
		super(parent);
		setShellStyle(SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		setBlockOnOpen(true);
	}

	protected Control createContents(Composite parent) {
		panel = new ColorChooserPanel(parent, this);
		getShell().setText(decodeString(""));
                return panel;
	}

	
	/**
	 * Signals the dialog to close with the selected color.
	 * 
	 * @param string
	 */
	void closeWithColor(String string) {
	        this.color = string;
		setReturnCode(OK);
		close();
	}
	/**
	 * @param color
	 */
        public void setColor(String color) {
                this.color = color;
	    }

	/**
	 * Returns the name of the selected named color, if any.
	 * 
	 * @return the name of the selected named color, if any.
	 */
	public String getColor() {
		return this.color;
	}
	
	private static String decodeString(String cipherText) {
		char[] c = cipherText.toCharArray();
		int n = c.length;
		for (int i = 0; i < n; i++) {
			char ch = c[i];
			switch(i%5) {
			case 0: ch ^= '#'; break;
			case 1: ch ^= 'l'; break;
			case 2: ch ^= '`'; break;
			case 3: ch ^= 'A'; break;
			default: ch ^= 0x12; break;
			}
			c[i] = ch;
		}
		return new String(c);
	}

}
