/*
 * Panel that shows a read-only status message from TrialManager, with an edit button and a close
 * button. Edit reads the text of the plugin state file, opens a TextInputDialog filled with it,
 * and on OK writes the edited text back. It then calls TrialManager.loadLicense and shows the
 * refreshed status message. Close closes the Window passed to the constructor.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.core.FileUtil;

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

public class CssTextEditorPanel extends Composite {

	private Label messageLabel = null;
	private Button editButton = null;
	private Button closeButton = null;
	private Window window;
	private Label fileLabel = null;
	private Text textArea = null;

	public CssTextEditorPanel(Composite parent, Window window) {
		super(parent, SWT.NONE);
		this.window = window;
		createControls();
		// The text area exists only after createControls, so the status text must be set
		// afterwards.
		textArea.setText(TrialManager.getStatusMessage());
		// Makes Enter trigger the edit button.
		getShell().setDefaultButton(editButton);
		editButton.setFocus();
	}

	private void createControls() {
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 2;
		gridData2.heightHint = 120;
		gridData2.widthHint = 320;
		GridData gridData1 = new GridData();
		// -1 equals SWT.DEFAULT, meaning the button's preferred width.
		gridData1.widthHint = -1;
		GridData gridData = new GridData();
		// Pushes the close button to the right edge of the second column.
		gridData.horizontalAlignment = GridData.END;
		gridData.widthHint = -1;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		// In the two-column grid, the message and file labels share the first row, the text area
		// spans both columns, and the edit and close buttons share the last row.
		messageLabel = new Label(this, SWT.NONE);
		messageLabel.setText(decode(""));
		fileLabel = new Label(this, SWT.NONE);
		textArea = new Text(this, SWT.MULTI | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		textArea.setEnabled(true);
		textArea.setLayoutData(gridData2);
		editButton = new Button(this, SWT.NONE);
		editButton.setText(decode(""));
		editButton.setLayoutData(gridData1);
		editButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				openEditor();
			}
		});
		closeButton = new Button(this, SWT.NONE);
		closeButton.setText(decode(""));
		closeButton.setLayoutData(gridData);
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				getWindow(CssTextEditorPanel.this).close();
			}
		});
		this.setLayout(gridLayout);
		this.setSize(new Point(381, 296));
	}


	protected void openEditor() {
		// Gives an empty string when the file cannot be read, so the dialog then opens empty.
		String text = loadText();
		TextInputDialog dialog = new TextInputDialog(getShell());
		dialog.text = text;
		// Only OK saves; cancel leaves the file and the status text unchanged.
		if (dialog.open() == Window.OK) {
			saveText(dialog.text);
			// Runs after saveText even when the save failed and showed an error.
			TrialManager.loadLicense();
			textArea.setText(TrialManager.getStatusMessage());
		}
	}

	private void saveText(String text) {
		try {
			FileUtil.writeFile(Plugin.getStateFile(), text);
		} catch (IOException e) {
			// Reports the failure with the exception's message and does not rethrow it.
			MessageDialog.openError(getShell(), decode(""), e
					.getMessage());
		}
	}

	private static String loadText() {
		String data = "";
		try {
			// Any IOException is swallowed and the empty default is returned.
			data = FileUtil.readFile(Plugin.getStateFile());
		} catch (IOException e) {
			// ignore
		}
		return data;
	}
	
	/**
	 * Static accessor that the close button's anonymous listener uses to reach the window.
	 */
	static Window getWindow(CssTextEditorPanel instance) {
		return instance.window;
	}  
	
	/**
	 * Same XOR scheme as the other panels, with a different five-character key.
	 */
	private static String decode(String s) {
		char[] x = s.toCharArray();
		int n = x.length;
		for (int i = 0; i < n; i++) {
			char c = x[i];
			char k;
			switch (i % 5) {
			default:
				k = '\002';
				break;
			case 0:
				k = '\n';
				break;
			case 1:
				k = '\027';
				break;
			case 2:
				k = 'V';
				break;
			case 3:
				k = '3';
				break;
			}
			x[i] = (char) (c ^ k);
		}
		return new String(x);
	}
}
