package com.fensalix.web.design.html.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextAreaComposite extends Composite {

	// text widget
	Text textField = null;

	// parent dialog
	MultiLineTextDialog dialog;

	/**
	 * Builds the text area for the given dialog
	 */
	public TextAreaComposite(Composite parent, MultiLineTextDialog dialog) {

		/*
		 * build control
		 */
		super(parent, SWT.NONE);

		/*
		 * keep a reference to the parent dialog
		 */
		this.dialog = dialog;

		/*
		 * inflate components
		 */
		initLayout();
	}

	/**
	 * Initialize components
	 */
	private void initLayout() {

		/*
		 * layout data
		 */
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;

		/*
		 * text field
		 */
		textField = new Text(this, SWT.MULTI | SWT.WRAP | SWT.V_SCROLL);
		textField.setLayoutData(gridData);
		textField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				dialog.validateInput();
			}
		});

		/*
		 * grid layout
		 */
		setLayout(new GridLayout());

		/*
		 * default size
		 */
		setSize(new Point(486, 273));
	}
}
