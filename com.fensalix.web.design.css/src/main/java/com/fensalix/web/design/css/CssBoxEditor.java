/*
 * Builds an SWT panel of labelled combo boxes in two blue-titled groups and keeps them in step
 * with the style declaration of a ParserContext. setRule stores the context and hands its
 * declaration to five ComboBinding objects, then applyStyleValue copies one property into a
 * separate working declaration that four ComboPairEditor objects (a value combo plus a unit combo
 * each) read. When any pair editor reports a change, commitChanges calls writeBoxValue, which
 * reads four values back from the working declaration and writes one combined value into the
 * context's own declaration. Bindings and editors are created lazily by their getters, and each
 * getter needs its combo to exist already, so widgets are built first.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editors.ChangeListener;
import com.fensalix.web.design.css.editors.ComboBinding;
import com.fensalix.web.design.css.editors.ComboPairEditor;
import com.fensalix.web.design.css.model.ParserContext;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.Rect;

/**
 * A CSS Box Editor.
 */
public class CssBoxEditor extends Composite {

	/**
	 * Passed as the priority argument of every setProperty call in this class.
	 */
	private static final String EMPTY = "";

	// Controls
	private Group topGroup = null;
	private Label topLabel = null;
	private Combo topCombo = null;
	private Label secondLabel = null;
	private Combo secondCombo = null;
	private Group secondGroup = null;
	private Label secondGroupLabel = null;
	/**
	 * Sits in the second group after its label and is bound to a declaration by widthBinder.
	 */
	private Combo widthCombo = null;
	private Group innerGroup = null;
	private Label innerLabelA = null;
	/**
	 * The eight inner combos form four value/unit pairs (A/B, C/D, E/F, G/H), which belong to the
	 * first, second, third and fourth pair editors in that order.
	 */
	private Combo innerComboA = null;
	private Combo innerComboB = null;
	private Label innerLabelB = null;
	private Combo innerComboC = null;
	private Combo innerComboD = null;
	private Label innerLabelC = null;
	private Combo innerComboE = null;
	private Combo innerComboF = null;
	private Label innerLabelD = null;
	private Combo innerComboG = null;
	private Combo innerComboH = null;


	private Label thirdLabel = null;
	/**
	 * Bound by boxBinder, not by thirdBinder.
	 */
	private Combo thirdCombo = null;

	// Data binding
	private ComboBinding boxBinder = null;
	private Label fourthLabel = null;
	/**
	 * Bound by thirdBinder, so binder names do not line up with combo names.
	 */
	private Combo fourthCombo = null;
	private ComboBinding topBinder = null;
	private ComboBinding secondBinder = null;
	private ComboBinding thirdBinder = null;
	private ComboBinding widthBinder = null;
	private ComboPairEditor firstEditor = null;
	private ComboPairEditor secondEditor = null;
	private Combo spareCombo1 = null;
	private ComboPairEditor thirdEditor = null;
	private Combo spareCombo2 = null;
	private ComboPairEditor fourthEditor = null;
	private Combo spareCombo3 = null;

	// State
	private ParserContext currentRule;
	/**
	 * Working declaration built by applyStyleValue; the pair editors are given it and
	 * writeBoxValue reads it. It is null until setRule has run, so no change may be committed
	 * before then.
	 */
	CSSStyleDeclaration declaration;

	/**
	 * @param parent
	 * @param style
	 */
	public CssBoxEditor(Composite parent, int style) {
		super(parent, style);
		// Widgets must exist before createLayoutAndBuild, because getBoxBinder attaches thirdCombo
		// at creation and would otherwise store a null combo.
		initLayout();
		createLayoutAndBuild();
	}

	private void createLayoutAndBuild() {
		// Calling the getter here creates boxBinder during construction and fills it with sixteen
		// item choices, indexes 0 to 15.
		getBoxBinder().setItemChoices(new String[]{
				decode(""), // 0
				decode(""), // 1
				decode(""), // 2
				decode(""), // 3
				decode(""), // 4
				decode(""), // 5
				decode(""), // 6
				decode(""), // 7
				decode(""), // 8
				decode(""), // 9
				decode(""), // 10
				decode(""), // 11
				decode(""), // 12
				decode(""), // 13
				decode(""), // 14
				decode(""), // 15
		});
	}

	private void initLayout() {
		setLayout(new GridLayout());
		createTopGroup();
		createSecondGroup();
		// Initial size of 448 by 352 pixels; later layout passes may change it.
		this.setSize(new Point(448, 352));
	}

	/**
	 * This method initializes topGroup
	 */
	private void createTopGroup() {

		// Two columns so each label and the combo created right after it share one row, which
		// gives four rows; GridLayout places children in creation order.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		GridData gridData = new GridData();
		gridData.verticalSpan = 2;
		gridData.horizontalAlignment = GridData.FILL;

		topGroup = new Group(this, SWT.NONE);
		topGroup.setText(decode(""));
		topGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		topGroup.setLayoutData(gridData);
		topGroup.setLayout(gridLayout);

		topLabel = new Label(topGroup, SWT.NONE);
		topLabel.setText(decode(""));
		// Each combo must be created right after its label, or the label/combo rows shift.
		createTopCombo();
		secondLabel = new Label(topGroup, SWT.NONE);
		secondLabel.setText(decode(""));
		createSecondCombo();
		thirdLabel = new Label(topGroup, SWT.NONE);
		thirdLabel.setText(decode(""));
		createThirdCombo();
		fourthLabel = new Label(topGroup, SWT.NONE);
		fourthLabel.setText(decode(""));
		createFourthCombo();

	}

	private void createTopCombo() {
		GridData gridData = new GridData();
		// All four combos in the top group get the same 130-pixel width hint.
		gridData.widthHint = 130;
		topCombo = new Combo(topGroup, SWT.NONE);
		topCombo.setLayoutData(gridData);
	}

	private void createSecondCombo() {
		GridData gridData = new GridData();
		gridData.widthHint = 130;
		secondCombo = new Combo(topGroup, SWT.NONE);
		secondCombo.setLayoutData(gridData);
	}

	/**
	 * This method initializes secondGroup
	 */
	private void createSecondGroup() {
		GridData gridData = new GridData();
		// Only horizontal fill is set here, unlike the top group, which also spans two rows.
		gridData.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;

		secondGroup = new Group(this, SWT.NONE);
		secondGroup.setText(decode(""));
		secondGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		secondGroup.setLayoutData(gridData);
		secondGroup.setLayout(gridLayout);

		secondGroupLabel = new Label(secondGroup, SWT.NONE);
		secondGroupLabel.setText(decode(""));
		createWidthCombo();
		// The inner group spans both columns, so it takes a full row below the label and width
		// combo.
		createInnerGroup();
	}

	private void createWidthCombo() {
		GridData gridData = new GridData();
		gridData.widthHint = 60;
		widthCombo = new Combo(secondGroup, SWT.NONE);
		widthCombo.setLayoutData(gridData);
	}

	/**
	 * This method initializes innerGroup
	 */
	private void createInnerGroup() {
		GridLayout gridLayout1 = new GridLayout();
		// Three columns give each row a label, a 60-pixel value combo and a 30-pixel unit combo.
		gridLayout1.numColumns = 3;
		GridData gridData1 = new GridData();
		gridData1.horizontalSpan = 2;
		innerGroup = new Group(secondGroup, SWT.NONE);
		innerGroup.setText(decode(""));
		innerGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		innerGroup.setLayout(gridLayout1);
		innerGroup.setLayoutData(gridData1);
		innerLabelA = new Label(innerGroup, SWT.NONE);
		innerLabelA.setText(decode(""));
		createInnerComboA();
		createInnerComboB();
		innerLabelB = new Label(innerGroup, SWT.NONE);
		innerLabelB.setText(decode(""));
		createInnerComboC();
		createInnerComboD();
		innerLabelC = new Label(innerGroup, SWT.NONE);
		innerLabelC.setText(decode(""));
		createInnerComboE();
		createInnerComboF();
		innerLabelD = new Label(innerGroup, SWT.NONE);
		innerLabelD.setText(decode(""));
		createInnerComboG();
		createInnerComboH();
	}

	/**
	 * This method initializes innerComboA
	 */
	private void createInnerComboA() {
		// Value field of the first pair editor.
		GridData gridData6 = new GridData();
		gridData6.widthHint = 60;
		innerComboA = new Combo(innerGroup, SWT.NONE);
		innerComboA.setLayoutData(gridData6);
	}

	/**
	 * This method initializes innerComboB
	 */
	private void createInnerComboB() {
		// Unit field of the first pair editor.
		GridData gridData8 = new GridData();
		gridData8.widthHint = 30;
		innerComboB = new Combo(innerGroup, SWT.NONE);
		innerComboB.setLayoutData(gridData8);
	}

	/**
	 * This method initializes innerComboC
	 */
	private void createInnerComboC() {
		GridData gridData12 = new GridData();
		gridData12.widthHint = 60;
		innerComboC = new Combo(innerGroup, SWT.NONE);
		innerComboC.setLayoutData(gridData12);
	}

	/**
	 * This method initializes innerComboD
	 */
	private void createInnerComboD() {
		GridData gridData15 = new GridData();
		gridData15.widthHint = 30;
		innerComboD = new Combo(innerGroup, SWT.NONE);
		innerComboD.setLayoutData(gridData15);
	}

	/**
	 * This method initializes innerComboE
	 */
	private void createInnerComboE() {
		GridData gridData18 = new GridData();
		gridData18.widthHint = 60;
		innerComboE = new Combo(innerGroup, SWT.NONE);
		innerComboE.setLayoutData(gridData18);
	}

	/**
	 * This method initializes innerComboF
	 */
	private void createInnerComboF() {
		GridData gridData21 = new GridData();
		gridData21.widthHint = 30;
		innerComboF = new Combo(innerGroup, SWT.NONE);
		innerComboF.setLayoutData(gridData21);
	}

	/**
	 * This method initializes innerComboG
	 */
	private void createInnerComboG() {
		GridData gridData24 = new GridData();
		gridData24.widthHint = 60;
		innerComboG = new Combo(innerGroup, SWT.NONE);
		innerComboG.setLayoutData(gridData24);
	}

	/**
	 * This method initializes innerComboH
	 */
	private void createInnerComboH() {
		GridData gridData27 = new GridData();
		gridData27.widthHint = 30;
		innerComboH = new Combo(innerGroup, SWT.NONE);
		innerComboH.setLayoutData(gridData27);
	}

	/**
	 * This method initializes thirdCombo
	 */
	private void createThirdCombo() {
		GridData gridData = new GridData();
		gridData.widthHint = 130;
		thirdCombo = new Combo(topGroup, SWT.NONE);
		thirdCombo.setLayoutData(gridData);
	}

	/**
	 * Created on first call; thirdCombo must already exist because it is attached here and not
	 * again later.
	 */
	private ComboBinding getBoxBinder() {
		if (boxBinder == null) {
			boxBinder = new ComboBinding();
			boxBinder.setPropertyName(decode(""));
			boxBinder.setItems(decode(""));
			boxBinder.setCombo(thirdCombo);
		}
		return boxBinder;
	}

	/**
	 * This method initializes fourthCombo
	 */
	private void createFourthCombo() {
		GridData gridData = new GridData();
		gridData.widthHint = 130;
		fourthCombo = new Combo(topGroup, SWT.NONE);
		fourthCombo.setLayoutData(gridData);
	}

	/**
	 * Same lazy pattern as getBoxBinder; the first call, from setRule, creates the binder and
	 * attaches topCombo.
	 */
	private ComboBinding getTopBinder() {
		if (topBinder == null) {
			topBinder = new ComboBinding();
			topBinder.setPropertyName(decode(""));
			topBinder.setItems(decode(""));
			topBinder.setCombo(topCombo);
		}
		return topBinder;
	}

	private ComboBinding getSecondBinder() {
		if (secondBinder == null) {
			secondBinder = new ComboBinding();
			secondBinder.setPropertyName(decode(""));
			secondBinder.setItems(decode(""));
			secondBinder.setCombo(secondCombo);
		}
		return secondBinder;
	}

	/**
	 * Attaches fourthCombo, even though a combo named thirdCombo exists.
	 */
	private ComboBinding getThirdBinder() {
		if (thirdBinder == null) {
			thirdBinder = new ComboBinding();
			thirdBinder.setPropertyName(decode(""));
			thirdBinder.setItems(decode(""));
			thirdBinder.setCombo(fourthCombo);
		}
		return thirdBinder;
	}

	private ComboBinding getWidthBinder() {
		if (widthBinder == null) {
			widthBinder = new ComboBinding();
			widthBinder.setPropertyName(decode(""));
			widthBinder.setItems(decode(""));
			widthBinder.setCombo(widthCombo);
		}
		return widthBinder;
	}

	/**
	 * Pairs innerComboA (value) with innerComboB (unit) and allows length units. Its listener
	 * commits all four sides through writeBoxValue, not just this one, and is added only once
	 * because the editor is built once.
	 */
	private ComboPairEditor getFirstEditor() {
		if (firstEditor == null) {
			firstEditor = new ComboPairEditor();
			firstEditor.setAllowLengthUnits(true);
			firstEditor.setItems(decode(""));
			firstEditor.setUnitField(innerComboB);
			firstEditor.setValueField(innerComboA);
			firstEditor.setPropertyName(decode(""));
			firstEditor.addChangeListener(new ChangeListener() {
				public void changed(EventObject obj) {
					commitChanges(CssBoxEditor.this);
				}
			});
		}
		return firstEditor;
	}

	/**
	 * Same setup as the first editor, for the innerComboC/innerComboD pair.
	 */
	private ComboPairEditor getSecondEditor() {
		if (secondEditor == null) {
			secondEditor = new ComboPairEditor();
			secondEditor.setPropertyName(decode(""));
			secondEditor.setItems(decode(""));
			secondEditor.setUnitField(innerComboD);
			secondEditor.setValueField(innerComboC);
			secondEditor.setAllowLengthUnits(true);
			secondEditor.addChangeListener(new ChangeListener() {
				public void changed(EventObject obj) {
					commitChanges(CssBoxEditor.this);
				}
			});
		}
		return secondEditor;
	}

	/**
	 * Same setup, for the innerComboE/innerComboF pair.
	 */
	private ComboPairEditor getThirdEditor() {
		if (thirdEditor == null) {
			thirdEditor = new ComboPairEditor();
			thirdEditor.setPropertyName(decode(""));
			thirdEditor.setItems(decode(""));
			thirdEditor.setUnitField(innerComboF);
			thirdEditor.setValueField(innerComboE);
			thirdEditor.setAllowLengthUnits(true);
			thirdEditor.addChangeListener(new ChangeListener() {
				public void changed(EventObject obj) {
					commitChanges(CssBoxEditor.this);
				}
			});
		}
		return thirdEditor;
	}

	/**
	 * Same setup, for the innerComboG/innerComboH pair.
	 */
	private ComboPairEditor getFourthEditor() {
		if (fourthEditor == null) {
			fourthEditor = new ComboPairEditor();
			fourthEditor.setPropertyName(decode(""));
			fourthEditor.setItems(decode(""));
			fourthEditor.setUnitField(innerComboH);
			fourthEditor.setValueField(innerComboG);
			fourthEditor.setAllowLengthUnits(true);
			fourthEditor.addChangeListener(new ChangeListener() {
				public void changed(EventObject obj) {
					commitChanges(CssBoxEditor.this);
				}
			});
		}
		return fourthEditor;
	}

	/**
	 * @param rule
	 */
	public void setRule(ParserContext rule) {
		// rule must not be null, since its declaration is read at once. The binders get the rule's
		// own declaration, while the pair editors get the working declaration built below.
		currentRule = rule;
		
		// update controls
		CSSStyleDeclaration declaration = rule.getDeclaration();
		getSecondBinder().setStyle(declaration);
		getBoxBinder().setStyle(declaration);
		getTopBinder().setStyle(declaration);
		getWidthBinder().setStyle(declaration);
		getThirdBinder().setStyle(declaration);

		// Must run after currentRule is set, because it reads from it.
		applyStyleValue();
	}

	/**
	 * Apply CSS style value. 
	 */
	private void applyStyleValue() {
		// A fresh working declaration is made on each call. If the value is missing or not
		// primitive, the editors get it without any of the four properties set.
		CSSValue itemValue = currentRule.getDeclaration().getPropertyCSSValue(
				decode(""));
		declaration = currentRule.createDeclaration();
		boolean applyAll = true;
		if (itemValue != null
				&& itemValue.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
			CSSPrimitiveValue primitiveItem = (CSSPrimitiveValue) itemValue;
			// A rect value has its top, right, bottom and left parts copied, each into its own
			// property.
			if (primitiveItem.getPrimitiveType() == CSSPrimitiveValue.CSS_RECT) {
				Rect rct = primitiveItem.getRectValue();
				declaration.setProperty(decode(""), rct
						.getTop().getCssText(), EMPTY);
				declaration.setProperty(decode(""), rct
						.getRight().getCssText(), EMPTY);
				declaration.setProperty(decode(""), rct
						.getBottom().getCssText(), EMPTY);
				declaration.setProperty(decode(""), rct
						.getLeft().getCssText(), EMPTY);
				// After a rect, applyAll is false when CSSStylesView.skipFlag is 0, so only the
				// rect parts stay. Otherwise the four properties are overwritten with the rect's
				// whole text below.
				applyAll = (CSSStylesView.skipFlag != 0);
			}
			if (applyAll) {
				// A primitive that is not a rect takes this path. For example, a value with text T
				// sets all four properties to T.
				String cssValue = primitiveItem.getCssText();
				declaration.setProperty(decode(""), cssValue, EMPTY);
				declaration.setProperty(decode(""), cssValue, EMPTY);
				declaration.setProperty(decode(""), cssValue, EMPTY);
				declaration.setProperty(decode(""), cssValue, EMPTY);
			}
		}

		// The first call of each getter creates that editor and its listener; later calls only
		// rebind it to the new working declaration.
		getFourthEditor().setStyle(declaration);
		getSecondEditor().setStyle(declaration);
		getFirstEditor().setStyle(declaration);
		getThirdEditor().setStyle(declaration);
	}

	/**
	 * Save the changes in 'current rule'.
	 */
	private void writeBoxValue() {
		// Under the DOM CSS interface, getPropertyValue returns an empty string for a property
		// that is not set, which the checks below rely on.
		String topValue = declaration.getPropertyValue(decode(""));
		String rightValue = declaration.getPropertyValue(decode(""));
		String bottomValue = declaration.getPropertyValue(decode(""));
		String leftValue = declaration.getPropertyValue(decode(""));

		// An empty side is replaced by a default before the comparison, so an unset side still
		// counts in the all-equal test.
		if (topValue.length() == 0)
			topValue = decode("");
		if (rightValue.length() == 0)
			rightValue = decode("");
		if (bottomValue.length() == 0)
			bottomValue = decode("");
		if (leftValue.length() == 0)
			leftValue = decode("");

		// The short single-value form is written only when all four sides match and skipFlag is 0.
		// Otherwise execution falls through to the combined form.
		if (topValue.equalsIgnoreCase(decode(""))
				&& rightValue.equalsIgnoreCase(decode(""))
				&& bottomValue.equalsIgnoreCase(decode(""))
				&& leftValue.equalsIgnoreCase(decode(""))) {
			String newVal = decode("");
			if (CSSStylesView.skipFlag == 0) {
				currentRule.getDeclaration().setProperty(decode(""),
						newVal, EMPTY);
				return;
			}
		}

		// Joins the sides in the fixed order top, right, bottom, left.
		String newVal = decode("") + topValue + EMPTY + rightValue
				+ EMPTY + bottomValue + EMPTY + leftValue + EMPTY;
		currentRule.getDeclaration().setProperty(decode(""), newVal, EMPTY);
	}

	/**
	 * Static bridge that the anonymous change listeners call with the enclosing instance.
	 */
	static void commitChanges(CssBoxEditor instance) {
		instance.writeBoxValue();
	}
	
	/**
	 * XORs each character with a key character chosen by its index modulo 5, so the key repeats
	 * every five characters. Applying it twice returns the input, and empty input gives an empty
	 * result.
	 */
	private static String decode(String s) {
		char[] x = s.toCharArray();
		int n = x.length;
		for (int i = 0; i < n; i++) {
			char c = x[i];
			char k;
			// Index 4 of each cycle takes the default branch. For example, index 7 gives 7 % 5 = 2
			// and uses that case's key.
			switch (i % 5) {
			default:
				k = 'K';
				break;
			case 0:
				k = ' ';
				break;
			case 1:
				k = '[';
				break;
			case 2:
				k = '"';
				break;
			case 3:
				k = 'd';
				break;
			}
			x[i] = (char) (c ^ k);
		}
		return new String(x);
	}
}
