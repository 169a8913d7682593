/*
 * Provides a two-column composite holding a label and a bordered text field, tied to a
 * TextEntryDialog. Every change to the text calls the dialog's updateOkButton, so the dialog
 * re-checks its input after each change.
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
 * Labelled text field that notifies its dialog on every edit.
 *
 */
public class CssTextField extends Composite {

    // Elements of the text entry UI
    Label label = null;
    Text textField = null;
    /**
     * Set by the constructor before buildLayout, so it is in place before the modify listener can
     * fire.
     */
    TextEntryDialog handler;

    public CssTextField(Composite parent, TextEntryDialog handler) {
        super(parent, SWT.NONE);
        this.handler = handler;
        buildLayout();
    }

    private void buildLayout() {

        // The text field grabs extra horizontal space and fills it, so widening the composite
        // widens only the field.
        GridData gridData2 = new GridData();
        gridData2.horizontalAlignment = GridData.FILL;
        gridData2.grabExcessHorizontalSpace = true;
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.numColumns = 2;
        
        label = new Label(this, SWT.NONE);
        label.setText(decode(""));

        textField = new Text(this, SWT.BORDER);
        textField.setLayoutData(gridData2);
        // A ModifyListener also fires on programmatic setText, so the button state follows every
        // change, not only typing.
        textField.addModifyListener(new ModifyListener() {
        	public void modifyText(ModifyEvent e) {
        		handler.updateOkButton();
        	}
		});
        this.setLayout(gridLayout1);
        
        // The initial size is 300 by 134 pixels; a parent layout may override it.
        setSize(new Point(300, 134));
    }
    
	/**
	 * Same position-cycled XOR scheme as the panel's helper, with its own five keys; applying it
	 * twice returns the input.
	 */
	private static String decode(String input) { char[] chars = input.toCharArray(); for (int i = 0, length = chars.length; i < length; ++i) { char ch = chars[i]; int keyIndex = i % 5; switch (keyIndex) { case 0: ch = (char) (ch ^ 20); break; case 1: ch = (char) (ch ^ 124); break; case 2: ch = (char) (ch ^ 68); break; case 3: ch = (char) (ch ^ 51); break; default: ch = (char) (ch ^ 80); break; } chars[i] = ch; } return new String(chars); }

}
