/*
 * Shows a titled dialog with a single bordered text field, pre-filled and fully selected. OK stays
 * disabled while the field is empty. validateInput runs after building and again on every edit
 * through MultiLineTextComposite's listener. It stores the current field content in text, which
 * getText returns.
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

public class TextEntryDialog extends TitleAreaDialog {

	MultiLineTextComposite textComposite;

	String text;

	/**
	 * Construct
	 */
	public TextEntryDialog(Shell parentShell) {
		super(parentShell);
	}

	/**
	 * Create layout
	 */
	protected Control createContents(Composite parent) {
		/*
		 * initializes dialog
		 */
		Control contents = super.createContents(parent);

		/*
		 * create controls
		 */
		textComposite = new MultiLineTextComposite((Composite) dialogArea, this);
		textComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		// This setText can fire the composite's modify listener. It is safe because
		// super.createContents has already created the OK button.
		textComposite.textField.setText(decode(""));
		// The pre-filled text starts selected so the first keystroke replaces it.
		textComposite.textField.selectAll();

		/*
		 * update titles
		 */
		setTitleImage(WebDesignerPlugin.loadImage(decode("")));
		getShell().setText(decode(""));
		setTitle(decode(""));
		// This explicit check covers the case where seeding raised no modify event.
		validateInput();

		/*
		 * return value
		 */
		return contents;
	}

	/**
	 * Validate user input
	 */
	void validateInput() {
		/*
		 * Check contents
		 */
		text = textComposite.textField.getText();
		// Unlike MultiLineTextDialog, text is updated before this check. getText can therefore
		// return an empty string after the user clears the field and cancels.
		if (text.length() == 0) {
			setMessage(decode(""), IMessageProvider.ERROR);
			getButton(IDialogConstants.OK_ID).setEnabled(false);
			return;
		}

		/*
		 * update form
		 */
		{
			// The NONE type clears the error styling set by the empty-input branch.
			setMessage(decode(""), IMessageProvider.NONE);
			getButton(IDialogConstants.OK_ID).setEnabled(true);
		}
	}

	/**
	 * Text getter
	 */
	String getText() {
		return text;
	}

	private static String decode(String a) {
		char[] s = a.toCharArray();
		for (int j = s.length, i = 0; i < j; i++)
			s[i] = (char) (s[i] ^ (i % 5 == 0 ? 32 : i % 5 == 1 ? 12 : i % 5 == 2 ? 'A' : i % 5 == 3 ? 'r' : 'b'));
		return new String(s);
	}
}
