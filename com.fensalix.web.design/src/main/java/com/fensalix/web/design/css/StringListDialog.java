/*
 * Edits an array of strings with an ItemListEditor. The constructor stores the array,
 * createDialogArea loads it into the editor, and okPressed copies the edited items back so that
 * getItems returns them. After cancel, getItems returns the array that was passed in.
 */
package com.fensalix.web.design.css;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class StringListDialog extends Dialog {

	ItemListEditor listEditor;
	String[] items;

	public StringListDialog(Shell parent, String[] items) {
		super(parent);
		this.items = items;
	}

	public String[] getItems() {
		return items;
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(unscramble(""));
		listEditor = new ItemListEditor(parent);
		listEditor.setItems(items);
		return listEditor;
	}

	protected void okPressed() {
		// The items are copied before super.okPressed closes the dialog and disposes the editor.
		items = listEditor.getItems();
		super.okPressed();
	}
	
	/**
	 * XORs each character with a constant from a five-value cycle indexed by position modulo 5;
	 * running it twice gives back the input.
	 */
	private static String unscramble(String s) {
		final char[] value = s.toCharArray();
		int xorSource;
		for (int index = 0, length = value.length; index < length; index++) {
			switch(index%5) {
			case 0:
				xorSource = 0x003F;
				break;
			case 1:
				xorSource = 0x0017;
				break;
			case 2:
				xorSource = 0x0055;
				break;
			case 3:
				xorSource = 0x001D;
				break;
			default:
				xorSource = 0x007A;
				break;
			}
			value[index] ^= xorSource;
		}
		return new String(value);
	}

}
