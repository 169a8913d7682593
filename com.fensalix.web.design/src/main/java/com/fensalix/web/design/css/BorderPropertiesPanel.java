/*
 * Builds an SWT panel of three titled groups of combo boxes and connects every value combo, plus
 * the unit combos of the first two groups, to a CSS property editor. The constructor creates all
 * widgets. setStyle then takes one CSSStyleDeclaration from the given CssContext and passes it to
 * eight editors, each created on its first request and bound to the combos it was given. Group
 * captions, label texts and each editor's property name and preset list all come from decode.
 * Widgets are created in display order because GridLayout places children row by row in creation
 * order.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editor.ComboOptionsBinding;
import com.fensalix.web.design.css.editor.FunctionComboEditor;
import com.fensalix.web.design.css.cache.CssContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.css.CSSStyleDeclaration;

public class BorderPropertiesPanel extends Composite {

	private Group topGroup = null;
	private Label topValueLabel = null; 
	private Combo topValueCombo = null;
	private Combo topUnitCombo = null;
	private Label rightValueLabel = null;
	private Combo rightValueCombo = null;
	private Combo rightUnitCombo = null;
	private Label bottomValueLabel = null;
	private Combo bottomValueCombo = null;
	private Combo bottomUnitCombo = null;
	private Label leftValueLabel = null;
	private Combo leftValueCombo = null;
	private Combo leftUnitCombo = null;
	private Group secondGroup = null;
	private Label secondLabel = null;
	private Combo secondValueCombo = null;
	private Combo secondUnitCombo = null;
	private Label secondRightLabel = null;
	private Combo secondRightValueCombo = null;
	private Combo secondRightUnitCombo = null;
	private Group thirdGroup = null;
	private Label thirdLabel = null;
	private Combo thirdValueCombo = null;
	private Label thirdRightLabel = null;
	private Combo thirdRightValueCombo = null;
	/**
	 * The two-combo bindings pair a value combo with a unit combo; the FunctionComboEditor fields
	 * below take a single combo instead.
	 */
	private ComboOptionsBinding topEditor = null;
	private ComboOptionsBinding rightEditor = null;
	private ComboOptionsBinding leftEditor = null;
	private ComboOptionsBinding bottomEditor = null;
	private ComboOptionsBinding secondEditor = null;
	private ComboOptionsBinding secondRightEditor = null;
	private FunctionComboEditor thirdEditor = null;
	private FunctionComboEditor thirdRightEditor = null;
	
	private CssContext styleModel;
	
	/**
	 * All widgets exist once the constructor returns, so the combo fields are already filled when
	 * setStyle later creates the editors.
	 */
	public BorderPropertiesPanel(Composite parent, int style) {
		super(parent, style);
		initLayout();
	}

	/**
	 * Each call passes the same declaration to all eight editors. On the first call every getter
	 * creates and configures its editor; later calls reuse those instances and only pass them the
	 * new declaration. The eight getters reach all eight editor fields, each exactly once.
	 */
	public void setStyle(CssContext style) {
		styleModel = style;
		CSSStyleDeclaration styleDeclaration = style.getStyle();
		getLeftEditor().setStyle(styleDeclaration);
		getSecondEditor().setStyle(styleDeclaration);
		getBottomEditor().setStyle(styleDeclaration);
		getSecondRightEditor().setStyle(styleDeclaration);
		getRightEditor().setStyle(styleDeclaration);
		getTopEditor().setStyle(styleDeclaration);
		getThirdEditor().setStyle(styleDeclaration);
		getThirdRightEditor().setStyle(styleDeclaration);
	}

	/**
	 * The top group is created before this composite gets its GridLayout. This works because SWT
	 * positions children only when layout runs, not when a child is added. The final setSize gives
	 * a 310 by 342 pixel starting size, which a parent layout may still change.
	 */
	private void initLayout() {
		createTopGroup();
		this.setLayout(new GridLayout());
		createSecondGroup();
		createThirdGroup();
		this.setSize(new Point(310, 342));
	}
	/**
	 * This method initializes topGroup	
	 *
	 */
	private void createTopGroup() {
		// The group fills its cell in both directions but does not claim extra width when the
		// panel is wider than its contents.
		GridData gridData = new GridData();
		gridData.verticalAlignment = GridData.FILL;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = false;
		GridLayout gridLayout = new GridLayout();
		// Three columns give each row a label, an editable value combo and a read-only unit combo.
		// The four label-then-two-combos sequences below therefore form four rows, in the order
		// they are created.
		gridLayout.numColumns = 3;
		topGroup = new Group(this, SWT.NONE);
		topGroup.setText(decode(""));
		// Display.getCurrent returns a display only on the UI thread, so this panel must be
		// constructed there. The system color belongs to the display and must not be disposed by
		// this panel.
		topGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		topGroup.setLayoutData(gridData);
		topGroup.setLayout(gridLayout);
		topValueLabel = new Label(topGroup, SWT.NONE);
		topValueLabel.setText(decode(""));
		createTopValueCombo();
		createTopUnitCombo();
		rightValueLabel = new Label(topGroup, SWT.NONE);
		rightValueLabel.setText(decode(""));
		createRightValueCombo();
		createRightUnitCombo();
		bottomValueLabel = new Label(topGroup, SWT.NONE);
		bottomValueLabel.setText(decode(""));
		createBottomValueCombo();
		createBottomUnitCombo();
		leftValueLabel = new Label(topGroup, SWT.NONE);
		leftValueLabel.setText(decode(""));
		createLeftValueCombo();
		createLeftUnitCombo();
	}
	/**
	 * This method initializes topValueCombo	
	 *
	 */
	private void createTopValueCombo() {
		// SWT.NONE leaves the combo editable, so a value can be typed as well as picked. The 60
		// pixel hint sets its preferred width, and the other value combos in this panel use the
		// same setting.
		GridData gridData = new GridData();
		gridData.widthHint = 60;
		topValueCombo = new Combo(topGroup, SWT.NONE);
		topValueCombo.setLayoutData(gridData);
	}
	/**
	 * This method initializes topUnitCombo	
	 *
	 */
	private void createTopUnitCombo() {
		// SWT.READ_ONLY limits the combo to picking from its list, and 30 pixels is its preferred
		// width. The right, bottom and left unit combos below repeat this pattern.
		GridData gridData1 = new GridData();
		gridData1.widthHint = 30;
		topUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		topUnitCombo.setLayoutData(gridData1);
	}
	/**
	 * This method initializes rightValueCombo	
	 *
	 */
	private void createRightValueCombo() {
		GridData gridData2 = new GridData();
		gridData2.widthHint = 60;
		rightValueCombo = new Combo(topGroup, SWT.NONE);
		rightValueCombo.setLayoutData(gridData2);
	}
	/**
	 * This method initializes rightUnitCombo	
	 *
	 */
	private void createRightUnitCombo() {
		GridData gridData3 = new GridData();
		gridData3.widthHint = 30;
		rightUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		rightUnitCombo.setLayoutData(gridData3);
	}
	/**
	 * This method initializes bottomValueCombo	
	 *
	 */
	private void createBottomValueCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 60;
		bottomValueCombo = new Combo(topGroup, SWT.NONE);
		bottomValueCombo.setLayoutData(gridData4);
	}
	/**
	 * This method initializes bottomUnitCombo	
	 *
	 */
	private void createBottomUnitCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 30;
		bottomUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		bottomUnitCombo.setLayoutData(gridData5);
	}
	/**
	 * This method initializes leftValueCombo	
	 *
	 */
	private void createLeftValueCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 60;
		leftValueCombo = new Combo(topGroup, SWT.NONE);
		leftValueCombo.setLayoutData(gridData6);
	}
	/**
	 * This method initializes leftUnitCombo	
	 *
	 */
	private void createLeftUnitCombo() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 30;
		leftUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		leftUnitCombo.setLayoutData(gridData7);
	}
	/**
	 * This method initializes secondGroup	
	 *
	 */
	private void createSecondGroup() {
		// Unlike the first group, no vertical FILL is set, so this group keeps GridData's default
		// vertical alignment within its row.
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.FILL;
		gridData7.grabExcessHorizontalSpace = false;
		GridLayout gridLayout1 = new GridLayout();
		// Three columns again, giving two rows of label, value combo and unit combo.
		gridLayout1.numColumns = 3;
		secondGroup = new Group(this, SWT.NONE);
		secondGroup.setText(decode(""));
		secondGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		secondGroup.setLayoutData(gridData7);
		secondGroup.setLayout(gridLayout1);
		secondLabel = new Label(secondGroup, SWT.NONE);
		secondLabel.setText(decode(""));
		createSecondValueCombo();
		createSecondUnitCombo();
		secondRightLabel = new Label(secondGroup, SWT.NONE);
		secondRightLabel.setText(decode(""));
		createSecondRightValueCombo();
		createSecondRightUnitCombo();
	}
	/**
	 * This method initializes secondValueCombo	
	 *
	 */
	private void createSecondValueCombo() {
		GridData gridData8 = new GridData();
		gridData8.widthHint = 60;
		secondValueCombo = new Combo(secondGroup, SWT.NONE);
		secondValueCombo.setLayoutData(gridData8);
	}
	/**
	 * This method initializes secondUnitCombo	
	 *
	 */
	private void createSecondUnitCombo() {
		GridData gridData9 = new GridData();
		gridData9.widthHint = 30;
		secondUnitCombo = new Combo(secondGroup, SWT.READ_ONLY);
		secondUnitCombo.setLayoutData(gridData9);
	}
	/**
	 * This method initializes secondRightValueCombo	
	 *
	 */
	private void createSecondRightValueCombo() {
		GridData gridData10 = new GridData();
		gridData10.widthHint = 60;
		secondRightValueCombo = new Combo(secondGroup, SWT.NONE);
		secondRightValueCombo.setLayoutData(gridData10);
	}
	/**
	 * This method initializes secondRightUnitCombo	
	 *
	 */
	private void createSecondRightUnitCombo() {
		GridData gridData11 = new GridData();
		gridData11.widthHint = 30;
		secondRightUnitCombo = new Combo(secondGroup, SWT.READ_ONLY);
		secondRightUnitCombo.setLayoutData(gridData11);
	}
	/**
	 * This method initializes thirdGroup	
	 *
	 */
	private void createThirdGroup() {
		GridData gridData12 = new GridData();
		gridData12.horizontalAlignment = GridData.FILL;
		gridData12.grabExcessHorizontalSpace = false;
		GridLayout gridLayout11 = new GridLayout();
		// Only two columns, because each row here has a label and one value combo with no unit
		// combo. Those combos are bound to FunctionComboEditor instances, which take a single
		// combo.
		gridLayout11.numColumns = 2;
		thirdGroup = new Group(this, SWT.NONE);
		thirdGroup.setText(decode(""));
		thirdGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		thirdGroup.setLayoutData(gridData12);
		thirdGroup.setLayout(gridLayout11);
		thirdLabel = new Label(thirdGroup, SWT.NONE);
		thirdLabel.setText(decode(""));
		createThirdValueCombo();
		thirdRightLabel = new Label(thirdGroup, SWT.NONE);
		thirdRightLabel.setText(decode(""));
		createThirdRightValueCombo();
	}
	/**
	 * This method initializes thirdValueCombo	
	 *
	 */
	private void createThirdValueCombo() {
		GridData gridData13 = new GridData();
		gridData13.widthHint = 60;
		thirdValueCombo = new Combo(thirdGroup, SWT.NONE);
		thirdValueCombo.setLayoutData(gridData13);
	}
	/**
	 * This method initializes thirdRightValueCombo	
	 *
	 */
	private void createThirdRightValueCombo() {
		GridData gridData14 = new GridData();
		gridData14.widthHint = 60;
		thirdRightValueCombo = new Combo(thirdGroup, SWT.NONE);
		thirdRightValueCombo.setLayoutData(gridData14);
	}
	
	/**
	 * The binding is created on the first call and cached, so repeated setStyle calls reuse one
	 * binding per combo pair instead of configuring a new one each time. The combos passed in are
	 * never null here, because the constructor builds every widget before any getter can run. The
	 * other getters in this panel follow the same lazy pattern.
	 */
	private ComboOptionsBinding getTopEditor() {
		if (topEditor==null) {
			topEditor = new ComboOptionsBinding();
			topEditor.setPropertyName(decode(""));
			topEditor.setPresetValues(decode(""));
			topEditor.setShowLengthUnits(true);
			topEditor.setShowNumber(true);
			topEditor.setUnitCombo(topUnitCombo);
			topEditor.setTextCombo(topValueCombo);
		}
		return topEditor;
	}
	
	private ComboOptionsBinding getRightEditor() {
		if (rightEditor==null) {
			rightEditor = new ComboOptionsBinding();
			rightEditor.setPropertyName(decode(""));
			rightEditor.setPresetValues(decode(""));
			rightEditor.setShowLengthUnits(true);
			rightEditor.setShowNumber(true);
			rightEditor.setUnitCombo(rightUnitCombo);
			rightEditor.setTextCombo(rightValueCombo);
		}
		return rightEditor;
	}

	private ComboOptionsBinding getLeftEditor() {
		if (leftEditor==null) {
			leftEditor = new ComboOptionsBinding();
			leftEditor.setPropertyName(decode(""));
			leftEditor.setPresetValues(decode(""));
			leftEditor.setShowLengthUnits(true);
			leftEditor.setShowNumber(true);
			leftEditor.setUnitCombo(bottomUnitCombo);
			leftEditor.setTextCombo(bottomValueCombo);
		}
		return leftEditor;
	}
	
	private ComboOptionsBinding getBottomEditor() {
		if (bottomEditor==null) {
			bottomEditor = new ComboOptionsBinding();
			bottomEditor.setPropertyName(decode(""));
			bottomEditor.setPresetValues(decode(""));
			bottomEditor.setShowLengthUnits(true);
			bottomEditor.setShowNumber(true);
			bottomEditor.setUnitCombo(leftUnitCombo);
			bottomEditor.setTextCombo(leftValueCombo);
		}
		return bottomEditor;
	}

	private ComboOptionsBinding getThirdEditor() {
		if (secondEditor==null) {
			secondEditor = new ComboOptionsBinding();
			secondEditor.setPropertyName(decode(""));
			secondEditor.setPresetValues(decode(""));
			secondEditor.setShowLengthUnits(true);
			secondEditor.setShowNumber(true);
			secondEditor.setUnitCombo(secondUnitCombo);
			secondEditor.setTextCombo(secondValueCombo);
		}
		return secondEditor;
	}

	private ComboOptionsBinding getSecondEditor() {
		if (secondRightEditor==null) {
			secondRightEditor = new ComboOptionsBinding();
			secondRightEditor.setPropertyName(decode(""));
			secondRightEditor.setPresetValues(decode(""));
			secondRightEditor.setShowLengthUnits(true);
			secondRightEditor.setShowNumber(true);
			secondRightEditor.setUnitCombo(secondRightUnitCombo);
			secondRightEditor.setTextCombo(secondRightValueCombo);
		}
		return secondRightEditor;
	}

	/**
	 * A FunctionComboEditor is configured with a property, an option list and one combo. It has no
	 * unit combo and no number or unit flags.
	 */
	private FunctionComboEditor getSecondRightEditor() {
		if (thirdEditor==null) {
			thirdEditor = new FunctionComboEditor();
			thirdEditor.setProperty(decode(""));
			thirdEditor.setOptions(decode(""));
			thirdEditor.setCombo(thirdValueCombo);
		}
		return thirdEditor;
	}

	private FunctionComboEditor getThirdRightEditor() {
		if (thirdRightEditor==null) {
			thirdRightEditor = new FunctionComboEditor();
			thirdRightEditor.setProperty(decode(""));
			thirdRightEditor.setOptions(decode(""));
			thirdRightEditor.setCombo(thirdRightValueCombo);
		}
		return thirdRightEditor;
	}

	// Decodes an encoded string constant with a repeating five-key XOR.
	private static String decode(String value) {
		// Each character is XORed in place with one of five keys chosen by its index modulo 5. For
		// example, indexes 0 and 5 share the first key, and index 7 falls into case 2. XOR is its
		// own inverse, so running the result through this method again restores the input.
		char[] chars = value.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++)
			switch (i % 5) {
			case 0:
				chars[i] ^= 0x25;
				break;
			case 1:
				chars[i] ^= 0x1e;
				break;
			case 2:
				chars[i] ^= 0x5f;
				break;
			case 3:
				chars[i] ^= 0x22;
				break;
			// Index modulo 5 equal to 4 is the only value left for the default branch.
			default:
				chars[i] ^= 0x1e;
				break;
			}
		return new String(chars);
	}
	
}
