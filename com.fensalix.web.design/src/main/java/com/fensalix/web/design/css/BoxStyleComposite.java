/*
 * Builds an SWT panel for box-related CSS properties: an outer group of four labelled combos, and
 * a size group holding one combo plus a nested group that edits four sides, each as a value combo
 * and a unit combo. The row and size combos are bound through FunctionComboEditor directly to the
 * rule's style. The side editors instead work on a separate declaration. refreshStyle fills it by
 * splitting one shorthand value from the rule, and every side edit triggers commitShorthand, which
 * joins the four sides and writes one shorthand property back. Calls go constructor, then
 * setStyleRule, and only then can side edits reach commitShorthand.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.cache.CssContext;
import com.fensalix.web.design.css.editor.ComboOptionsBinding;
import com.fensalix.web.design.css.editor.EditListener;
import com.fensalix.web.design.css.editor.FunctionComboEditor;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.Rect;

public class BoxStyleComposite extends Composite {

	private Group outerGroup = null;

	private Label row1Label = null;

	private Combo row1Combo = null;

	// Second row
	private Label row2Label = null;

	private Combo row2Combo = null;

	// Size group
	private Group sizeGroup = null;

	private Label sizeLabel = null;

	private Combo sizeCombo = null;

	// Sides group
	private Group sidesGroup = null;

	private Label topLabel = null;

	private Combo topValueCombo = null;

	private Combo topUnitCombo = null;

	private Label rightLabel = null;

	private Combo rightValueCombo = null;

	private Combo rightUnitCombo = null;

	private Label bottomLabel = null;

	private Combo bottomValueCombo = null;

	private Combo bottomUnitCombo = null;

	private Label leftLabel = null;

	private Combo leftValueCombo = null;

	private Combo leftUnitCombo = null;

	private Label row3Label = null;

	private Combo row3Combo = null;

	/**
	 * Created in the constructor by populateChoices, unlike the other FunctionComboEditors, which
	 * first appear in setStyleRule.
	 */
	private FunctionComboEditor thirdComboBinder = null;

	private Label row4Label = null;

	private Combo row4Combo = null;

	private FunctionComboEditor firstComboBinder = null;

	private FunctionComboEditor secondComboBinder = null;

	private FunctionComboEditor fourthComboBinder = null;

	private FunctionComboEditor sizeComboBinder = null;

	/**
	 * Side editors are created in refreshStyle. They are bound to styleDeclaration, not to the
	 * rule's style.
	 */
	private ComboOptionsBinding topSideEditor = null;

	private ComboOptionsBinding rightSideEditor = null;

	private Combo extraCombo1 = null;

	private ComboOptionsBinding bottomSideEditor = null;

	private Combo extraCombo2 = null;

	private ComboOptionsBinding leftSideEditor = null;

	private Combo extraCombo3 = null;

	private CssContext styleRule;

	/**
	 * Working copy holding the four side values. refreshStyle replaces it with a new declaration
	 * each time, and commitShorthand reads from it.
	 */
	CSSStyleDeclaration styleDeclaration;

	/**
	 * Passed as the priority argument of every setProperty call and appended after each part of
	 * the joined shorthand.
	 */
	private static final String EMPTY_TEXT = "";

	public BoxStyleComposite(Composite parent, int style) {
		super(parent, style);
		// buildLayout must run before populateChoices. The latter creates the third binder, which
		// captures row3Combo at creation and would capture null if the combo did not exist yet.
		buildLayout();
		populateChoices();
	}

	private void populateChoices() {
		// Gives the third binder a fixed list of sixteen choices. Because the binder is created
		// here, it keeps this list when setStyleRule later rebinds its style.
		getThirdComboBinder().setOptionItems(
				new String[] { xorDecode(""), xorDecode(""),
						xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""),
						xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""), xorDecode(""),
						xorDecode(""), xorDecode(""), xorDecode("") });
	}

	/**
	 * This method initializes this
	 */
	private void buildLayout() {
		// A one-column grid stacks the outer group above the size group. The panel size set
		// afterwards is only a starting size for the parent layout.
		setLayout(new GridLayout());
		buildOuterGroup();
		buildSizeGroup();
		this.setSize(new Point(448, 352));
	}

	/**
	 * This method initializes outerGroup
	 * 
	 */
	private void buildOuterGroup() {
		GridLayout gridLayout9 = new GridLayout();
		// Two columns pair each label with the combo created right after it, giving four label and
		// combo rows.
		gridLayout9.numColumns = 2;
		GridData gridData = new GridData();
		// Spans two rows of the panel's one-column grid, alongside the size group below it.
		gridData.verticalSpan = 2;
		gridData.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		outerGroup = new Group(this, org.eclipse.swt.SWT.NONE);
		outerGroup.setText(xorDecode(""));
		outerGroup.setForeground(org.eclipse.swt.widgets.Display.getCurrent()
				.getSystemColor(org.eclipse.swt.SWT.COLOR_BLUE));
		outerGroup.setLayoutData(gridData);
		outerGroup.setLayout(gridLayout9);
		row1Label = new Label(outerGroup, SWT.NONE);
		row1Label.setText(xorDecode(""));
		createFirstCombo();
		row2Label = new Label(outerGroup, SWT.NONE);
		row2Label.setText(xorDecode(""));
		createSecondCombo();
		row3Label = new Label(outerGroup, SWT.NONE);
		row3Label.setText(xorDecode(""));
		createThirdCombo();
		row4Label = new Label(outerGroup, SWT.NONE);
		row4Label.setText(xorDecode(""));
		createFourthCombo();
	}

	/**
	 * This method initializes row1Combo
	 * 
	 */
	private void createFirstCombo() {
		GridData gridData1 = new GridData();
		// All four outer combos share a width hint of 130.
		gridData1.widthHint = 130;
		row1Combo = new Combo(outerGroup, SWT.NONE);
		row1Combo.setLayoutData(gridData1);
	}

	/**
	 * This method initializes row2Combo
	 * 
	 */
	private void createSecondCombo() {
		GridData gridData12 = new GridData();
		gridData12.widthHint = 130;
		row2Combo = new Combo(outerGroup, SWT.NONE);
		row2Combo.setLayoutData(gridData12);
	}

	/**
	 * This method initializes sizeGroup
	 * 
	 */
	private void buildSizeGroup() {
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = org.eclipse.swt.layout.GridData.FILL;
		GridLayout gridLayout2 = new GridLayout();
		// Two columns: the size label and combo share the first row, and the sides group fills the
		// next.
		gridLayout2.numColumns = 2;
		sizeGroup = new Group(this, org.eclipse.swt.SWT.NONE);
		sizeGroup.setText(xorDecode(""));
		sizeGroup.setForeground(org.eclipse.swt.widgets.Display.getCurrent()
				.getSystemColor(org.eclipse.swt.SWT.COLOR_BLUE));
		sizeGroup.setLayoutData(gridData7);
		sizeGroup.setLayout(gridLayout2);
		sizeLabel = new Label(sizeGroup, SWT.NONE);
		sizeLabel.setText(xorDecode(""));
		createSizeCombo();
		// Built last so the sides group lands in the row after the size label and combo.
		buildSidesGroup();
	}

	/**
	 * This method initializes sizeCombo
	 * 
	 */
	private void createSizeCombo() {
		GridData gridData13 = new GridData();
		gridData13.widthHint = 60;
		sizeCombo = new Combo(sizeGroup, SWT.NONE);
		sizeCombo.setLayoutData(gridData13);
	}

	/**
	 * This method initializes sidesGroup
	 * 
	 */
	private void buildSidesGroup() {
		GridLayout gridLayout5 = new GridLayout();
		// Three columns give each side its own row: label, value combo, unit combo. Creation order
		// top, right, bottom, left and label before value before unit decides which cell each
		// widget takes.
		gridLayout5.numColumns = 3;
		GridData gridData8 = new GridData();
		// Makes the sides group span both columns of the size group.
		gridData8.horizontalSpan = 2;
		sidesGroup = new Group(sizeGroup, org.eclipse.swt.SWT.NONE);
		sidesGroup.setText(xorDecode(""));
		sidesGroup.setForeground(org.eclipse.swt.widgets.Display.getCurrent()
				.getSystemColor(org.eclipse.swt.SWT.COLOR_BLUE));
		sidesGroup.setLayout(gridLayout5);
		sidesGroup.setLayoutData(gridData8);
		topLabel = new Label(sidesGroup, SWT.NONE);
		topLabel.setText(xorDecode(""));
		createTopValueCombo();
		createTopUnitCombo();
		rightLabel = new Label(sidesGroup, SWT.NONE);
		rightLabel.setText(xorDecode(""));
		createRightValueCombo();
		createRightUnitCombo();
		bottomLabel = new Label(sidesGroup, SWT.NONE);
		bottomLabel.setText(xorDecode(""));
		createBottomValueCombo();
		createBottomUnitCombo();
		leftLabel = new Label(sidesGroup, SWT.NONE);
		leftLabel.setText(xorDecode(""));
		createLeftValueCombo();
		createLeftUnitCombo();
	}

	/**
	 * This method initializes topValueCombo
	 * 
	 */
	private void createTopValueCombo() {
		GridData gridData14 = new GridData();
		// Value combos get a width hint of 60 and unit combos 30, in every side row.
		gridData14.widthHint = 60;
		topValueCombo = new Combo(sidesGroup, SWT.NONE);
		topValueCombo.setLayoutData(gridData14);
	}

	/**
	 * This method initializes topUnitCombo
	 * 
	 */
	private void createTopUnitCombo() {
		GridData gridData15 = new GridData();
		gridData15.widthHint = 30;
		topUnitCombo = new Combo(sidesGroup, SWT.NONE);
		topUnitCombo.setLayoutData(gridData15);
	}

	/**
	 * This method initializes rightValueCombo
	 * 
	 */
	private void createRightValueCombo() {
		GridData gridData16 = new GridData();
		gridData16.widthHint = 60;
		rightValueCombo = new Combo(sidesGroup, SWT.NONE);
		rightValueCombo.setLayoutData(gridData16);
	}

	/**
	 * This method initializes rightUnitCombo
	 * 
	 */
	private void createRightUnitCombo() {
		GridData gridData17 = new GridData();
		gridData17.widthHint = 30;
		rightUnitCombo = new Combo(sidesGroup, SWT.NONE);
		rightUnitCombo.setLayoutData(gridData17);
	}

	/**
	 * This method initializes bottomValueCombo
	 * 
	 */
	private void createBottomValueCombo() {
		GridData gridData18 = new GridData();
		gridData18.widthHint = 60;
		bottomValueCombo = new Combo(sidesGroup, SWT.NONE);
		bottomValueCombo.setLayoutData(gridData18);
	}

	/**
	 * This method initializes bottomUnitCombo
	 * 
	 */
	private void createBottomUnitCombo() {
		GridData gridData19 = new GridData();
		gridData19.widthHint = 30;
		bottomUnitCombo = new Combo(sidesGroup, SWT.NONE);
		bottomUnitCombo.setLayoutData(gridData19);
	}

	/**
	 * This method initializes leftValueCombo
	 * 
	 */
	private void createLeftValueCombo() {
		GridData gridData110 = new GridData();
		gridData110.widthHint = 60;
		leftValueCombo = new Combo(sidesGroup, SWT.NONE);
		leftValueCombo.setLayoutData(gridData110);
	}

	/**
	 * This method initializes leftUnitCombo
	 * 
	 */
	private void createLeftUnitCombo() {
		GridData gridData111 = new GridData();
		gridData111.widthHint = 30;
		leftUnitCombo = new Combo(sidesGroup, SWT.NONE);
		leftUnitCombo.setLayoutData(gridData111);
	}

	/**
	 * This method initializes row3Combo
	 * 
	 */
	private void createThirdCombo() {
		GridData gridData112 = new GridData();
		gridData112.widthHint = 130;
		row3Combo = new Combo(outerGroup, SWT.NONE);
		row3Combo.setLayoutData(gridData112);
	}

	/**
	 * This method initializes thirdComboBinder
	 */
	private FunctionComboEditor getThirdComboBinder() {
		if (thirdComboBinder == null) {
			thirdComboBinder = new FunctionComboEditor();
			thirdComboBinder.setProperty(xorDecode(""));
			thirdComboBinder.setOptions(xorDecode(""));
			// Binds row3Combo, so this must not run before createThirdCombo. The constructor
			// ordering guarantees this.
			thirdComboBinder.setCombo(row3Combo);
		}
		return thirdComboBinder;
	}

	/**
	 * This method initializes row4Combo
	 * 
	 */
	private void createFourthCombo() {
		GridData gridData113 = new GridData();
		gridData113.widthHint = 130;
		row4Combo = new Combo(outerGroup, SWT.NONE);
		row4Combo.setLayoutData(gridData113);
	}

	/**
	 * This method initializes firstComboBinder
	 */
	private FunctionComboEditor getFirstComboBinder() {
		if (firstComboBinder == null) {
			firstComboBinder = new FunctionComboEditor();
			// Like the other FunctionComboEditors, it gets its property, options and combo once,
			// on first call.
			firstComboBinder.setProperty(xorDecode(""));
			firstComboBinder.setOptions(xorDecode(""));
			firstComboBinder.setCombo(row1Combo);
		}
		return firstComboBinder;
	}

	/**
	 * This method initializes secondComboBinder
	 */
	private FunctionComboEditor getSecondComboBinder() {
		if (secondComboBinder == null) {
			secondComboBinder = new FunctionComboEditor();
			secondComboBinder.setProperty(xorDecode(""));
			secondComboBinder.setOptions(xorDecode(""));
			secondComboBinder.setCombo(row2Combo);
		}
		return secondComboBinder;
	}

	/**
	 * This method initializes fourthComboBinder
	 */
	private FunctionComboEditor getFourthComboBinder() {
		if (fourthComboBinder == null) {
			fourthComboBinder = new FunctionComboEditor();
			fourthComboBinder.setProperty(xorDecode(""));
			fourthComboBinder.setOptions(xorDecode(""));
			fourthComboBinder.setCombo(row4Combo);
		}
		return fourthComboBinder;
	}

	/**
	 * This method initializes sizeComboBinder
	 */
	private FunctionComboEditor getSizeComboBinder() {
		if (sizeComboBinder == null) {
			sizeComboBinder = new FunctionComboEditor();
			sizeComboBinder.setProperty(xorDecode(""));
			sizeComboBinder.setOptions(xorDecode(""));
			sizeComboBinder.setCombo(sizeCombo);
		}
		return sizeComboBinder;
	}

	/**
	 * This method initializes topSideEditor
	 */
	private ComboOptionsBinding getTopSideEditor() {
		if (topSideEditor == null) {
			topSideEditor = new ComboOptionsBinding();
			// Unlike the other three side editors, this one sets the length-units flag before the
			// combos and property name. The same four settings plus the listener are applied in
			// every case.
			topSideEditor.setShowLengthUnits(true);
			topSideEditor.setPresetValues(xorDecode(""));
			topSideEditor.setUnitCombo(topUnitCombo);
			topSideEditor.setTextCombo(topValueCombo);
			topSideEditor.setPropertyName(xorDecode(""));
			// Any edit to this side rebuilds the whole shorthand from all four sides in
			// styleDeclaration, not from this side alone.
			topSideEditor.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					BoxStyleComposite.commitChanges(BoxStyleComposite.this);
				}
			});
		}
		return topSideEditor;
	}

	/**
	 * This method initializes rightSideEditor
	 */
	private ComboOptionsBinding getRightSideEditor() {
		if (rightSideEditor == null) {
			// Same setup as the top editor, bound to the right-side value and unit combos.
			rightSideEditor = new ComboOptionsBinding();
			rightSideEditor.setPropertyName(xorDecode(""));
			rightSideEditor.setPresetValues(xorDecode(""));
			rightSideEditor.setUnitCombo(rightUnitCombo);
			rightSideEditor.setTextCombo(rightValueCombo);
			rightSideEditor.setShowLengthUnits(true);
			rightSideEditor.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					BoxStyleComposite.commitChanges(BoxStyleComposite.this);
				}
			});
		}
		return rightSideEditor;
	}

	/**
	 * This method initializes bottomSideEditor
	 */
	private ComboOptionsBinding getBottomSideEditor() {
		if (bottomSideEditor == null) {
			// Same setup as the top editor, bound to the bottom-side value and unit combos.
			bottomSideEditor = new ComboOptionsBinding();
			bottomSideEditor.setPropertyName(xorDecode(""));
			bottomSideEditor.setPresetValues(xorDecode(""));
			bottomSideEditor.setUnitCombo(bottomUnitCombo);
			bottomSideEditor.setTextCombo(bottomValueCombo);
			bottomSideEditor.setShowLengthUnits(true);
			bottomSideEditor.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					BoxStyleComposite.commitChanges(BoxStyleComposite.this);
				}
			});
		}
		return bottomSideEditor;
	}

	/**
	 * This method initializes leftSideEditor
	 */
	private ComboOptionsBinding getLeftSideEditor() {
		if (leftSideEditor == null) {
			// Same setup as the top editor, bound to the left-side value and unit combos.
			leftSideEditor = new ComboOptionsBinding();
			leftSideEditor.setPropertyName(xorDecode(""));
			leftSideEditor.setPresetValues(xorDecode(""));
			leftSideEditor.setUnitCombo(leftUnitCombo);
			leftSideEditor.setTextCombo(leftValueCombo);
			leftSideEditor.setShowLengthUnits(true);
			leftSideEditor.addChangeListener(new EditListener() {
				public void edited(EventObject e) {
					BoxStyleComposite.commitChanges(BoxStyleComposite.this);
				}
			});
		}
		return leftSideEditor;
	}

	public void setStyleRule(CssContext row1StyleRule) {
		// Binds the five FunctionComboEditors to the rule's style and then rebuilds the side
		// declaration. Calling it again with another rule rebinds every editor without creating
		// new ones.
		styleRule = row1StyleRule;
		CSSStyleDeclaration style = styleRule.getStyle();
		getSecondComboBinder().setStyle(style);
		getThirdComboBinder().setStyle(style);
		getFirstComboBinder().setStyle(style);
		getSizeComboBinder().setStyle(style);
		getFourthComboBinder().setStyle(style);
		refreshStyle();
	}

	/**
	 * Copies the shorthand value (a rect or a single value) into the four
	 * side properties of styleDeclaration and binds the side editors to it.
	 */
	private void refreshStyle() {
		// Reads the shorthand value that the four sides are split from.
		CSSValue cssValue = styleRule.getStyle().getPropertyCSSValue(
				xorDecode(""));
		// A fresh declaration on each call, so side values from an earlier rule are not carried
		// into the side editors.
		styleDeclaration = styleRule.createStyleDeclaration();
		// A missing value or one that is not primitive, such as a value list, leaves the new
		// declaration without side values.
		if (cssValue != null
				&& cssValue.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
			CSSPrimitiveValue primitiveValue = (CSSPrimitiveValue) cssValue;
			// A rect value supplies four separate components, each copied as CSS text in top,
			// right, bottom, left order.
			if (primitiveValue.getPrimitiveType() == CSSPrimitiveValue.CSS_RECT) {
				Rect r = primitiveValue.getRectValue();
				styleDeclaration.setProperty(xorDecode(""), r.getTop()
						.getCssText(), EMPTY_TEXT);
				styleDeclaration.setProperty(xorDecode(""), r.getRight()
						.getCssText(), EMPTY_TEXT);
				styleDeclaration.setProperty(xorDecode(""), r.getBottom()
						.getCssText(), EMPTY_TEXT);
				styleDeclaration.setProperty(xorDecode(""), r.getLeft()
						.getCssText(), EMPTY_TEXT);
			} else {
				// Any other primitive value, for example a single length, is copied unchanged to
				// all four sides.
				String value = primitiveValue.getCssText();
				styleDeclaration.setProperty(xorDecode(""), value,
						EMPTY_TEXT);
				styleDeclaration.setProperty(xorDecode(""), value,
						EMPTY_TEXT);
				styleDeclaration.setProperty(xorDecode(""), value,
						EMPTY_TEXT);
				styleDeclaration.setProperty(xorDecode(""), value,
						EMPTY_TEXT);
			}
		}
		// The editors are rebound after the declaration is filled, so they read the split values.
		// The first call here also creates them and attaches their change listeners.
		getLeftSideEditor().setStyle(styleDeclaration);
		getRightSideEditor().setStyle(styleDeclaration);
		getTopSideEditor().setStyle(styleDeclaration);
		getBottomSideEditor().setStyle(styleDeclaration);
	}

	/**
	 * Writes the four side values back to the style rule as one shorthand
	 * value.
	 */
	private void commitShorthand() {
		// Each side is read back from the working copy, which already holds any edits the side
		// editors made.
		String top = styleDeclaration.getPropertyValue(xorDecode(""));
		String right = styleDeclaration.getPropertyValue(xorDecode(""));
		String bottom = styleDeclaration.getPropertyValue(xorDecode(""));
		String left = styleDeclaration.getPropertyValue(xorDecode(""));
		// An empty side is replaced by a default, so the joined form below always has four
		// non-empty parts.
		if (top.length() == 0) {
			top = xorDecode("");
		}
		if (right.length() == 0) {
			right = xorDecode("");
		}
		if (bottom.length() == 0) {
			bottom = xorDecode("");
		}
		if (left.length() == 0) {
			left = xorDecode("");
		}
		String value = null;
		// When all four sides match the same fixed text, ignoring case, a single fixed value
		// replaces the joined form.
		if (top.equalsIgnoreCase(xorDecode(""))
				&& right.equalsIgnoreCase(xorDecode(""))
				&& bottom.equalsIgnoreCase(xorDecode(""))
				&& left.equalsIgnoreCase(xorDecode(""))) {
			value = xorDecode("");
		} else {
			// Otherwise the value is a prefix followed by top, right, bottom and left, each
			// followed by EMPTY_TEXT, in the same order refreshStyle uses for splitting.
			value = new StringBuffer().append(xorDecode("")).append(top)
					.append(EMPTY_TEXT).append(right).append(EMPTY_TEXT)
					.append(bottom).append(EMPTY_TEXT).append(left).append(
							EMPTY_TEXT).toString();
		}
		// Writes the result to the rule's own style, the same declaration the FunctionComboEditors
		// edit.
		styleRule.getStyle().setProperty(xorDecode(""), value, EMPTY_TEXT);
	}

	/**
	 * Static entry point used by the side editors' anonymous listeners. It only forwards to
	 * commitShorthand on the given panel.
	 */
	static void commitChanges(BoxStyleComposite composite) {
		composite.commitShorthand();
	}

	/**
	 * Simple XOR String decoder.
	 */
	private static String xorDecode(String source) {
		// Same cycling XOR scheme as in the sibling panel but with keys 60, 33, 54, 17, 71. For
		// example, index 9 gives 9 % 5 = 4, the default case, so key 71.
		char[] chars = source.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 60;
				break;
			case 1:
				key = 33;
				break;
			case 2:
				key = 54;
				break;
			case 3:
				key = 17;
				break;
			default:
				key = 71;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}
}
