/*
 * Lays out the picker window's body: a tab folder holding a SwatchPanel, an HsbPicker and a
 * SwatchPicker, above a three-column button bar. Every tab and button receives the same
 * ColorPickerDialog and reports a choice through setResultAndClose, which stores the string and
 * closes the window with OK. The constructor must run createLayout before buildTabs, because the
 * tabs are created inside the folder that createLayout makes.
 */
package com.fensalix.web.design.css.colorpicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.fensalix.web.design.css.CssColors;

public class ColorPickerPanel extends Composite {
	private Composite buttonBar = null;

	private TabFolder tabFolder = null;

	private Button colorPickerButton = null;

	private ColorPickerDialog dialog;

	SwatchPanel swatchTab;
	HsbPicker settingsTab;
	SwatchPicker historyTab;

	private Button closeButton = null;

	public ColorPickerPanel(Composite parent, ColorPickerDialog dialog) {
		super(parent, SWT.NONE);
		this.dialog = dialog;
		createLayout();
		buildTabs();

	}

	/**
	 * This method initializes panel
	 * 
	 */
	private void buildTabs() {
		// Tab indexes follow the order of the TabItems added below: 0 is swatchTab, 1 is
		// settingsTab, 2 is historyTab.
		swatchTab = new SwatchPanel(tabFolder, dialog);
		settingsTab = new HsbPicker(tabFolder, dialog);
		historyTab = new SwatchPicker(tabFolder, dialog);

		TabItem tab = new TabItem(tabFolder, SWT.NONE);
		tab.setControl(swatchTab);
		tab.setText(decodeString(""));

		TabItem hsbTab = new TabItem(tabFolder, SWT.NONE);
		hsbTab.setControl(settingsTab);
		hsbTab.setText(decodeString(""));

		TabItem misc = new TabItem(tabFolder, SWT.NONE);
		misc.setControl(historyTab);
		misc.setText(decodeString(""));
		// Reads the selected flags the tab controls expose; when settingsTab has its flag set the
		// method returns without checking historyTab.
		if (settingsTab.selected) {
			tabFolder.setSelection(1);
			if (SwatchPanel.unusedFlag == 0) {
				return;
			}
		}

		if (historyTab.selected) {
			tabFolder.setSelection(2);
		}
	}

	private void createLayout() {
		setLayout(new GridLayout());
		createTabFolder();
		createButtons();
		this.setSize(new Point(538, 450));
	}

	/**
	 * This method initializes buttonBar
	 * 
	 */
	private Button clearButton = null;

	private void createButtons() {

		GridData buttonBarData = new GridData();
		buttonBarData.grabExcessHorizontalSpace = true;
		buttonBarData.horizontalAlignment = GridData.FILL;
		GridData colorPickerButtonData = new org.eclipse.swt.layout.GridData();
		// A width hint of -1 equals SWT.DEFAULT, letting the button take its preferred width.
		colorPickerButtonData.widthHint = -1;

		GridData closeButtonData = new org.eclipse.swt.layout.GridData();
		closeButtonData.widthHint = 75;
		closeButtonData.verticalAlignment = GridData.CENTER;
		closeButtonData.grabExcessHorizontalSpace = true;
		// Grabbing the spare width and aligning to END pushes the close button to the right edge
		// of the bar, after the color dialog and clear buttons.
		closeButtonData.horizontalAlignment = GridData.END;
		GridLayout buttonBarLayout = new org.eclipse.swt.layout.GridLayout();
		buttonBarLayout.numColumns = 3;
		buttonBarLayout.marginWidth = 0;
		buttonBar = new org.eclipse.swt.widgets.Composite(this, SWT.NONE);
		buttonBar.setLayout(buttonBarLayout);
		buttonBar.setLayoutData(buttonBarData);
		colorPickerButton = new org.eclipse.swt.widgets.Button(buttonBar,
				SWT.NONE);
		colorPickerButton.setText(decodeString(""));
		colorPickerButton.setImage(new Image(
				Display.getCurrent(), getClass().getResourceAsStream(
						decodeString(""))));
		colorPickerButton.setToolTipText(decodeString(""));
		colorPickerButton.setLayoutData(colorPickerButtonData);
		clearButton = new Button(buttonBar, SWT.NONE);
		clearButton
				.setImage(new Image(Display.getCurrent(), getClass()
						.getResourceAsStream(
								decodeString(""))));
		clearButton.setToolTipText(decodeString(""));
		clearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Commits an empty result and closes with OK.
				dialog.setResultAndClose("");
			}
		});
		colorPickerButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				Shell shell = ColorPickerPanel.this.getShell();
				ColorDialog colorDialog = new ColorDialog(shell);
				// Seeds the native dialog with the current result parsed by CssColors; open()
				// returns null when the user cancels, and then the picker stays open with the
				// result unchanged.
				colorDialog.setRGB(CssColors.parseColor(dialog.getResult()));
				RGB rgb = colorDialog.open();
				if (rgb != null) {
					dialog.setResultAndClose(CssColors.formatColor(rgb));
				}
			}
		});
		closeButton = new org.eclipse.swt.widgets.Button(buttonBar, SWT.NONE);
		closeButton.setText(decodeString(""));
		closeButton.setLayoutData(closeButtonData);
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Closes without calling setResultAndClose, so result keeps whatever value it held
				// and the return code is not set to OK here.
				dialog.close();
			}
		});

	}

	/**
	 * This method initializes tabFolder
	 * 
	 */
	private void createTabFolder() {
		tabFolder = new org.eclipse.swt.widgets.TabFolder(this, SWT.NONE);
	}

	/**
	 * Same XOR scheme as the dialog's helper, with its own five constants.
	 */
	private static String decodeString(String s0) {
		char[] c = s0.toCharArray();
		for (int i = 0, n = c.length; i < n; i++) {
			c[i] = (char) (c[i] ^ (char) ((i % 5 == 0) ? 0x0032 : (i % 5 == 1) ? 0x0021
					: (i % 5 == 2) ? 0x0068 : (i % 5 == 3) ? 0x0053 : 0x0054));
		}

		/* convert to new String */
		return new String(c);
	}
}
