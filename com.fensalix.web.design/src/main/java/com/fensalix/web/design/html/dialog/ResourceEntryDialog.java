/*
 * Edits a name and a path for a DesignEditor resource through an EditorFilePanel inside a titled
 * dialog. OK is enabled only when both fields are non-empty. Unlike PathEntryDialog, targetText
 * holds the path and sourceText holds the name. validateInput copies non-empty field values into
 * path and name for the getters. Empty values are copied only when DimensionsPanel.liveUpdate is
 * set.
 */
package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.editor.DesignEditor;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class ResourceEntryDialog extends TitleAreaDialog {

	DesignEditor resource;

	EditorFilePanel form;

	String name;

	String path;

	/**
	 * Construct the resource dialog
	 */
	public ResourceEntryDialog(Shell parentShell, DesignEditor resource, String name, String path) {
		super(parentShell);
		this.name = name;
		this.path = path;
		this.resource = resource;
	}

	/**
	 * Dialog's content Construct
	 */
	protected Control createContents(Composite parent) {
		/*
		 * initializes dialog
		 */
		Control contents = super.createContents(parent);

		/*
		 * create the controls
		 */
		form = new EditorFilePanel((Composite) dialogArea, this);
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		// Both fields are seeded before validateInput at the end of this method checks them.
		form.targetText.setText(path);
		form.sourceText.setText(name);
		// The path field starts fully selected so typing replaces it.
		form.targetText.selectAll();

		/*
		 * update the dialog
		 */
		setTitleImage(WebDesignerPlugin.loadImage(decode("")));
		getShell().setText(decode(""));
		setTitle(decode(""));
		validateInput();

		/*
		 * return content
		 */
		return contents;
	}

	/**
	 * Validate input
	 */
	void validateInput() {
		/*
		 * Check contents
		 */
		boolean isOK = true;
		boolean shouldPrevalidate = DimensionsPanel.liveUpdate;
		// Example: with liveUpdate off, a cleared path field keeps path at its old value and
		// disables OK. With liveUpdate on, path becomes the cleared text.
		if (form.targetText.getText().length() == 0) {
			setMessage(decode(""), IMessageProvider.ERROR);
			isOK = false;
			if (shouldPrevalidate) {
				path = form.targetText.getText();
			}
		} else {
			path = form.targetText.getText();
		}
		if (form.sourceText.getText().length() == 0) {
			// If the path field was also empty, this message overwrites the earlier one.
			setMessage(decode(""), IMessageProvider.ERROR);
			isOK = false;
			if (shouldPrevalidate) {
				name = form.sourceText.getText();
			}
		} else {
			name = form.sourceText.getText();
		}
		if (isOK) {
			/*
			 * update form
			 */
			{
				setMessage(decode(""));
				getButton(IDialogConstants.OK_ID).setEnabled(true);
			}
			return;
		}
		// This is reached only when a field was empty. The message set in the failing check stays
		// shown.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
	}

	/*
	 * getters
	 */
	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	private static String decode(String a) {
		char[] s = a.toCharArray();
		for (int j = s.length, i = 0; i < j; i++)
			s[i] = (char) (s[i] ^ (i % 5 == 0 ? '\001' : i % 5 == 1 ? '\003' : i % 5 == 2 ? 'X' : i % 5 == 3 ? '\024'
					: 'W'));
		return new String(s);
	}
}
