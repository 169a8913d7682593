/*
 * Builds three stacked groups of value editors. The first group holds four rows and the second
 * two, each row a label, an editable value combo and a read-only unit combo; each pair of combos
 * is driven by a ComboPairEditor that is set to accept numbers and length units. The third group
 * holds two rows of a label and one combo, each bound by a plain ComboBinding. The constructor
 * creates every widget. setModel then lazily builds the eight editors, wiring each to its combos,
 * and gives each the model's CSS declaration. All texts and property settings come from the
 * class's decodeString helper.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editors.ComboBinding;
import com.fensalix.web.design.css.editors.ComboPairEditor;
import com.fensalix.web.design.css.model.ParserContext;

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

/**
 * A composite editor for properties edited by value and unit combos
 */

public class TextStyleEditor extends Composite {

    /**
     * Widgets are created once in the constructor. The editor fields further down stay null until
     * setModel first runs.
     */
    private Group groupFirst = null;
    private Label labelFirst = null;
    private Combo comboFirstValue = null;
    private Combo comboFirstUnit = null;
    private Label labelSecond = null;
    private Combo comboSecondValue = null;
    private Combo comboSecondUnit = null;
    private Label labelThird = null;
    private Combo comboThirdValue = null;
    private Combo comboThirdUnit = null;
    private Label labelFourth = null;
    private Combo comboFourthValue = null;
    private Combo comboFourthUnit = null;
    private Group groupSecond = null;
    private Label labelFifth = null;
    private Combo comboFifthValue = null;
    private Combo comboFifthUnit = null;
    private Label labelSixth = null;
    private Combo comboSixthValue = null;
    private Combo comboSixthUnit = null;
    private Group groupThird = null;
    private Label labelSeventh = null;
    private Combo comboSeventhValue = null;
    private Label labelEighth = null;
    private Combo comboEighthValue = null;
    /**
     * Value-plus-unit editors for the six rows of the first two groups.
     */
    private ComboPairEditor firstProperties = null;
    private ComboPairEditor secondProperties = null;
    private ComboPairEditor thirdProperties = null;
    private ComboPairEditor fourthProperties = null;
    private ComboPairEditor fifthProperties = null;
    private ComboPairEditor sixthProperties = null;
    /**
     * Single-combo bindings for the third group's rows, which have no unit combo.
     */
    private ComboBinding seventhProperties = null;
    private ComboBinding eighthProperties = null;

    /**
     * Stored by setModel. Only its declaration is passed on, read once at that time.
     */
    private ParserContext model;

    /**
     * @param parent the parent container
     * @param style the composite style
     */
    public TextStyleEditor(Composite parent, int style) {
        super(parent, style);
        initLayout();
    }

    /**
     * Set the model bound to this widget
     * @param model
     */
    public void setModel(ParserContext model) {
        this.model = model;
        // A null model throws here, before any editor is built. Each getter creates its editor on
        // first call, so the first setModel wires all eight, and later calls rebind the cached
        // editors to the new declaration.
        CSSStyleDeclaration decl = model.getDeclaration();
        getThirdProperties().setStyle(decl);
        getSixthProperties().setStyle(decl);
        getFourthProperties().setStyle(decl);
        getSeventhProperties().setStyle(decl);
        getSecondProperties().setStyle(decl);
        getFirstProperties().setStyle(decl);
        getFifthProperties().setStyle(decl);
        getEighthProperties().setStyle(decl);
    }

    /**
     * Groups appear in creation order, so the panel's single column stacks them first, second,
     * third. The layout set after the first group still applies, because SWT lays out children
     * only when layout runs.
     */
    private void initLayout() {
        createFirstGroup();
        setLayout(new GridLayout());
        createSecondGroup();
        createThirdGroup();
        // Initial size only; an enclosing layout may change it.
        setSize(new Point(310, 342));
    }

    /**
     * This method initializes groupFirst	
     */
    private void createFirstGroup() {
        // FILL in both directions without grabbing excess space: the group stretches to the column
        // width set by the widest group but takes no extra room from the panel.
        GridData gridData = new GridData();
        gridData.verticalAlignment = GridData.FILL;
        gridData.horizontalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = false;
        GridLayout gridLayout = new GridLayout();
        // Three columns: label, value, unit. Creation order fills the cells, so each label, value,
        // unit triple below forms one row, and four triples give four rows. Creating a unit before
        // its value would swap their cells.
        gridLayout.numColumns = 3;
        groupFirst = new Group(this, SWT.NONE);
        groupFirst.setText(decodeString(""));
        groupFirst.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        groupFirst.setLayoutData(gridData);
        groupFirst.setLayout(gridLayout);
        
        // Each label is created just before its row's two combos, so it starts a new row in column
        // one.
        labelFirst = new Label(groupFirst, SWT.NONE);
        labelFirst.setText(decodeString(""));
        createFirstValue();
        createFirstUnit();
        
        labelSecond = new Label(groupFirst, SWT.NONE);
        labelSecond.setText(decodeString(""));
        createSecondValue();
        createSecondUnit();
        
        labelThird = new Label(groupFirst, SWT.NONE);
        labelThird.setText(decodeString(""));
        createThirdValue();
        createThirdUnit();
        
        labelFourth = new Label(groupFirst, SWT.NONE);
        labelFourth.setText(decodeString(""));
        createFourthValue();
        createFourthUnit();
        
    }

    /**
     * This method initializes combo
     */
    private void createFirstValue() {
        // Editable value combo, so a number can be typed as well as chosen. Its preferred width is
        // 60.
        GridData gridData = new GridData();
        gridData.widthHint = 60;
        comboFirstValue = new Combo(groupFirst, SWT.NONE);
        comboFirstValue.setLayoutData(gridData);
    }

    /**
     * This method initializes combo
     */
    private void createFirstUnit() {
        // READ_ONLY limits the unit to listed items. Width hint 30 keeps the unit column narrow
        // next to the 60-wide values.
        GridData gridData1 = new GridData();
        gridData1.widthHint = 30;
        comboFirstUnit = new Combo(groupFirst, SWT.READ_ONLY);
        comboFirstUnit.setLayoutData(gridData1);
    }

    /**
     * This method initializes combo	
     */
    private void createSecondValue() {
        GridData gridData2 = new GridData();
        gridData2.widthHint = 60;
        // Second row's value cell, editable like the first.
        comboSecondValue = new Combo(groupFirst, SWT.NONE);
        comboSecondValue.setLayoutData(gridData2);
    }

    /**
     * This method initializes combo	
     */
    private void createSecondUnit() {
        GridData gridData3 = new GridData();
        gridData3.widthHint = 30;
        // Second row's unit, read-only like the first.
        comboSecondUnit = new Combo(groupFirst, SWT.READ_ONLY);
        comboSecondUnit.setLayoutData(gridData3);
    }

    /**
     * This method initializes combo	
     */
    private void createThirdValue() {
        GridData gridData4 = new GridData();
        gridData4.widthHint = 60;
        // Third row's value cell.
        comboThirdValue = new Combo(groupFirst, SWT.NONE);
        comboThirdValue.setLayoutData(gridData4);
    }

    /**
     * This method initializes combo	
     */
    private void createThirdUnit() {
        GridData gridData5 = new GridData();
        gridData5.widthHint = 30;
        // Third row's unit cell.
        comboThirdUnit = new Combo(groupFirst, SWT.READ_ONLY);
        comboThirdUnit.setLayoutData(gridData5);
    }

    /**
     * This method initializes combo
     */
    private void createFourthValue() {
        GridData gridData6 = new GridData();
        gridData6.widthHint = 60;
        // Fourth row's value cell.
        comboFourthValue = new Combo(groupFirst, SWT.NONE);
        comboFourthValue.setLayoutData(gridData6);
    }

    /**
     * This method initializes combo	
     */
    private void createFourthUnit() {
        GridData gridData7 = new GridData();
        gridData7.widthHint = 30;
        // Fourth row's unit cell, the last control in groupFirst.
        comboFourthUnit = new Combo(groupFirst, SWT.READ_ONLY);
        comboFourthUnit.setLayoutData(gridData7);
    }

    /**
     * This method initializes groupSecond	
     */
    private void createSecondGroup() {
        // Like the first group but without vertical FILL. Three columns again, giving two rows of
        // label, value and unit.
        GridData gridData8 = new GridData();
        gridData8.horizontalAlignment = GridData.FILL;
        gridData8.grabExcessHorizontalSpace = false;
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.numColumns = 3;
        groupSecond = new Group(this, SWT.NONE);
        groupSecond.setText(decodeString(""));
        groupSecond.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        groupSecond.setLayoutData(gridData8);
        groupSecond.setLayout(gridLayout1);
        labelFifth = new Label(groupSecond, SWT.NONE);
        labelFifth.setText(decodeString(""));
        createFifthValue();
        createFifthUnit();
        labelSixth = new Label(groupSecond, SWT.NONE);
        labelSixth.setText(decodeString(""));
        createSixthValue();
        createSixthUnit();
    }

    /**
     * This method initializes combo
     */
    private void createFifthValue() {
        GridData gridData9 = new GridData();
        gridData9.widthHint = 60;
        // Fifth row's value, placed in groupSecond.
        comboFifthValue = new Combo(groupSecond, SWT.NONE);
        comboFifthValue.setLayoutData(gridData9);
    }

    /**
     * This method initializes combo 
     */
    private void createFifthUnit() {
        GridData gridData10 = new GridData();
        gridData10.widthHint = 30;
        // Read-only unit for the fifth row.
        comboFifthUnit = new Combo(groupSecond, SWT.READ_ONLY);
        comboFifthUnit.setLayoutData(gridData10);
    }

    /**
     * This method initializes combo	
     */
    private void createSixthValue() {
        GridData gridData11 = new GridData();
        gridData11.widthHint = 60;
        // Sixth row's value cell.
        comboSixthValue = new Combo(groupSecond, SWT.NONE);
        comboSixthValue.setLayoutData(gridData11);
    }

    /**
     * This method initializes combo	
     */
    private void createSixthUnit() {
        GridData gridData12 = new GridData();
        gridData12.widthHint = 30;
        // Read-only unit for the sixth row, the last control in groupSecond.
        comboSixthUnit = new Combo(groupSecond, SWT.READ_ONLY);
        comboSixthUnit.setLayoutData(gridData12);
    }

    /**
     * This method initializes groupThird
     */
    private void createThirdGroup() {
        // Only two columns, since these rows have no unit combo: label, then value.
        GridData gridData13 = new GridData();
        gridData13.horizontalAlignment = GridData.FILL;
        gridData13.grabExcessHorizontalSpace = false;
        GridLayout gridLayout2 = new GridLayout();
        gridLayout2.numColumns = 2;
        groupThird = new Group(this, SWT.NONE);
        groupThird.setText(decodeString(""));
        groupThird.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        groupThird.setLayoutData(gridData13);
        groupThird.setLayout(gridLayout2);
        labelSeventh = new Label(groupThird, SWT.NONE);
        labelSeventh.setText(decodeString(""));
        createSeventhValue();
        labelEighth = new Label(groupThird, SWT.NONE);
        labelEighth.setText(decodeString(""));
        createEighthValue();
    }

    /**
     * This method initializes combo	
     */
    private void createSeventhValue() {
        GridData gridData14 = new GridData();
        gridData14.widthHint = 60;
        // Editable value combo with no unit partner, bound by a plain ComboBinding.
        comboSeventhValue = new Combo(groupThird, SWT.NONE);
        comboSeventhValue.setLayoutData(gridData14);
    }

    /**
     * This method initializes combo
     */
    private void createEighthValue() {
        GridData gridData15 = new GridData();
        gridData15.widthHint = 60;
        // Last control in the panel, second row of groupThird.
        comboEighthValue = new Combo(groupThird, SWT.NONE);
        comboEighthValue.setLayoutData(gridData15);
    }

    /**
     * On first call, creates the pair editor, enables numbers and length units, and hands it the
     * unit and value combos. Both combos exist once the constructor has run, and only setModel
     * calls this getter. Later calls return the cached editor.
     */
    private ComboPairEditor getFirstProperties() {
        if (firstProperties == null) {
            firstProperties = new ComboPairEditor();
            firstProperties.setPropertyName(decodeString(""));
            firstProperties.setItems(decodeString(""));
        	firstProperties.setAllowNumber(true);
        	firstProperties.setAllowLengthUnits(true);
            firstProperties.setUnitField(comboFirstUnit);
            firstProperties.setValueField(comboFirstValue);
        }
        return firstProperties;
    }

    /**
     * Same construction for the second row, using comboSecondUnit and comboSecondValue.
     */
    private ComboPairEditor getSecondProperties() {
        if (secondProperties == null) {
            secondProperties = new ComboPairEditor();
            secondProperties.setPropertyName(decodeString(""));
            secondProperties.setItems(decodeString(""));
        	secondProperties.setAllowNumber(true);
        	secondProperties.setAllowLengthUnits(true);
            secondProperties.setUnitField(comboSecondUnit);
            secondProperties.setValueField(comboSecondValue);
        }
        return secondProperties;
    }

    /**
     * Same construction for the third row's combos.
     */
    private ComboPairEditor getThirdProperties() {
        if (thirdProperties == null) {
            thirdProperties = new ComboPairEditor();
            thirdProperties.setPropertyName(decodeString(""));
            thirdProperties.setItems(decodeString(""));
        	thirdProperties.setAllowNumber(true);
        	thirdProperties.setAllowLengthUnits(true);
            thirdProperties.setUnitField(comboThirdUnit);
            thirdProperties.setValueField(comboThirdValue);
        }
        return thirdProperties;
    }

    /**
     * Same construction for the fourth row's combos.
     */
    private ComboPairEditor getFourthProperties() {
        if (fourthProperties == null) {
            fourthProperties = new ComboPairEditor();
            fourthProperties.setPropertyName(decodeString(""));
            fourthProperties.setItems(decodeString(""));
        	fourthProperties.setAllowNumber(true);
        	fourthProperties.setAllowLengthUnits(true);
            fourthProperties.setUnitField(comboFourthUnit);
            fourthProperties.setValueField(comboFourthValue);
        }
        return fourthProperties;
    }

    /**
     * Same construction for the fifth row, whose combos live in groupSecond.
     */
    private ComboPairEditor getFifthProperties() {
        if (fifthProperties == null) {
            fifthProperties = new ComboPairEditor();
            fifthProperties.setPropertyName(decodeString(""));
            fifthProperties.setItems(decodeString(""));
        	fifthProperties.setAllowNumber(true);
        	fifthProperties.setAllowLengthUnits(true);
            fifthProperties.setUnitField(comboFifthUnit);
            fifthProperties.setValueField(comboFifthValue);
        }
        return fifthProperties;
    }

    /**
     * Same construction for the sixth row's combos.
     */
    private ComboPairEditor getSixthProperties() {
        if (sixthProperties == null) {
            sixthProperties = new ComboPairEditor();
            sixthProperties.setPropertyName(decodeString(""));
            sixthProperties.setItems(decodeString(""));
        	sixthProperties.setAllowNumber(true);
        	sixthProperties.setAllowLengthUnits(true);
            sixthProperties.setUnitField(comboSixthUnit);
            sixthProperties.setValueField(comboSixthValue);
        }
        return sixthProperties;
    }

    /**
     * A plain binding with one combo: no number or unit settings apply.
     */
    private ComboBinding getSeventhProperties() {
        if (seventhProperties == null) {
            seventhProperties = new ComboBinding();
            seventhProperties.setPropertyName(decodeString(""));
            seventhProperties.setItems(decodeString(""));
            seventhProperties.setCombo(comboSeventhValue);
        }
        return seventhProperties;
    }

    /**
     * Same lazy pattern for the eighth row, bound to comboEighthValue.
     */
    private ComboBinding getEighthProperties() {
        if (eighthProperties == null) {
            eighthProperties = new ComboBinding();
            eighthProperties.setPropertyName(decodeString(""));
            eighthProperties.setItems(decodeString(""));
            eighthProperties.setCombo(comboEighthValue);
        }
        return eighthProperties;
    }
	/**
	 * XORs each character with one of five key values picked by its index mod 5, so index 7 reuses
	 * index 2's key. The output has the input's length, and applying the helper twice gives back
	 * the input.
	 */
	private static String decodeString(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length; 
		for (int i = 0; i < length; i++) {
			chars[i] = (char)(chars[i] ^ ((i%5)==0?'+':(i%5)==1?'@':(i%5)==2?'R':(i%5)==3?25:'g'));
		}
		return new String(chars);
	}

}
