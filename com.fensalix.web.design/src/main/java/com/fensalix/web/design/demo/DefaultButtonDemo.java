/*
 * Opens a 600 by 300 shell with a text field and two buttons side by side under a FillLayout. It
 * makes the second button the shell's default, so Enter activates it, and runs the event loop
 * until the shell closes.
 */
package com.fensalix.web.design.demo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Demo of a shell with a text field, two buttons and a default button.
 */
public class DefaultButtonDemo {
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new Shell(display);
		shell.setSize(600, 300);

		shell.setLayout(new FillLayout());
		
		new Text(shell, SWT.NONE);		
		
		new Button(shell, SWT.NONE).setText(decode(""));
		Button ok = new Button(shell, SWT.NONE);
		ok.setText(decode(""));
		

		
		// Pressing Enter in the shell fires this button's selection.
		shell.setDefaultButton(ok);
		
		shell.open();
		
		// Dispatches events and sleeps when the queue is empty; the display is disposed only after
		// the shell is gone.
		while (!shell.isDisposed()) {

			if (!display.readAndDispatch()) 
				display.sleep();
			
		}
		
		display.dispose();
	}




/**
 * Each char is XORed with one of five fixed keys chosen by index mod 5, so index 7 uses the third
 * key and index 5 reuses the first; the output keeps the input's length.
 */
private static String decode(String ciphertext) {
	char[] cipherChars = ciphertext.toCharArray();
	int cipherLength = cipherChars.length;
	for (int i=0; i<cipherLength; ++i) {
		char character = cipherChars[i];
		char decoder = 0;
		switch (i % 5) {
			case 0: decoder = 69 ; break;
			case 1: decoder = 9 ; break;
			case 2: decoder = 18 ; break;
			case 3: decoder = 106 ; break;
			default: decoder = 97 ; break;
		}
		cipherChars[i] = (char) (character ^ decoder);
	}
	return new String(cipherChars);
}
}
