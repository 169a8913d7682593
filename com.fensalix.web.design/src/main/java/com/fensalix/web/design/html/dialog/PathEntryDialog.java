/*
 * Collects a name and a source path through a FileSourcePanel inside a titled dialog. OK is
 * enabled only when both text fields are non-empty. The source field shows the given path only
 * when showPath is true and the static DimensionsPanel.liveUpdate flag is off. Otherwise the field
 * is overwritten and hidden together with its second label. validateInput copies field values into
 * name and path, which the public getters return after the dialog closes.
 */
package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class PathEntryDialog extends TitleAreaDialog {

	FileSourcePanel form;

	IPath location;

	String name;

	String path;

	boolean showPath;

	/**
	 * Dialog Construct
	 */
	public PathEntryDialog(Shell parentShell, IPath location, String name, String path, boolean showPath) {
		super(parentShell);
		this.location = location;
		this.name = name;
		this.path = path;
		this.showPath = showPath;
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
		form = new FileSourcePanel((Composite) dialogArea, this);
		// The panel must exist before the branches below, which read its sourceText and
		// sourceLabel2 fields.
		form.setLayoutData(new GridData(GridData.FILL_BOTH));

		/*
		 * hide the source path
		 */
		if (showPath) {
			form.sourceText.setText(path);

			/*
			 * also hidden in live update mode
			 */
			if (DimensionsPanel.liveUpdate) {
				// The path set just above is replaced, so in live update mode the caller's path
				// never shows.
				form.sourceText.setText(decode(""));
				form.sourceText.setVisible(false);
				form.sourceLabel2.setVisible(false);
			}
		} else {
			form.sourceText.setText(decode(""));
			form.sourceText.setVisible(false);
			form.sourceLabel2.setVisible(false);
		}
		form.targetText.setText(name);
		// Selecting the whole source text lets typing replace it at once.
		form.sourceText.selectAll();

		/*
		 * update the dialog
		 */
		setTitleImage(WebDesignerPlugin.loadImage(decode("")));
		getShell().setText(decode(""));
		setTitle(decode(""));
		// This runs once on open, so OK starts disabled when either seeded field is empty.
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
		// The flag is read once, so both field checks below see the same value during this call.
		boolean shouldPrevalidate = DimensionsPanel.liveUpdate;
		// An empty field is copied into path only in live update mode. Otherwise path keeps its
		// previous value, so getPath returns the last non-empty entry.
		if (form.sourceText.getText().length() == 0) {
			setMessage(decode(""), IMessageProvider.ERROR);
			isOK = false;
			if (shouldPrevalidate) {
				path = form.sourceText.getText();
			}
		} else {
			path = form.sourceText.getText();
		}
		if (form.targetText.getText().length() == 0) {
			// When both fields are empty, this message replaces the one set for the source field,
			// so only the name message shows.
			setMessage(decode(""), IMessageProvider.ERROR);
			isOK = false;
			if (shouldPrevalidate) {
				name = form.targetText.getText();
			}
		} else {
			name = form.targetText.getText();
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
		// This is reached only when at least one field was empty.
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
			s[i] = (char) (s[i] ^ (i % 5 == 0 ? '=' : i % 5 == 1 ? 20 : i % 5 == 2 ? '#' : i % 5 == 3 ? 'w' : 'S'));
		return new String(s);
	}
}
