/*
 * Lays out a label above an editable, scrollable multi-line text field with a 500x100 size hint,
 * in a one-column grid. textField and parentDialog have package access, so other classes in this
 * package can read the typed text and reach the owning dialog.
 */
package com.fensalix.web.design.eclipse;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Composite that represents content text in popup dialog
 * 
 */

public class TextPreviewComposite extends Composite {

	private Label messageLabel = null;
	/**
	 * Package-private so code in the same package can read and set the entered text directly.
	 */
	Text textField = null;
	TextInputDialog parentDialog;

	public TextPreviewComposite(Composite parent, TextInputDialog d) {
		super(parent, SWT.NONE);
		parentDialog = d;
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridData gridData2 = new GridData();
		gridData2.widthHint = 500;
		gridData2.heightHint = 100;
		messageLabel = new Label(this, SWT.NONE);
		messageLabel.setText(decode(""));
		textField = new Text(this, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER);
		textField.setLayoutData(gridData2);
		this.setLayout(new GridLayout());
		this.setSize(new Point(561, 224));
	}

	/**
	 * XOR-decodes a string literal.
	 */
	private static String decode(String s) {
		// Uses the same position-modulo-5 XOR scheme as the other composites, but with its own
		// five keys.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 68;
				break;
			case 1:
				key = 45;
				break;
			case 2:
				key = 79;
				break;
			case 3:
				key = 118;
				break;
			default:
				key = 42;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
