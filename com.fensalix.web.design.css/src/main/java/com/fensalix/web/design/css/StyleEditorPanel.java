/*
 * Lays out three stacked groups of label-and-combo rows: two rows in the top group, two in the
 * middle group and one in the bottom group. Each of the five combos is bound to a CSS declaration
 * through its own ComboBinding. The constructor builds all widgets. setModel then lazily creates
 * the bindings, each capturing its combo, and passes each the model's declaration. Group titles,
 * label texts and binding settings all come from the class's decodeString helper.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editors.ComboBinding;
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
 * Style editor component
 */

public class StyleEditorPanel extends Composite {

    /**
     * Set by setModel. The declaration is read from it once, at that time.
     */
    private ParserContext model;
    private Group groupTop = null;
    private Group groupMiddle = null;
    private Group groupBottom = null;
    private Label labelTopStart = null;
    private Combo comboTopStart = null;
    private Label labelTopEnd = null;
    private Combo comboTopEnd = null;
    private Label labelMiddleStart = null;
    private Combo comboMiddleStart = null;
    private Label labelMiddleEnd = null;
    private Combo comboMiddleEnd = null;
    private Label labelBottom = null;
    private Combo comboBottom = null;
    /**
     * The five bindings stay null until setModel first calls their getters. By then the
     * constructor has created every combo they capture.
     */
    private ComboBinding topStartProperties = null;
    private ComboBinding topEndProperties = null;
    private ComboBinding middleStartProperties = null;
    private ComboBinding middleEndProperties = null;
    private ComboBinding bottomProperties = null;

    /**
     * @param parent the parent container
     * @param style the composite style
     */
    public StyleEditorPanel(Composite parent, int style) {
        super(parent, style);
        initLayout();
    }

    /**
     * Children appear in creation order, so the single-column grid stacks the groups top, middle,
     * bottom. Setting the layout after the first group is created still works, because SWT applies
     * a layout only when the composite is laid out.
     */
    private void initLayout() {
        createTopGroup();
        setLayout(new GridLayout());
        createMiddleGroup();
        createBottomGroup();
        // Initial size only; a parent layout may override it.
        setSize(new Point(274, 257));
    }

    /**
     * Set the model bound to this widget
     * @param model
     */
    public void setModel(ParserContext model) {
        this.model = model;
        // The same declaration object goes to all five bindings. The first setModel call also
        // builds the bindings, and later calls rebind the cached ones to the new declaration.
        CSSStyleDeclaration decl = model.getDeclaration();
        getTopStartProperties().setStyle(decl);
        getBottomProperties().setStyle(decl);
        getMiddleEndProperties().setStyle(decl);
        getMiddleStartProperties().setStyle(decl);
        getTopEndProperties().setStyle(decl);
    }

    /**
     * This method initializes groupTop	
     */
    private void createTopGroup() {
        // Each label gets its own GridData because SWT layout data must not be shared between
        // controls. The hint of 80 gives the label column a preferred width of 80 pixels.
        GridData gridData3 = new GridData();
        gridData3.widthHint = 80;
        GridData gridData2 = new GridData();
        gridData2.widthHint = 80;
        GridLayout gridLayout = new GridLayout();
        // Two columns, so each label shares a row with the combo created right after it.
        // labelTopStart and comboTopStart form row one; labelTopEnd and comboTopEnd form row two.
        gridLayout.numColumns = 2;
        groupTop = new Group(this, SWT.NONE);
        groupTop.setText(decodeString(""));
        groupTop.setLayout(gridLayout);
        groupTop.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        labelTopStart = new Label(groupTop, SWT.NONE);
        labelTopStart.setText(decodeString(""));
        labelTopStart.setLayoutData(gridData2);
        createTopStartCombo();
        labelTopEnd = new Label(groupTop, SWT.NONE);
        labelTopEnd.setText(decodeString(""));
        labelTopEnd.setLayoutData(gridData3);
        createTopEndCombo();
    }

    /**
     * This method initializes groupMiddle
     */
    private void createMiddleGroup() {
        // Same structure as the top group: two rows, each an 80-wide label and a 60-wide combo.
        GridData gridData3 = new GridData();
        gridData3.widthHint = 80;
        GridData gridData2 = new GridData();
        gridData2.widthHint = 80;
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 2;
        // The title and blue foreground match the other groups.
        groupMiddle = new Group(this, SWT.NONE);
        groupMiddle.setText(decodeString(""));
        groupMiddle.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        groupMiddle.setLayout(gridLayout);

        labelMiddleStart = new Label(groupMiddle, SWT.NONE);
        labelMiddleStart.setText(decodeString(""));
        labelMiddleStart.setLayoutData(gridData2);
        createMiddleStartCombo();

        labelMiddleEnd = new Label(groupMiddle, SWT.NONE);
        labelMiddleEnd.setText(decodeString(""));
        labelMiddleEnd.setLayoutData(gridData3);
        createMiddleEndCombo();

    }

    /**
     * This method initializes groupBottom	
     */
    private void createBottomGroup() {
        // The bottom group has one row but still two columns, so its label and combo sit side by
        // side with the same widths as the other groups.
        GridData gridData2 = new GridData();
        gridData2.widthHint = 80;
        GridLayout gridLayout1 = new GridLayout();
        gridLayout1.numColumns = 2;
        groupBottom = new Group(this, SWT.NONE);
        groupBottom.setText(decodeString(""));
        groupBottom.setLayout(gridLayout1);
        groupBottom.setForeground(Display.getCurrent().getSystemColor(
                SWT.COLOR_BLUE));
        labelBottom = new Label(groupBottom, SWT.NONE);
        labelBottom.setText(decodeString(""));
        labelBottom.setLayoutData(gridData2);
        createBottomCombo();
    }

    /**
     * This method initializes comboTopStart	
     */
    private void createTopStartCombo() {
        // Editable combo (SWT.NONE), so the user can type a value as well as pick one. Width hint
        // 60. It lands in groupTop's second column because it is created right after
        // labelTopStart.
        GridData gridData = new GridData();
        gridData.widthHint = 60;
        comboTopStart = new Combo(groupTop, SWT.NONE);
        comboTopStart.setLayoutData(gridData);
    }

    /**
     * This method initializes comboTopEnd	
     */
    private void createTopEndCombo() {
        // The combo for the second row of the top group, same width and style.
        GridData gridData1 = new GridData();
        gridData1.widthHint = 60;
        comboTopEnd = new Combo(groupTop, SWT.NONE);
        comboTopEnd.setLayoutData(gridData1);
    }

    /**
     * This method initializes comboMiddleStart	
     */
    private void createMiddleStartCombo() {
        GridData gridData5 = new GridData();
        gridData5.widthHint = 60;
        // Created in groupMiddle right after labelMiddleStart, so it takes that row's second cell.
        comboMiddleStart = new Combo(groupMiddle, SWT.NONE);
        comboMiddleStart.setLayoutData(gridData5);
    }

    /**
     * This method initializes comboMiddleEnd	
     */
    private void createMiddleEndCombo() {
        GridData gridData6 = new GridData();
        gridData6.widthHint = 60;
        comboMiddleEnd = new Combo(groupMiddle, SWT.NONE);
        comboMiddleEnd.setLayoutData(gridData6);
    }

    /**
     * This method initializes comboBottom	
     */
    private void createBottomCombo() {
        GridData gridData4 = new GridData();
        gridData4.widthHint = 60;
        // The only combo in groupBottom, next to labelBottom.
        comboBottom = new Combo(groupBottom, SWT.NONE);
        comboBottom.setLayoutData(gridData4);
    }

    /**
     * Creates the binding on first call and reuses it afterwards. It reads comboTopStart, so it
     * must run after createTopGroup. That holds because only setModel calls it, after
     * construction.
     */
    private ComboBinding getTopStartProperties() {
        if (topStartProperties == null) {
            topStartProperties = new ComboBinding();
            topStartProperties.setPropertyName(decodeString(""));
            topStartProperties.setItems(decodeString(""));
            topStartProperties.setCombo(comboTopStart);
        }
        return topStartProperties;
    }

    /**
     * Same lazy pattern, bound to comboTopEnd.
     */
    private ComboBinding getTopEndProperties() {
        if (topEndProperties == null) {
            topEndProperties = new ComboBinding();
            topEndProperties.setPropertyName(decodeString(""));
            topEndProperties.setItems(decodeString(""));
            topEndProperties.setCombo(comboTopEnd);
        }
        return topEndProperties;
    }

    /**
     * Same lazy pattern, bound to comboMiddleStart.
     */
    private ComboBinding getMiddleStartProperties() {
        if (middleStartProperties == null) {
            middleStartProperties = new ComboBinding();
            middleStartProperties.setPropertyName(decodeString(""));
            middleStartProperties.setItems(decodeString(""));
            middleStartProperties.setCombo(comboMiddleStart);
        }
        return middleStartProperties;
    }

    /**
     * Same lazy pattern, bound to comboMiddleEnd.
     */
    private ComboBinding getMiddleEndProperties() {
        if (middleEndProperties == null) {
            middleEndProperties = new ComboBinding();
            middleEndProperties.setPropertyName(decodeString(""));
            middleEndProperties.setItems(decodeString(""));
            middleEndProperties.setCombo(comboMiddleEnd);
        }
        return middleEndProperties;
    }

    /**
     * Same lazy pattern, bound to comboBottom.
     */
    private ComboBinding getBottomProperties() {
        if (bottomProperties == null) {
            bottomProperties = new ComboBinding();
            bottomProperties.setPropertyName(decodeString(""));
            bottomProperties.setItems(decodeString(""));
            bottomProperties.setCombo(comboBottom);
        }
        return bottomProperties;
    }
    /**
     * XORs each character with one of five key values picked by index mod 5, so index 6 uses the
     * same key as index 1. The output has the input's length, and applying the helper twice
     * restores the input.
     */
    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int length = chars.length; 
        for (int i = 0; i < length; i++) {
            chars[i] = (char)(chars[i] ^ ((i%5)==0?'\u007f':(i%5)==1?'>':(i%5)==2?'d':(i%5)==3?5:'8'));
        }
        return new String(chars);
    }

}
