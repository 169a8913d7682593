/*
 * Builds a one-column panel with side margins that holds a single bordered text field for a
 * TextEntryDialog. Every change to the field calls the dialog's validateInput, so the dialog can
 * refresh its message and OK button as the user types.
 */
package com.fensalix.web.design.html.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class MultiLineTextComposite extends Composite {

	// dialog parent
	TextEntryDialog dialog;

	// text widget
	Text textField = null;

	/**
	 * The listener added in initLayout reads the dialog field when an edit arrives, so the field
	 * must be set before any text changes.
	 */
	public MultiLineTextComposite(Composite parent, TextEntryDialog dialog) {
		super(parent, SWT.NONE);
		this.dialog = dialog;
		initLayout();
	}

	private void initLayout() {

		/*
		 * single column with side margins
		 */
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginWidth = 10;
		gridLayout.numColumns = 1;

		/*
		 * will expand
		 */
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		// The cell grabs spare height but centres the field, so the field keeps its natural height
		// instead of stretching.
		gridData.verticalAlignment = GridData.CENTER;
		gridData.grabExcessHorizontalSpace = true;
		textField = new Text(this, SWT.BORDER);
		textField.setLayoutData(gridData);
		textField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// This also fires when the owning dialog seeds the field with setText, not only on
				// user typing.
				dialog.validateInput();
			}
		});

		/*
		 * attach the layout manager
		 */
		setLayout(gridLayout);
		// This is an initial pixel size; the parent's layout may later give the panel a different
		// size.
		setSize(new Point(300, 130));
	}
}
