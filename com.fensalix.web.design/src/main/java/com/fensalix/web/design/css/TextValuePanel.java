/*
 * Provides a one-row form, a caption label and a bordered text field that stretches to the panel's
 * width. The owning TextInputDialog is asked to update its OK button each time the text changes.
 */
package com.fensalix.web.design.css;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * A simple panel which resides inside a dialog.
 * The dialog is informed through its TextInputDialog reference
 * whenever the text value is modified.
 */
public class TextValuePanel extends Composite {

	/**
	 * These fields are package-private, so classes in this package can reach the label, the field
	 * and the handler directly.
	 */
	Label valueLabel = null;
	Text valueText = null;
	/**
	 * Must be non-null, because the modify listener calls it on every text change.
	 */
	TextInputDialog handler;
	
	public TextValuePanel(Composite parent, TextInputDialog handler) {
		super(parent, SWT.NONE);
		this.handler = handler;
		initLayout();
	}

	private void initLayout() {
		GridData gridAltData3 = new GridData();
		gridAltData3.horizontalAlignment = GridData.FILL;
		// Together with FILL, grabbing extra space lets the text field take all width left after
		// the label.
		gridAltData3.grabExcessHorizontalSpace = true;
		GridLayout altGridLayout = new GridLayout();
		altGridLayout.numColumns = 2;
		valueLabel = new Label(this, SWT.NONE);
		valueLabel.setText(decode(""));
		valueText = new Text(this, SWT.BORDER);
		valueText.setLayoutData(gridAltData3);
		// SWT sends a ModifyEvent for every change, including programmatic setText, so the OK
		// button state is rechecked after each edit.
		valueText.addModifyListener(new ModifyListener(){
			public void modifyText(ModifyEvent e) {
				handler.updateOkButton();
			}
		});

		// The layout is set after the children exist, which is enough because SWT positions them
		// only when layout runs.
		this.setLayout(altGridLayout);
		this.setSize(new Point(300, 134));
	}

	// Decodes an encoded string constant with a repeating five-key XOR.
	private static String decode(String value) {
		// Each character is XORed in place with a key picked by its index modulo 5, and applying
		// the method twice gives back the input.
		char[] chars = value.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++)
			switch (i % 5) {
			case 0:
				chars[i] ^= 0x30;
				break;
			case 1:
				chars[i] ^= 0x11;
				break;
			case 2:
				chars[i] ^= 0x24;
				break;
			case 3:
				chars[i] ^= 0x2a;
				break;
			default:
				chars[i] ^= 0x62;
				break;
			}
		return new String(chars);
	}

}
