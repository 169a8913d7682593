/*
 * Panel with a label above a bordered, multi-line, scrolling text field, holding a reference to
 * the TextInputDialog passed in. The text field and the dialog are package-visible, so other
 * classes in the package can reach them.
 */
package com.fensalix.web.design.css;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class CssMessagePanel extends Composite {

	private Label label = null;

	Text textArea = null;

	TextInputDialog dialog;

	/**
	 * @param parent
	 * @param dialog
	 */
	public CssMessagePanel(Composite parent, TextInputDialog dialog) {
		super(parent, SWT.NONE);
		this.dialog = dialog;
		createControls();
	}

	private void createControls() {
		GridData gridData2 = new GridData();
		// Asks for a text field of 500 by 100 pixels.
		gridData2.widthHint = 500;
		gridData2.heightHint = 100;
		label = new Label(this, SWT.NONE);
		label.setText(decode(""));
		textArea = new Text(this, SWT.V_SCROLL | SWT.H_SCROLL | SWT.MULTI
				| SWT.BORDER);
		textArea.setLayoutData(gridData2);
		// The default single-column GridLayout stacks the label above the text field in creation
		// order.
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		this.setSize(new Point(561, 224));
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
				k = '\022';
				break;
			case 0:
				k = 'U';
				break;
			case 1:
				k = '[';
				break;
			case 2:
				k = 'B';
				break;
			case 3:
				k = '>';
				break;
			}
			x[i] = (char) (c ^ k);
		}
		return new String(x);
	}
	
}
