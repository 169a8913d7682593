/*
 * Builds the body of the color chooser dialog: a tab folder with three color panels and a bottom
 * bar with pick, clear and close buttons. The constructor lays out the folder and the buttons
 * first, then creates the tabs inside that folder. Every panel gets the owning dialog and reports
 * a choice through its closeWithColor, which stores the color, sets the OK return code and closes.
 * The close button closes without storing a color, and the pick button opens the native color
 * dialog before choosing.
 */
package com.fensalix.web.design.css.colorpicker;

import com.fensalix.web.design.css.ColorUtils;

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

public class ColorChooserPanel extends Composite {

	private Composite buttonBar = null;
	private TabFolder tabFolder = null;
	private Button pickButton = null;

	/**
	 * Owning dialog, handed to each tab panel so any of them can end the dialog with a color.
	 */
	private ColorChooserDialog dialog;
	SwatchPanel swatchPanel;
	ColorPickerPanel advancedPanel;
	NamedColorPanel presetPanel;
	
	private Button closeButton = null;

	private Button clearButton = null;

	/**
	 * Creates the panel for the given dialog.
	 */
	public ColorChooserPanel(Composite parent, ColorChooserDialog dlg) {
		// createLayout must run before createTabs because it creates tabFolder, the parent of
		// every panel and tab item.
		super(parent, SWT.NONE);
		this.dialog = dlg;
		createLayout();
		createTabs();
	}

	private void createTabs() {
		/* 
		 * SwatchPanel is in a TabItem is in a TabFolder in the Panel
		 */
		swatchPanel = new SwatchPanel(tabFolder, dialog);
		advancedPanel = new ColorPickerPanel(tabFolder, dialog);
		presetPanel = new NamedColorPanel(tabFolder, dialog);
		
		// Tab items are created in order, so the swatch tab is index 0, the advanced tab index 1
		// and the named-color tab index 2; setSelection below relies on these indices.
		TabItem tabItem = new TabItem(tabFolder, SWT.NONE);
		TabItem advancedTab = new TabItem(tabFolder, SWT.NONE);
		TabItem presetTab = new TabItem(tabFolder, SWT.NONE);
		
		tabItem.setControl(swatchPanel);
		tabItem.setText(decodeString(""));
		
		advancedTab.setControl(advancedPanel);
		advancedTab.setText(decodeString(""));
		
		presetTab.setControl(presetPanel);
		presetTab.setText(decodeString(""));

		
		// The first tab shown depends on which panel recognized the dialog's current color; if
		// neither did, the folder keeps its default first tab.
		if (advancedPanel.foundCurrent) {
		    tabFolder.setSelection(1);
		    if (SwatchPanel.flag == 0) return;
	    }
		
		if (presetPanel.foundCurrent) {
		    tabFolder.setSelection(2);
	    }
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void createLayout() {
		this.setLayout(new GridLayout());
		createTabFolder();
		createButtons();
		// Fixed starting size in pixels; the one-column GridLayout stacks the tab folder above the
		// button bar.
		this.setSize(new Point(538, 450));

	}
	/**
	 * This method initializes buttonBar	
	 *
	 */
	private void createButtons() {
		// The bar fills the width and has three columns for pick, clear and close in creation
		// order; the close button grabs the leftover space and aligns to the end, so it sits at
		// the right edge.
		GridData buttonBarData = new GridData();
		buttonBarData.grabExcessHorizontalSpace = true;
		buttonBarData.horizontalAlignment = GridData.FILL;
		GridData pickButtonData = new GridData();
		// -1 is SWT.DEFAULT, so the pick button keeps its preferred width.
		pickButtonData.widthHint = -1;
		GridData closeButtonData = new GridData();
		closeButtonData.widthHint = 75;
		closeButtonData.verticalAlignment = GridData.CENTER;
		closeButtonData.grabExcessHorizontalSpace = true;
		closeButtonData.horizontalAlignment = GridData.END;
		GridLayout buttonBarLayout = new GridLayout();
		buttonBarLayout.numColumns = 3;
		buttonBarLayout.marginWidth = 0;

		buttonBar = new Composite(this, SWT.NONE);
		buttonBar.setLayout(buttonBarLayout);
		buttonBar.setLayoutData(buttonBarData);
		
		
		pickButton = new Button(buttonBar, SWT.NONE);
		pickButton.setText(decodeString(""));
		
		// The icon is loaded as a resource looked up relative to this class's package.
		Image pickImage = new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decodeString("")));
		pickButton.setImage(pickImage);
		pickButton.setToolTipText(decodeString(""));
		pickButton.setLayoutData(pickButtonData);
		
		clearButton = new Button(buttonBar, SWT.NONE);
		
		Image clearImage = new Image(Display.getCurrent(), this.getClass().getResourceAsStream(decodeString("")));
		clearButton.setImage(clearImage);
		clearButton.setToolTipText(decodeString(""));
		clearButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Clearing ends the dialog with OK and an empty color string, unlike the close
				// button.
				dialog.closeWithColor("");
			}
		});
		pickButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Seeds the native dialog with the current color parsed by ColorUtils; a null
				// result means the user cancelled, and the chooser stays open.
				final Shell shell = ColorChooserPanel.this.getShell();
				final ColorDialog colorDialog = new ColorDialog(shell);
				colorDialog.setRGB(ColorUtils.parseColor(dialog.getColor()));
				RGB rgb = colorDialog.open();
				if (rgb != null) {
					// close current dialog with the chosen color
					String hex = ColorUtils.toHex(rgb);
					dialog.closeWithColor(hex);
				}
			}
		});
		
		closeButton = new Button(buttonBar, SWT.NONE);
		closeButton.setText(decodeString(""));
		closeButton.setLayoutData(closeButtonData);
		closeButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Plain close leaves the dialog's color and return code as they were.
				dialog.close();
			}
		});

	}
	/**
	 * This method initializes tabFolder	
	 *
	 */
	private void createTabFolder() {
		tabFolder = new TabFolder(this, SWT.NONE);

	}
	
	/**
	 * Each character is XORed with one of five key values picked by its index modulo 5, so running
	 * the method twice returns the input.
	 */
	private static String decodeString(String cipherText) {
		char[] c = cipherText.toCharArray();
		int n = c.length;
		for (int i = 0; i < n; i++) {
			char ch = c[i];
			switch(i%5) {
			case 0: ch ^= '!'; break;
			case 1: ch ^= '`'; break;
			case 2: ch ^= 0x1c; break;
			case 3: ch ^= '&'; break;
			default: ch ^= 0x0b; break;
			}
			c[i] = ch;
		}
		return new String(c);
	}

}
