/*
 * Builds an SWT panel of three titled groups holding five editable combos, each preceded by a
 * label, and links each combo to its own FunctionComboEditor. setStyle takes the
 * CSSStyleDeclaration from a CssContext and passes it to all five editors, creating each one on
 * first use. Captions and each editor's property name and option list come from this file's decode
 * method.
 */
package com.fensalix.web.design.css;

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

public class BoxPropertiesPanel extends Composite {

	private CssContext styleModel;

	private Group topGroup = null;
	private Group middleGroup = null;
	private Group bottomGroup = null;
	private Label topLabel = null;
	private Combo topCombo = null;
	private Label secondLabel = null;
	private Combo secondCombo = null;
	private Label thirdLabel = null;
	private Combo thirdCombo = null;
	private Label fourthLabel = null;
	private Combo fourthCombo = null;
	private Label fifthLabel = null;
	private Combo fifthCombo = null;
	private FunctionComboEditor topBinding = null;
	private FunctionComboEditor secondBinding = null;
	private FunctionComboEditor thirdBinding = null;
	private FunctionComboEditor fourthBinding = null;
	private FunctionComboEditor fifthBinding = null;

	/**
	 * All widgets exist once the constructor returns, so the editors that setStyle creates later
	 * receive non-null combos.
	 */
	public BoxPropertiesPanel(Composite parent, int style) {
		super(parent, style);
		initLayout();
	}
	/**
	 * Groups are created top to bottom, and the composite's one-column GridLayout stacks them
	 * vertically in that order. The 274 by 257 pixel size is only a starting size.
	 */
	private void initLayout() {
		createTopGroup();
		this.setLayout(new GridLayout());
		createMiddleGroup();
		createBottomGroup();
		this.setSize(new Point(274, 257));
	}

	/**
	 * The five getters together fill all five binding fields once. Later calls give the new
	 * declaration to the same editor instances.
	 */
	public void setStyle(CssContext style) {
		styleModel = style;
		CSSStyleDeclaration styleDeclaration = style.getStyle();
		getTopBinding().setStyle(styleDeclaration);
		getSecondBinding().setStyle(styleDeclaration);
		getFifthBinding().setStyle(styleDeclaration);
		getFourthBindingAlt().setStyle(styleDeclaration);
		getFourthBinding().setStyle(styleDeclaration);
	}

	/**
	 * This method initializes topGroup	
	 *
	 */
	private void createTopGroup() {
		// Each label gets its own GridData, because SWT does not allow one layout data object to
		// be shared between controls.
		GridData gridData6 = new GridData();
		gridData6.widthHint = 80;
		GridData gridData5 = new GridData();
		gridData5.widthHint = 80;
		GridLayout gridLayout21 = new GridLayout();
		// Two columns, each row holding an 80 pixel label and a 60 pixel combo, so the two
		// label-combo pairs below form two rows.
		gridLayout21.numColumns = 2;
		topGroup = new Group(this, SWT.NONE);
		topGroup.setText(decode(""));
		topGroup.setLayout(gridLayout21);
		topGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		topLabel = new Label(topGroup, SWT.NONE);
		topLabel.setText(decode(""));
		topLabel.setLayoutData(gridData5);
		createTopCombo();
		secondLabel = new Label(topGroup, SWT.NONE);
		secondLabel.setText(decode(""));
		secondLabel.setLayoutData(gridData6);
		createSecondCombo();
	}
	/**
	 * This method initializes middleGroup	
	 *
	 */
	private void createMiddleGroup() {
		GridData gridData3 = new GridData();
		gridData3.widthHint = 80;
		GridData gridData4 = new GridData();
		gridData4.widthHint = 80;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		middleGroup = new Group(this, SWT.NONE);
		middleGroup.setText(decode(""));
		middleGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		middleGroup.setLayout(gridLayout2);
		thirdLabel = new Label(middleGroup, SWT.NONE);
		thirdLabel.setText(decode(""));
		thirdLabel.setLayoutData(gridData4);
		createThirdCombo();
		fourthLabel = new Label(middleGroup, SWT.NONE);
		fourthLabel.setText(decode(""));
		fourthLabel.setLayoutData(gridData3);
		createFourthCombo();
	}
	/**
	 * This method initializes bottomGroup	
	 *
	 */
	private void createBottomGroup() {
		// This group holds a single label and combo, so it forms one row.
		GridData gridData1 = new GridData();
		gridData1.widthHint = 80;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;
		bottomGroup = new Group(this, SWT.NONE);
		bottomGroup.setText(decode(""));
		bottomGroup.setLayout(gridLayout1);
		bottomGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		fifthLabel = new Label(bottomGroup, SWT.NONE);
		fifthLabel.setText(decode(""));
		fifthLabel.setLayoutData(gridData1);
		createFifthCombo();
	}
	/**
	 * This method initializes topCombo	
	 *
	 */
	private void createTopCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 60;
		// SWT.NONE keeps the combo editable, so free text can be entered besides the listed
		// options. The other four combos use the same style and 60 pixel hint.
		topCombo = new Combo(topGroup, SWT.NONE);
		topCombo.setLayoutData(gridData4);
	}
	/**
	 * This method initializes secondCombo	
	 *
	 */
	private void createSecondCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 60;
		secondCombo = new Combo(topGroup, SWT.NONE);
		secondCombo.setLayoutData(gridData5);
	}
	/**
	 * This method initializes thirdCombo	
	 *
	 */
	private void createThirdCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 60;
		thirdCombo = new Combo(middleGroup, SWT.NONE);
		thirdCombo.setLayoutData(gridData6);
	}
	/**
	 * This method initializes fourthCombo	
	 *
	 */
	private void createFourthCombo() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 60;
		fourthCombo = new Combo(middleGroup, SWT.NONE);
		fourthCombo.setLayoutData(gridData7);
	}
	/**
	 * This method initializes fifthCombo	
	 *
	 */
	private void createFifthCombo() {
		GridData gridData8 = new GridData();
		gridData8.widthHint = 60;
		fifthCombo = new Combo(bottomGroup, SWT.NONE);
		fifthCombo.setLayoutData(gridData8);
	}

	/**
	 * The editor is created and bound to topCombo only on the first call, then returned from the
	 * field. The other four getters follow this pattern, each with its own combo, so no combo gets
	 * a second editor.
	 */
	private FunctionComboEditor getTopBinding() {
		if (topBinding == null) {
			topBinding = new FunctionComboEditor();
			topBinding.setProperty(decode(""));
			topBinding.setOptions(decode(""));
			topBinding.setCombo(topCombo);
		}
		return topBinding;
	}
	private FunctionComboEditor getFourthBinding() {
		if (secondBinding == null) {
			secondBinding = new FunctionComboEditor();
			secondBinding.setProperty(decode(""));
			secondBinding.setOptions(decode(""));
			secondBinding.setCombo(secondCombo);
		}
		return secondBinding;
	}
	private FunctionComboEditor getFourthBindingAlt() {
		if (thirdBinding == null) {
			thirdBinding = new FunctionComboEditor();
			thirdBinding.setProperty(decode(""));
			thirdBinding.setOptions(decode(""));
			thirdBinding.setCombo(thirdCombo);
		}
		return thirdBinding;
	}
	private FunctionComboEditor getFifthBinding() {
		if (fourthBinding == null) {
			fourthBinding = new FunctionComboEditor();
			fourthBinding.setProperty(decode(""));
			fourthBinding.setOptions(decode(""));
			fourthBinding.setCombo(fourthCombo);
		}
		return fourthBinding;
	}
	private FunctionComboEditor getSecondBinding() {
		if (fifthBinding == null) {
			fifthBinding = new FunctionComboEditor();
			fifthBinding.setProperty(decode(""));
			fifthBinding.setOptions(decode(""));
			fifthBinding.setCombo(fifthCombo);
		}
		return fifthBinding;
	}
	// Decodes an encoded string constant with a repeating five-key XOR.
	private static String decode(String value) {
		// Each character is XORed in place with a key chosen by its index modulo 5. For example,
		// index 6 uses case 1, and index 9 reaches the default branch. Running the output through
		// this method again restores the input.
		char[] chars = value.toCharArray();
		for (int i = 0, length = chars.length; i < length; i++)
			switch (i % 5) {
				case 0:
					chars[i] ^= 0x45;
					break;
				case 1:
					chars[i] ^= 0x3f;
					break;
				case 2:
					chars[i] ^= 0x45;
					break;
				case 3:
					chars[i] ^= 0x49;
					break;
				default:
					chars[i] ^= 0x14;
					break;
			}		
		return new String(chars);
	}
}
