/*
 * A text prompt built on a TextValuePanel, which receives this dialog. setText must supply a
 * non-null value before opening, because createDialogArea copies it into the panel's text widget
 * and SWT rejects null text. okPressed copies the edited text back for getText.
 */
package com.fensalix.web.design.css;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class TextInputDialog extends Dialog {

	String text;
	TextValuePanel inputField;

	public TextInputDialog(Shell parent) {
		super(parent);
	}

	/**
	 * OK is enabled only for non-empty text. getButton returns null until the button bar exists,
	 * and JFace builds that bar after the dialog area, so any call made earlier does nothing.
	 */
	void updateOkButton() {
		final String text = inputField.valueText.getText();
		final boolean isValid = text != null && text.length() > 0;
		Button button = getButton(IDialogConstants.OK_ID);
		if ( button != null ) button.setEnabled(isValid);
	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText(unscramble(""));
		final Control result = super.createDialogArea(parent);
		final GridData layoutData = new GridData(GridData.FILL_BOTH);
		inputField = new TextValuePanel((Composite)result, this);
		inputField.setLayoutData(layoutData);
		inputField.valueText.setText(text);
		// Selecting all lets the first keystroke replace the preset text.
		inputField.valueText.selectAll();
		return result;
	}

	protected void okPressed() {
		// The text is read before super.okPressed closes the dialog, because the widget is
		// disposed after that.
		text = inputField.valueText.getText();
		super.okPressed();
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Uses the same XOR cycle over index modulo 5 as the other dialogs, with its own five
	 * constants.
	 */
	private static String unscramble(String s) {
		final char[] value = s.toCharArray();
		int xorSource;
		for (int index = 0, length = value.length; index < length; index++) {
			switch(index%5) {
			case 0:
				xorSource = 0x0006;
				break;
			case 1:
				xorSource = 0x007C;
				break;
			case 2:
				xorSource = 0x003E;
				break;
			case 3:
				xorSource = 0x0046;
				break;
			default:
				xorSource = 0x002E;
				break;
			}
			value[index] ^= xorSource;
		}
		return new String(value);
	}

}
