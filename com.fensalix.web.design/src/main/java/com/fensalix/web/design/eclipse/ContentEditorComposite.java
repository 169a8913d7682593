/*
 * Shows the current license expiry message in a read-only text area, with an edit button and a
 * cancel button that closes the window passed to the constructor. Editing reads the work-directory
 * content through FileUtil and seeds a TextInputDialog with it. When that dialog returns OK, the
 * text is written back, LicenseChecker reloads, and the message is refreshed. The constructor
 * depends on initialize() having created the widgets before it fills the text and sets the default
 * button.
 */
package com.fensalix.web.design.eclipse;

import java.io.IOException;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import com.fensalix.web.design.core.FileUtil;

/**
 * Composite that represents content text in popup dialog
 * 
 */

public class ContentEditorComposite extends Composite {

	private Label messageLabel = null;
	private Button editButton = null;
	private Button cancelButton = null;
	private Window dialogWindow;
	private Label captionLabel = null;
	private Text contentText = null;

	/**
	 * initialize() must run first because it creates contentText and editButton, which the next
	 * lines use; making editButton the shell's default button lets Enter start editing.
	 */
	public ContentEditorComposite(Composite parent, Window dialogWin) {
		super(parent, SWT.NONE);
		dialogWindow = dialogWin;
		initialize();
		contentText.setText(LicenseChecker.expiryMessage());
		getShell().setDefaultButton(editButton);
		editButton.setFocus();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// Spans both columns of the two-column grid, so the text area gets a row of its own below
		// the labels, with a 320x120 size hint.
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 2;
		gridData2.heightHint = 120;
		gridData2.widthHint = 320;
		// A width hint of -1 equals SWT.DEFAULT, so each button takes its preferred width; the
		// cancel button is also pushed to the right edge of its cell.
		GridData gridData4 = new GridData();
		gridData4.widthHint = -1;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.widthHint = -1;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		messageLabel = new Label(this, SWT.NONE);
		messageLabel.setText(decode(""));
		captionLabel = new Label(this, SWT.NONE);
		contentText = new Text(this, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI | SWT.READ_ONLY);
		contentText.setEnabled(true);
		contentText.setLayoutData(gridData2);
		editButton = new Button(this, SWT.NONE);
		editButton.setText(decode(""));
		editButton.setLayoutData(gridData4);
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				editContent();
			}
		});
		cancelButton = new Button(this, SWT.NONE);
		cancelButton.setText(decode(""));
		cancelButton.setLayoutData(gridData3);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				dialogWindow.close();
			}
		});
		this.setLayout(gridLayout2);
		this.setSize(new Point(381, 296));
	}

	/**
	 * Nothing is written or reloaded if the dialog is cancelled. After OK, the license is reloaded
	 * even when saveText failed, so the message then reflects whatever the file still holds.
	 */
	protected void editContent() {
		String start = loadContent();
		TextInputDialog dialog = new TextInputDialog(getShell());
		dialog.text = start;
		if (dialog.open() == Window.OK) {
			saveText(dialog.text);
			LicenseChecker.loadLicense();
			contentText.setText(LicenseChecker.expiryMessage());
		}
	}

	/**
	 * A write failure is not thrown to the caller; it is shown in an error dialog carrying the
	 * exception message.
	 */
	private void saveText(String s) {
		try {
			FileUtil.writeFile(WebDesignerPlugin.getWorkDirectory(), s);
		}
		catch (IOException e) {
			MessageDialog.openError(getShell(), decode(""), e.getMessage());
		}
	}

	/**
	 * Any read failure yields an empty string, so the edit dialog opens blank instead of failing.
	 */
	private static String loadContent() {
		try {
			return FileUtil.readFile(WebDesignerPlugin.getWorkDirectory());
		}
		catch (IOException e) {
			return ""; //$NON-NLS-1$
		}
	}

	/**
	 * XOR-decodes a string literal.
	 */
	private static String decode(String s) {
		// Each character is XORed with one of five keys chosen by its position modulo 5; for
		// example, index 6 gives 6 % 5 = 1 and so key 91. Applying the same XOR twice returns the
		// input.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 83;
				break;
			case 3:
				key = 120;
				break;
			default:
				key = 92;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
