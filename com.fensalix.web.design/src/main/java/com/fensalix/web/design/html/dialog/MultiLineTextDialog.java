/*
 * Shows a titled dialog with a wrapping, scrolling text area that starts with a default text. OK
 * stays disabled while the area is empty, and text holds the last non-empty content for getText.
 * The base contents are built before the TextAreaComposite, so the OK button already exists when
 * the seeded setText fires validateInput.
 */
package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MultiLineTextDialog extends TitleAreaDialog {

	TextAreaComposite textComposite;

	String title;

	String text;

	/**
	 * Construct
	 */
	public MultiLineTextDialog(Shell parentShell, String title, String defaultText) {
		super(parentShell);
		this.title = title;
		this.text = defaultText;
	}

	/**
	 * Validate input
	 */
	void validateInput() {
		// On empty input, text is not overwritten. getText then still returns the last non-empty
		// value, or the default if the user never typed.
		if (textComposite.textField.getText().length() == 0) {
			setMessage(decode(""), IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}

		/*
		 * update form
		 */
		{
			// The text is copied only once the input is known to be non-empty.
			text = textComposite.textField.getText();
			setMessage(decode(""), IMessageProvider.NONE);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

	/**
	 * Create content
	 */
	protected Control createContents(Composite parent) {
		/*
		 * initializes dialog
		 */
		Control contents = super.createContents(parent);

		/*
		 * create controls
		 */
		textComposite = new TextAreaComposite((Composite) dialogArea, this);
		textComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// This can fire the area's modify listener, which runs validateInput before the titles
		// below are set.
		textComposite.textField.setText(text);

		/*
		 * update titles
		 */
		setTitleImage(WebDesignerPlugin.loadImage(decode("")));
		getShell().setText(title);
		setTitle(title);
		// This explicit call makes the message and OK state match the seeded text even if setText
		// raised no modify event.
		validateInput();

		/*
		 * return value
		 */
		return contents;
	}

	/**
	 * text getter
	 */
	String getText() {
		return text;
	}

	/**
	 * XORs each character with one of five key values chosen by its index modulo 5, keeping the
	 * length. Applying it twice returns the input.
	 */
	private static String decode(String a) {
		char[] s = a.toCharArray();
		for (int j = s.length, i = 0; i < j; i++)
			s[i] = (char) (s[i] ^ (i % 5 == 0 ? 'M' : i % 5 == 1 ? 12 : i % 5 == 2 ? 'A' : i % 5 == 3 ? '\t' : 51));
		return new String(s);
	}
}
