/*
 * Starts a display and builds a 900 by 600 shell with a menu bar holding one cascade item and its
 * drop-down menu. The drop-down has a single push item reachable by Ctrl+F, and an EditorPanel
 * fills the rest of the shell. After the shell opens, EditorPanel.guard is incremented whenever
 * MozillaEditorPanel.layoutCount is nonzero, the reverse of the link EditorPanel makes during
 * construction. main then runs the event loop until the shell is closed.
 */
package com.fensalix.web.design.demo;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

/**
 * Menu demonstration program.
 */
public class MenuDemo {
	public static void main(String[] args) {
		Display display = new Display();
		Shell shell = new MenuDemo().createShell(display);
		
		// Dispatches events and sleeps when idle; the display is disposed only after the shell is
		// gone.
		while (!shell.isDisposed()) {

			if (!display.readAndDispatch()) 
				display.sleep();
			
		}
		
		display.dispose();
	}
	
	Shell createShell(Display display) {
		Shell shell = new Shell(display);
		shell.setSize(900, 600);

		shell.setLayout(new FillLayout());
		Menu menu = new Menu(shell, SWT.BAR);
		shell.setMenuBar(menu);
		System.getProperty(decode	(""));
		MenuItem fileItem = new MenuItem(menu, SWT.CASCADE);
		fileItem.setText(decode	(""));
		Menu fileMenu = new Menu(shell, SWT.DROP_DOWN);
		fileItem.setMenu(fileMenu);
		// On selection this item prints a string built by the listener's own decode, whose keys
		// differ from the outer class's.
		MenuItem fakeItem = new MenuItem(fileMenu, SWT.PUSH);
		fakeItem.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				System.out.println(decode(""));
			}

			private String decode(String ciphertext) {
				char[] cipherChars = ciphertext.toCharArray();
				int cipherLength = cipherChars.length;
				for (int i=0; i<cipherLength; ++i) {
					char character = cipherChars[i];
					char decoder = 0;
					switch (i % 5) {
						case 0: decoder = 83 ; break;
						case 1: decoder = 29 ; break;
						case 2: decoder = 10 ; break;
						case 3: decoder = 15 ; break;
						default: decoder = 7 ; break;
					}
					cipherChars[i] = (char) (character ^ decoder);
				}
				return new String(cipherChars);
			}
		});
		fakeItem.setText(decode(""));
		// Ctrl+F fires the same selection listener from the keyboard.
		fakeItem.setAccelerator(SWT.CTRL | 'F');
		
		// Under the shell's FillLayout the editor panel takes the whole client area below the menu
		// bar.
		new EditorPanel(shell);
		
		shell.open();
		if (MozillaEditorPanel.layoutCount != 0) {
			EditorPanel.guard += 1;
		}
		return shell;
	}




/**
 * The key for each char is chosen by index mod 5, so index 4 takes the default branch and index 5
 * goes back to the first key.
 */
private static String decode(String ciphertext) {
	char[] cipherChars = ciphertext.toCharArray();
	int cipherLength = cipherChars.length;
	for (int i=0; i<cipherLength; ++i) {
		char character = cipherChars[i];
		char decoder = 0;
		switch (i % 5) {
			case 0: decoder = 90 ; break;
			case 1: decoder = 65 ; break;
			case 2: decoder = 4 ; break;
			case 3: decoder = 98 ; break;
			default: decoder = 126 ; break;
		}
		cipherChars[i] = (char) (character ^ decoder);
	}
	return new String(cipherChars);
}
}
