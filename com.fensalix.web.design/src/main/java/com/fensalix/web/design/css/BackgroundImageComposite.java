/*
 * Builds a grouped SWT panel of three labelled, editable combos and a browse button, and ties each
 * combo to a FunctionComboEditor that edits one property of a CSS style. The constructor lays out
 * the widgets. setStyleRule must come after it, because that call creates the binders lazily and
 * each binder takes a combo that exists only once buildMainGroup has run. The browse button opens
 * a file dialog at the rule's path and puts the chosen file, made relative where possible, into
 * the second combo. Every visible text and property string passes through an XOR decoder before
 * use.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.css.cache.CssContext;
import com.fensalix.web.design.css.editor.FunctionComboEditor;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

public class BackgroundImageComposite extends Composite {

	/**
	 * Set only by setStyleRule. The browse handler reads its path, so the button relies on that
	 * call having happened first.
	 */
	private CssContext styleRule;

	private Label firstLabel = null;

	private Label spacerLabel = null;

	private Combo firstCombo = null;

	private Label secondLabel = null;

	private Combo secondCombo = null;

	private Button browseButton = null;

	private Label thirdLabel = null;

	private Combo thirdCombo = null;

	private FunctionComboEditor firstBinder = null;

	private FunctionComboEditor secondBinder = null;

	private FunctionComboEditor thirdBinder = null;

	private Group mainGroup = null;

	public BackgroundImageComposite(Composite parent, int style) {
		super(parent, style);
		initLayout();
	}

	/**
	 * This method initializes this
	 */
	private void initLayout() {
		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		this.setLayout(layout);
		buildMainGroup();

	}

	/**
	 * Stores the rule and points all three binders at its style declaration. The first call
	 * creates the binders and so attaches them to the combos built in the constructor; later calls
	 * only swap the style.
	 */
	public void setStyleRule(CssContext row1StyleRule) {
		styleRule = row1StyleRule;
		getSecondBinder().setStyle(row1StyleRule.getStyle());
		getThirdBinder().setStyle(row1StyleRule.getStyle());
		getFirstBinder().setStyle(row1StyleRule.getStyle());
	}

	/**
	 * This method initializes firstCombo
	 * 
	 */
	private void createFirstCombo() {
		GridData gridData = new GridData();
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		firstCombo = new Combo(mainGroup, SWT.NONE);
		firstCombo.setLayoutData(gridData);
	}

	/**
	 * This method initializes secondCombo
	 * 
	 */
	private void createSecondCombo() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		secondCombo = new Combo(mainGroup, SWT.NONE);
		secondCombo.setLayoutData(gridData1);
	}

	/**
	 * This method initializes thirdCombo
	 * 
	 */
	private void createThirdCombo() {
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		thirdCombo = new Combo(mainGroup, SWT.NONE);
		thirdCombo.setLayoutData(gridData2);
	}

	/**
	 * This method initializes firstBinder
	 */
	private FunctionComboEditor getFirstBinder() {
		// Created on the first call only. Property, options and combo are fixed at creation, while
		// setStyleRule may replace the style on every call.
		if (firstBinder == null) {
			firstBinder = new FunctionComboEditor();
			firstBinder.setProperty(xorDecode(""));
			firstBinder.setOptions(xorDecode(""));
			firstBinder.setCombo(firstCombo);
		}
		return firstBinder;
	}

	/**
	 * This method initializes secondBinder
	 */
	private FunctionComboEditor getSecondBinder() {
		if (secondBinder == null) {
			secondBinder = new FunctionComboEditor();
			secondBinder.setProperty(xorDecode(""));
			secondBinder.setOptions(xorDecode(""));
			// Unlike the other two binders, this one also gets a function name.
			secondBinder.setFunctionName(xorDecode(""));
			secondBinder.setCombo(secondCombo);
		}
		return secondBinder;
	}

	/**
	 * This method initializes thirdBinder
	 */
	private FunctionComboEditor getThirdBinder() {
		if (thirdBinder == null) {
			thirdBinder = new FunctionComboEditor();
			thirdBinder.setProperty(xorDecode(""));
			thirdBinder.setOptions(xorDecode(""));
			thirdBinder.setCombo(thirdCombo);
		}
		return thirdBinder;
	}

	/**
	 * This method initializes mainGroup
	 * 
	 */
	private void buildMainGroup() {
		GridLayout gridLayout1 = new GridLayout();
		// Three columns give the rows: first label, first combo, spacer; second label, second
		// combo, browse button; third label, third combo. Adding or removing a widget shifts every
		// later one into a different cell.
		gridLayout1.numColumns = 3;
		mainGroup = new Group(this, org.eclipse.swt.SWT.NONE);
		mainGroup.setText(xorDecode(""));
		mainGroup.setForeground(org.eclipse.swt.widgets.Display.getCurrent()
				.getSystemColor(org.eclipse.swt.SWT.COLOR_BLUE));
		mainGroup.setLayout(gridLayout1);

		firstLabel = new Label(mainGroup, SWT.NONE);
		firstLabel.setText(xorDecode(""));
		createFirstCombo();
		// Fills the third cell of the first row so that the second label starts a new row.
		spacerLabel = new Label(mainGroup, SWT.NONE);
		secondLabel = new Label(mainGroup, SWT.NONE);
		secondLabel.setText(xorDecode(""));
		createSecondCombo();
		this.setSize(new Point(300, 200));
		browseButton = new Button(mainGroup, SWT.NONE);
		browseButton.setText(xorDecode(""));
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				FileDialog fileBrowser = new FileDialog(getShell());
				// Filter names and extensions are parallel arrays, so the name at index 0 labels
				// the extension at index 0.
				fileBrowser.setFilterNames(new String[] {
						decodeFilterText(""),
						decodeFilterText("") });
				fileBrowser.setFilterExtensions(new String[] {
						decodeFilterText(""), decodeFilterText("") });
				fileBrowser.setFilterPath(styleRule.getPath());
				String result = fileBrowser.open();
				// A cancelled dialog returns null and leaves the combo untouched.
				if (result != null) {
					// Tries to express the chosen file relative to the rule's path. If the
					// conversion throws, result still holds the full path returned by the dialog.
					try {
						result = FileUtil.relativePath(new Path(result),
								new Path(styleRule.getPath()));
					} catch (Exception exception) {
						// keep the path as chosen in the dialog
					}
					// Writes into the combo that the second binder is attached to.
					secondCombo.setText(result);
				}
			}

			/**
			 * XOR decoder for the file dialog texts.
			 */
			private String decodeFilterText(String source) {
				// XORs each character with a key chosen by its index mod 5 (58, 60, 76, 34, 70).
				// For example, the character at index 7 uses 7 % 5 = 2, so key 76. The length is
				// preserved, and applying the same keys twice restores the input.
				char[] chars = source.toCharArray();
				for (int i = 0, len = chars.length; i < len; i++) {
					int key;
					switch (i % 5) {
					case 0:
						key = 58;
						break;
					case 1:
						key = 60;
						break;
					case 2:
						key = 76;
						break;
					case 3:
						key = 34;
						break;
					default:
						key = 70;
						break;
					}
					chars[i] = (char) (chars[i] ^ key);
				}
				return new String(chars);
			}
		});
		thirdLabel = new Label(mainGroup, SWT.NONE);
		thirdLabel.setText(xorDecode(""));
		createThirdCombo();
	}

	/**
	 * Simple XOR String decoder.
	 */
	private static String xorDecode(String source) {
		// Same cycling scheme as the dialog decoder but with keys 47, 48, 95, 24, 44. For example,
		// index 6 gives 6 % 5 = 1, so key 48. The method is static and keeps no state.
		char[] chars = source.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 47;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 95;
				break;
			case 3:
				key = 24;
				break;
			default:
				key = 44;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}

}
