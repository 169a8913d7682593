/*
 * An SWT panel that edits four-sided CSS values of one style rule. The constructor builds five
 * groups of combos, checkboxes and color choosers, and the getters further down lazily bind editor
 * objects to those widgets. Each editor is keyed to one CSS property name. updateFromRule must be
 * called first: it stores the CssContext, loads every editor from the rule's CSSStyleDeclaration,
 * and sets three "same for all sides" checkboxes. While a checkbox is checked, any edit of that
 * set's first editor (or ticking the box) copies the first property's value onto the other three
 * properties in the declaration and reloads their editors.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editor.ComboOptionsBinding;
import com.fensalix.web.design.css.editor.EditListener;
import com.fensalix.web.design.css.editor.FunctionComboEditor;
import com.fensalix.web.design.css.editor.StyleComboEditor;
import com.fensalix.web.design.css.cache.CssContext;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * Composite whose widget fields are filled once by the constructor, while its editor fields stay
 * null until a getter first asks for them.
 */
public class CssShorthandEditor extends Composite {

	/**
	 * First group: four rows, each a caption label, an editable value combo and a read-only unit
	 * combo.
	 */
	private Group topGroup = null;
	private Label topLabel = null;
	private Combo topValueCombo = null;
	private Combo topUnitCombo = null;
	private Label secondLabel = null;
	private Combo secondValueCombo = null;
	private Combo secondUnitCombo = null;
	private Label thirdLabel = null;
	private Combo thirdValueCombo = null;
	private Combo thirdUnitCombo = null;
	private Label fourthLabel = null;
	private Combo fourthValueCombo = null;
	private Combo fourthUnitCombo = null;
	/**
	 * Second group, laid out like the first; its combos are bound by getBorderProp1 to
	 * getBorderProp4.
	 */
	private Group rightGroup = null;
	private Label rightLabel1 = null;
	private Combo rightValueCombo1 = null;
	private Combo rightUnitCombo1 = null;
	private Label rightLabel2 = null;
	private Combo rightValueCombo2 = null;
	private Combo rightUnitCombo2 = null;
	private Label rightLabel3 = null;
	private Combo rightValueCombo3 = null;
	private Combo rightUnitCombo3 = null;
	private Label rightLabel4 = null;
	private Combo rightValueCombo4 = null;
	private Combo rightUnitCombo4 = null;
	/**
	 * Group with a checkbox over four value/unit pairs; pair 1 is bound by getBorderUnitProp, and
	 * pairs 2 to 4 by getRightProp1 to getRightProp3.
	 */
	private Group borderGroup = null;
	private Combo borderValueCombo1 = null;
	private Combo borderUnitCombo1 = null;
	private Combo borderValueCombo2 = null;
	private Combo borderUnitCombo2 = null;
	private Combo borderValueCombo3 = null;
	private Combo borderUnitCombo3 = null;
	private Combo borderValueCombo4 = null;
	private Combo borderUnitCombo4 = null;
	/**
	 * outerGroup holds the detail, border, second and third groups side by side in its four
	 * columns.
	 */
	private Group outerGroup = null;
	private Group detailGroup = null;
	private Label detailLabel1 = null;
	private Label detailLabel2 = null;
	private Label detailLabel3 = null;
	private Label detailLabel4 = null;
	/**
	 * Four editable combos bound one to one to getRuleListProp1 to getRuleListProp4.
	 */
	private Group secondGroup = null;
	private Combo secondSideCombo1 = null;
	private Combo secondSideCombo2 = null;
	private Combo secondSideCombo3 = null;
	private Combo secondSideCombo4 = null;
	/**
	 * Four rows of an editable combo plus a ColorChooser, bound to getGroupProp1 to getGroupProp4.
	 */
	private Group thirdGroup = null;
	private Combo thirdValueCombo1 = null;
	private ColorChooser thirdPicker1 = null;
	private Combo thirdValueCombo2 = null;
	private ColorChooser thirdPicker2 = null;
	private Combo thirdValueCombo3 = null;
	private ColorChooser thirdPicker3 = null;
	private Combo thirdValueCombo4 = null;
	private ColorChooser thirdPicker4 = null;
	/**
	 * Each checkbox, when checked, makes sides 2 to 4 of its set follow side 1 and disables their
	 * editors.
	 */
	private Button topCheckbox = null;
	private Button secondCheckbox = null;
	private Button thirdCheckbox = null;
	private Label detailValueLabel = null;

	/**
	 * Builds the whole widget tree; no CSS data is loaded until updateFromRule is called.
	 */
	public CssShorthandEditor(Composite parent, int style) {
		super(parent, style);
		// skipFlag is read before the widgets are built; MozillaEditorPanel.layoutCount is
		// increased only if that value was nonzero, and both statics are shared by every instance.
		int layoutCount = CSSStylesView.skipFlag;
		initLayout();
		if (layoutCount != 0) {
			MozillaEditorPanel.layoutCount++;
		}
	}
	
	/**
	 * The panel has two columns: topGroup and rightGroup fill the first row, and outerGroup spans
	 * both columns of the next row.
	 */
	private void initLayout() {
		GridLayout theGridLayout = new GridLayout();
		theGridLayout.numColumns = 2;
		createTopGroup();
		// Setting the layout after topGroup exists is harmless, since SWT lays out children only
		// when the layout runs, not as they are created.
		setLayout(theGridLayout);
		createRightGroup();
		createOuterGroup();
		// Sets a fixed starting size of 545 by 420 pixels; the parent's layout may still resize
		// it.
		this.setSize(new Point(545, 420));
	}
	
	/**
	 * Three columns per row, so each label, value combo and unit combo triple makes one row, in
	 * creation order; moving a create call moves its widget into another cell.
	 */
	private void createTopGroup() {
		GridLayout theGridLayout = new GridLayout();
		theGridLayout.numColumns = 3;
		topGroup = new Group(this, SWT.NONE);
		topGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		topGroup.setText(xorText(""));
		topGroup.setLayout(theGridLayout);
		topLabel = new Label(topGroup, SWT.NONE);
		topLabel.setText(xorText(""));
		createTopValueCombo();
		createTopUnitCombo();
		secondLabel = new Label(topGroup, SWT.NONE);
		secondLabel.setText(xorText(""));
		createSecondValueCombo();
		createSecondUnitCombo();
		thirdLabel = new Label(topGroup, SWT.NONE);
		thirdLabel.setText(xorText(""));
		createThirdValueCombo();
		createThirdUnitCombo();
		fourthLabel = new Label(topGroup, SWT.NONE);
		fourthLabel.setText(xorText(""));
		createFourthValueCombo();
		createFourthUnitCombo();
	}

	/**
	 * Value combos are SWT.NONE, so the user may type free text; unit combos are READ_ONLY and
	 * accept only their list items. The width hints of 60 and 30 pixels keep the columns narrow.
	 */
	private void createTopValueCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		topValueCombo = new Combo(topGroup, SWT.NONE);
		topValueCombo.setLayoutData(theGridData);
	}

	private void createTopUnitCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		topUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		topUnitCombo.setLayoutData(theGridData);
	}

	private void createSecondValueCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		secondValueCombo = new Combo(topGroup, SWT.NONE);
		secondValueCombo.setLayoutData(theGridData);
	}

	private void createSecondUnitCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		secondUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		secondUnitCombo.setLayoutData(theGridData);
	}

	private void createThirdValueCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		thirdValueCombo = new Combo(topGroup, SWT.NONE);
		thirdValueCombo.setLayoutData(theGridData);
	}

	private void createThirdUnitCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		thirdUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		thirdUnitCombo.setLayoutData(theGridData);
	}

	private void createFourthValueCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		fourthValueCombo = new Combo(topGroup, SWT.NONE);
		fourthValueCombo.setLayoutData(theGridData);
	}

	private void createFourthUnitCombo() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		fourthUnitCombo = new Combo(topGroup, SWT.READ_ONLY);
		fourthUnitCombo.setLayoutData(theGridData);
	}
	
	/**
	 * GridData.END aligns this group to the right edge of the panel's second column.
	 */
	private void createRightGroup() {

		GridData theGridData = new GridData();
		theGridData.horizontalAlignment = GridData.END;
		GridLayout theGridLayout = new GridLayout();
		theGridLayout.numColumns = 3;
		rightGroup = new Group(this, SWT.NONE);
		rightGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		rightGroup.setText(xorText(""));
		rightGroup.setLayoutData(theGridData);
		rightGroup.setLayout(theGridLayout);
		rightLabel1 = new Label(rightGroup, SWT.NONE);
		rightLabel1.setText(xorText(""));
		createRightValueCombo1();
		createRightUnitCombo1();
		rightLabel2 = new Label(rightGroup, SWT.NONE);
		rightLabel2.setText(xorText(""));
		createRightValueCombo2();
		createRightUnitCombo2();
		rightLabel3 = new Label(rightGroup, SWT.NONE);
		rightLabel3.setText(xorText(""));
		createRightValueCombo3();
		createRightUnitCombo3();
		rightLabel4 = new Label(rightGroup, SWT.NONE);
		rightLabel4.setText(xorText(""));
		createRightValueCombo4();
		createRightUnitCombo4();
	}

	private void createRightValueCombo1() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		rightValueCombo1 = new Combo(rightGroup, SWT.NONE);
		rightValueCombo1.setLayoutData(theGridData);
	}

	private void createRightUnitCombo1() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		rightUnitCombo1 = new Combo(rightGroup, SWT.READ_ONLY);
		rightUnitCombo1.setLayoutData(theGridData);
	}

	private void createRightValueCombo2() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		rightValueCombo2 = new Combo(rightGroup, SWT.NONE);
		rightValueCombo2.setLayoutData(theGridData);
	}

	private void createRightUnitCombo2() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		rightUnitCombo2 = new Combo(rightGroup, SWT.READ_ONLY);
		rightUnitCombo2.setLayoutData(theGridData);
	}

	private void createRightValueCombo3() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		rightValueCombo3 = new Combo(rightGroup, SWT.NONE);
		rightValueCombo3.setLayoutData(theGridData);
	}

	private void createRightUnitCombo3() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		rightUnitCombo3 = new Combo(rightGroup, SWT.READ_ONLY);
		rightUnitCombo3.setLayoutData(theGridData);
	}

	private void createRightValueCombo4() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 60;
		rightValueCombo4 = new Combo(rightGroup, SWT.NONE);
		rightValueCombo4.setLayoutData(theGridData);
	}

	private void createRightUnitCombo4() {
		GridData theGridData = new GridData();
		theGridData.widthHint = 30;
		rightUnitCombo4 = new Combo(rightGroup, SWT.READ_ONLY);
		rightUnitCombo4.setLayoutData(theGridData);
	}
	
	/**
	 * Two columns: the checkbox spans both, then each value combo and its unit combo share a row,
	 * giving four rows below the checkbox.
	 */
	private void createBorderGroup(){
		GridData theGridData = new GridData(); 
	    theGridData.horizontalSpan = 2;
	    GridLayout theGridLayout = new GridLayout();
	    theGridLayout.numColumns = 2;
	    theGridLayout.verticalSpacing = 7;
	    borderGroup = new Group(outerGroup, SWT.NONE);
	    borderGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
	    borderGroup.setText(xorText(""));
	    borderGroup.setLayout(theGridLayout);
	    topCheckbox = new Button(borderGroup, SWT.CHECK);
	    topCheckbox.setText(xorText(""));
	    // The GridData made above, with horizontalSpan 2, goes on the checkbox and not on the
	    // group, so only the checkbox spans both columns.
	    topCheckbox.setLayoutData(theGridData);
	    // unitProp6 to unitProp8 are read here as fields, not through their getters, so
	    // updateFromRule must already have created them before the user ticks this box.
	    topCheckbox.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		    	boolean selected = topCheckbox.getSelection();
		    	unitProp6.setEnabled(!selected);
		    	unitProp7.setEnabled(!selected);
		    	unitProp8.setEnabled(!selected);
		    	// The copy runs after the enable flags change, so ticking the box at once pushes
		    	// side 1's value to the other sides, and clearing it only re-enables them.
		    	applyTopShorthand();
		    }
	    });
	    createBorderValueCombo1();
	    createBorderUnitCombo1();
	    createBorderValueCombo2();
	    createBorderUnitCombo2();
	    createBorderValueCombo3();
	    createBorderUnitCombo3();
	    createBorderValueCombo4();
	    createBorderUnitCombo4();
    }

	private void createBorderValueCombo1() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	borderValueCombo1 = new Combo(borderGroup, SWT.NONE);
    	borderValueCombo1.setLayoutData(theGridData);
    }
	
	private void createBorderUnitCombo1() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 30;
    	borderUnitCombo1 = new Combo(borderGroup, SWT.READ_ONLY);
    	borderUnitCombo1.setLayoutData(theGridData);
    }
	
	private void createBorderValueCombo2() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	borderValueCombo2 = new Combo(borderGroup, SWT.NONE);
    	borderValueCombo2.setLayoutData(theGridData);
    }
    
	private void createBorderUnitCombo2() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 30;
    	borderUnitCombo2 = new Combo(borderGroup, SWT.READ_ONLY);
    	borderUnitCombo2.setLayoutData(theGridData);
    }
    
	private void createBorderValueCombo3() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	borderValueCombo3 = new Combo(borderGroup, SWT.NONE);
    	borderValueCombo3.setLayoutData(theGridData);
    }
    
	private void createBorderUnitCombo3() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 30;
    	borderUnitCombo3 = new Combo(borderGroup, SWT.READ_ONLY);
    	borderUnitCombo3.setLayoutData(theGridData);
    }
    
	private void createBorderValueCombo4() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	borderValueCombo4 = new Combo(borderGroup, SWT.NONE);
    	borderValueCombo4.setLayoutData(theGridData);
    }
    
	private void createBorderUnitCombo4() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 30;
    	borderUnitCombo4 = new Combo(borderGroup, SWT.READ_ONLY);
    	borderUnitCombo4.setLayoutData(theGridData);
    }
	
	/**
	 * The outer group uses four columns, and its children take them in creation order: detail,
	 * border, second, third.
	 */
	private void createOuterGroup() {

		GridData theGridData = new GridData();
		theGridData.horizontalSpan = 2;
		theGridData.horizontalAlignment = GridData.BEGINNING;
		GridLayout theGridLayout = new GridLayout();
		theGridLayout.numColumns = 4;
		outerGroup = new Group(this, SWT.NONE);
		outerGroup.setText(xorText(""));
		outerGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		createDetailGroup();
		createBorderGroup();
		// The layout and layout data are set after the first two children exist; that is fine,
		// because SWT reads them only when a layout pass runs.
		outerGroup.setLayout(theGridLayout);
		outerGroup.setLayoutData(theGridData);
		createSecondGroup();
		createThirdGroup();
    }
		
	/**
	 * A single-column group of five labels, each with a fixed height hint of 22 pixels; the fourth
	 * label is also centered vertically in its cell.
	 */
	private void createDetailGroup(){
	    GridData detailValueGridData = new GridData();
	    detailValueGridData.heightHint = 22;
	    GridData labelGridData4 = new GridData();
	    labelGridData4.heightHint = 22;
	    labelGridData4.verticalAlignment = GridData.CENTER;
	    GridData labelGridData3 = new GridData(); 
	    labelGridData3.heightHint = 22;
	    GridData labelGridData2 = new GridData(); 
	    labelGridData2.heightHint = 22;
	    GridData labelGridData1 = new GridData(); 
	    labelGridData1.heightHint = 22;
	    detailGroup = new Group(outerGroup, SWT.NONE);
	    detailGroup.setLayout(new GridLayout());
	    detailGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
	    detailGroup.setText(xorText(""));
	    detailValueLabel = new Label(detailGroup, SWT.NONE);
	    detailValueLabel.setText(""); //$NON-NLS-1$
	    detailValueLabel.setLayoutData(detailValueGridData);
	    detailLabel1 = new Label(detailGroup, SWT.NONE);
	    detailLabel1.setText(xorText(""));
	    detailLabel1.setLayoutData(labelGridData1);
	    detailLabel2 = new Label(detailGroup, SWT.NONE);
	    detailLabel2.setText(xorText(""));
	    detailLabel2.setLayoutData(labelGridData2);
	    detailLabel3 = new Label(detailGroup, SWT.NONE);
	    detailLabel3.setText(xorText(""));
	    detailLabel3.setLayoutData(labelGridData3);
	    detailLabel4 = new Label(detailGroup, SWT.NONE);	    
	    detailLabel4.setText(xorText(""));
	    detailLabel4.setLayoutData(labelGridData4);
    }
	
	/**
	 * The default GridLayout has one column, so the checkbox and the four side combos stack
	 * vertically, 7 pixels apart.
	 */
	private void createSecondGroup(){
	    GridLayout theGridLayout = new GridLayout();
	    theGridLayout.verticalSpacing = 7;
	    secondGroup = new Group(outerGroup, SWT.NONE);
	    secondGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
	    secondGroup.setLayout(theGridLayout);
	    secondCheckbox = new Button(secondGroup, SWT.CHECK);
	    secondCheckbox.setText(xorText(""));
	    // Same pattern as the border checkbox: checked disables sides 2 to 4 and copies side 1.
	    // The getters are called here, so the editors are created on demand if needed.
	    secondCheckbox.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		    	boolean selected = secondCheckbox.getSelection();
		    	getRuleListProp3().setEnabled(!selected);
		    	getRuleListProp4().setEnabled(!selected);
		    	getRuleListProp2().setEnabled(!selected);
		    	applySecondShorthand();
		    }
	    });	    
	    createSecondSideCombo1();
	    // Setting the title between combo creations does not change widget order; only creation
	    // order decides cell placement.
	    secondGroup.setText(xorText(""));
	    createSecondSideCombo2();
	    createSecondSideCombo3();
	    createSecondSideCombo4();
    }
	
	private void createSecondSideCombo1() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	secondSideCombo1 = new Combo(secondGroup, SWT.NONE);
    	secondSideCombo1.setLayoutData(theGridData);
    }
	
	private void createSecondSideCombo2() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	secondSideCombo2 = new Combo(secondGroup, SWT.NONE);
    	secondSideCombo2.setLayoutData(theGridData);
    }
    
	private void createSecondSideCombo3() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	secondSideCombo3 = new Combo(secondGroup, SWT.NONE);
    	secondSideCombo3.setLayoutData(theGridData);
    }
    
	private void createSecondSideCombo4() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 40;
    	secondSideCombo4 = new Combo(secondGroup, SWT.NONE);
    	secondSideCombo4.setLayoutData(theGridData);
    }
	
	/**
	 * Two columns: the checkbox spans both, then each row pairs a value combo with its
	 * ColorChooser.
	 */
	private void createThirdGroup(){
	    GridData theGridData = new GridData(); 
	    theGridData.horizontalSpan = 2;
	    GridLayout theGridLayout = new GridLayout();
	    theGridLayout.numColumns = 2;
	    thirdGroup = new Group(outerGroup, SWT.NONE);
	    thirdGroup.setText(xorText(""));	    
	    thirdGroup.setLayout(theGridLayout);
	    thirdCheckbox = new Button(thirdGroup, SWT.CHECK);
	    thirdCheckbox.setText(xorText(""));
	    thirdCheckbox.setLayoutData(theGridData);
	    // Checked disables color sides 2 to 4, then applyThirdShorthand copies side 1 onto them.
	    thirdCheckbox.addSelectionListener(new SelectionAdapter() {
		    public void widgetSelected(SelectionEvent e) {
		    	boolean selected = thirdCheckbox.getSelection();
		    	getGroupProp3().setEnabled(!selected);
		    	getGroupProp4().setEnabled(!selected);
		    	getGroupProp2().setEnabled(!selected);
		    	applyThirdShorthand();
		    }
	    });
	    createThirdValueCombo1();
	    thirdGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
	    createThirdPicker1();
	    createThirdValueCombo2();
	    createThirdPicker2();
	    createThirdValueCombo3();
	    createThirdPicker3();
	    createThirdValueCombo4();
	    createThirdPicker4();
    }
	
	private void createThirdValueCombo1() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 60;
    	thirdValueCombo1 = new Combo(thirdGroup, SWT.NONE);
    	thirdValueCombo1.setLayoutData(theGridData);
    }
    
	/**
	 * The ColorChooser gets no GridData and so takes its preferred size in the second column.
	 */
	private void createThirdPicker1() {
    	thirdPicker1 = new ColorChooser(thirdGroup, SWT.NONE);
    }
    
	private void createThirdValueCombo2() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 60;
    	thirdValueCombo2 = new Combo(thirdGroup, SWT.NONE);
    	thirdValueCombo2.setLayoutData(theGridData);
    }
    
	private void createThirdPicker2() {
    	thirdPicker2 = new ColorChooser(thirdGroup, SWT.NONE);
    }
    
	private void createThirdValueCombo3() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 60;
    	thirdValueCombo3 = new Combo(thirdGroup, SWT.NONE);
    	thirdValueCombo3.setLayoutData(theGridData);
    }
    
	private void createThirdPicker3() {
    	thirdPicker3 = new ColorChooser(thirdGroup, SWT.NONE);
    }
    
	private void createThirdValueCombo4() {
		GridData theGridData = new GridData();
    	theGridData.widthHint = 60;
    	thirdValueCombo4 = new Combo(thirdGroup, SWT.NONE);
    	thirdValueCombo4.setLayoutData(theGridData);
    }
    
	private void createThirdPicker4() {
    	thirdPicker4 = new ColorChooser(thirdGroup, SWT.NONE);
    }
   
	/**
	 * Set only by updateFromRule; each apply method calls rule.getStyle(), so it must be non-null
	 * before a checkbox is ticked or a side-1 editor fires.
	 */
	private CssContext rule;
	/**
	 * Lazily created by getters; several getters bind combos whose names do not match their own
	 * (see each getter).
	 */
	private ComboOptionsBinding unitProp1 = null;
	private ComboOptionsBinding unitProp2 = null;
	private ComboOptionsBinding unitProp3 = null;
	private ComboOptionsBinding unitProp4 = null;
	private ComboOptionsBinding unitProp5 = null;
	private ComboOptionsBinding unitProp6 = null;
	private ComboOptionsBinding unitProp7 = null;
	private ComboOptionsBinding unitProp8 = null;
	private ComboOptionsBinding unitProp9 = null;
	private ComboOptionsBinding unitProp10 = null;
	private ComboOptionsBinding unitProp11 = null;
	private ComboOptionsBinding unitProp12 = null;
	/**
	 * Keyword-list editors bound to the four side combos of secondGroup.
	 */
	private FunctionComboEditor listProp1 = null;
	private FunctionComboEditor listProp2 = null;
	private FunctionComboEditor listProp3 = null;
	private FunctionComboEditor listProp4 = null;
	/**
	 * Color editors, each joining a value combo and its ColorChooser in thirdGroup.
	 */
	private StyleComboEditor groupProp1 = null;
	private StyleComboEditor groupProp2 = null;
	private StyleComboEditor groupProp3 = null;
	private StyleComboEditor groupProp4 = null;
	
	/**
	 * Loads every editor from the rule's declaration in three sets. For each set it compares the
	 * four loaded texts and sets the matching checkbox. The first call also creates all editors,
	 * which the checkbox listeners depend on.
	 */
	public void updateFromRule(CssContext rule) {
		int layoutCount = CSSStylesView.skipFlag;
		this.rule = rule;
		CSSStyleDeclaration style = rule.getStyle();
		getGroupProp3().setStyle(style);
		getGroupProp4().setStyle(style);
		getGroupProp2().setStyle(style);
		getGroupProp1().setStyle(style);
		String transFactor1 = getGroupProp3().getText();
		String transFactor2 = getGroupProp4().getText();
		String transFactor3 = getGroupProp2().getText();
		String transFactor4 = getGroupProp1().getText();
		// b1 is true unless all four texts are equal: t4 equals t1 and t2, and t2 equals t3. For
		// example, "red","red","red","red" gives false, while "red","red","blue","red" gives true.
		boolean b1 = !transFactor4.equals(transFactor1) || 
			!transFactor2.equals(transFactor3) || 
			!transFactor4.equals(transFactor2);
		// All equal means the box is checked and sides 2 to 4 are disabled, because side 1 then
		// drives them.
		thirdCheckbox.setSelection(!b1);
		getGroupProp3().setEnabled(b1);
		getGroupProp4().setEnabled(b1);
		getGroupProp2().setEnabled(b1);
		// Same check for the keyword-list set; getRuleListProp1 stays enabled since it is the
		// source side.
		getRuleListProp3().setStyle(style);
		getRuleListProp4().setStyle(style);
		getRuleListProp2().setStyle(style);
		getRuleListProp1().setStyle(style);
		transFactor1 = getRuleListProp3().getText();
		transFactor2 = getRuleListProp4().getText();
		transFactor3 = getRuleListProp2().getText();
		transFactor4 = getRuleListProp1().getText();
		b1 = !transFactor4.equals(transFactor1) || 
			!transFactor2.equals(transFactor3) || 
			!transFactor4.equals(transFactor2);
		secondCheckbox.setSelection(!b1);
		getRuleListProp3().setEnabled(b1);
		getRuleListProp4().setEnabled(b1);
		getRuleListProp2().setEnabled(b1);
		// The border set compares getValue() results rather than getText(); getBorderUnitProp is
		// the source side and is never disabled here.
		getRightProp2().setStyle(style);
		getRightProp3().setStyle(style);
		getRightProp1().setStyle(style);
		getBorderUnitProp().setStyle(style);
		String unit1 = getRightProp2().getValue();
		String unit2 = getRightProp3().getValue();
		String unit3 = getRightProp1().getValue();
		String unit4 = getBorderUnitProp().getValue();
		// With values "1px","1px","1px","1px" b1 is false, the top checkbox is checked, and the
		// three getRightProp editors are disabled.
		b1 = !unit4.equals(unit1) || 
			!unit2.equals(unit3) || 
			!unit4.equals(unit2);
		topCheckbox.setSelection(!b1);
		getRightProp1().setEnabled(b1);
		getRightProp3().setEnabled(b1);
		getRightProp2().setEnabled(b1);
		getRightProp3().setEnabled(b1);
		// These eight editors have no checkbox; they are only loaded from the declaration.
		getBorderProp3().setStyle(style);
		getBorderProp4().setStyle(style);
		getBorderProp2().setStyle(style);
		getBorderProp1().setStyle(style);
		getFourthUnitProp().setStyle(style);
		getSecondUnitProp().setStyle(style);
		getThirdUnitProp().setStyle(style);
		getTopUnitProp().setStyle(style);
		// layoutCount holds skipFlag as read on entry, so skipFlag becomes that value plus one
		// only when the static MozillaEditorPanel.layoutCount is nonzero.
		if (MozillaEditorPanel.layoutCount != 0) {
			layoutCount++;
			CSSStylesView.skipFlag = layoutCount;
		}
	}

	/**
	 * Lazy getter: the first call builds the editor, names its property, allows length units and
	 * percent, and attaches the topValueCombo/topUnitCombo pair; later calls return the same
	 * object.
	 */
	private ComboOptionsBinding getTopUnitProp() {
		if (unitProp1 == null) {
			unitProp1 = new ComboOptionsBinding();
			unitProp1.setPropertyName(xorText(""));
			unitProp1.setShowLengthUnits(true);
			unitProp1.setShowPercent(true);
			unitProp1.setLabel(xorText(""));
			unitProp1.setUnitCombo(topUnitCombo);
			unitProp1.setTextCombo(topValueCombo);
		}
		return unitProp1;
	}

	/**
	 * Bound to the fourth row's combos of topGroup, not the second row's.
	 */
	private ComboOptionsBinding getSecondUnitProp() {
		if (unitProp2 == null) {
			unitProp2 = new ComboOptionsBinding();
			unitProp2.setPropertyName(xorText(""));
			unitProp2.setShowLengthUnits(true);
			unitProp2.setShowPercent(true);
			unitProp2.setLabel(xorText(""));
			unitProp2.setUnitCombo(fourthUnitCombo);
			unitProp2.setTextCombo(fourthValueCombo);
		}
		return unitProp2;
	}

	/**
	 * Bound to the second row's combos of topGroup.
	 */
	private ComboOptionsBinding getThirdUnitProp() {
		if (unitProp3 == null) {
			unitProp3 = new ComboOptionsBinding();
			unitProp3.setPropertyName(xorText(""));
			unitProp3.setShowLengthUnits(true);
			unitProp3.setShowPercent(true);
			unitProp3.setLabel(xorText(""));
			unitProp3.setTextCombo(secondValueCombo);
			unitProp3.setUnitCombo(secondUnitCombo);
		}
		return unitProp3;
	}

	/**
	 * Bound to the third row's combos of topGroup.
	 */
	private ComboOptionsBinding getFourthUnitProp() {
		if (unitProp4 == null) {
			unitProp4 = new ComboOptionsBinding();
			unitProp4.setPropertyName(xorText(""));
			unitProp4.setShowLengthUnits(true);
			unitProp4.setShowPercent(true);
			unitProp4.setLabel(xorText(""));
			unitProp4.setUnitCombo(thirdUnitCombo);
			unitProp4.setTextCombo(thirdValueCombo);
		}
		return unitProp4;
	}

	/**
	 * Source side of the border set. Unlike the topGroup editors it does not enable percent, and
	 * its change listener re-runs the copy on every edit.
	 */
	private ComboOptionsBinding getBorderUnitProp() {
		if (unitProp5 == null) {
			unitProp5 = new ComboOptionsBinding();
			unitProp5.setPropertyName(xorText(""));
			unitProp5.setShowLengthUnits(true);
			unitProp5.setLabel(xorText(""));
			unitProp5.setUnitCombo(borderUnitCombo1);
			unitProp5.setTextCombo(borderValueCombo1);
			// This listener is registered only once, because it sits inside the null check; a
			// repeated registration would run the copy more than once per edit.
			unitProp5.addChangeListener(new EditListener() {
				public void edited(EventObject arg0) {
					applyTopShorthand();
				}
			});
		}
		return unitProp5;
	}


	
	/**
	 * Does nothing unless topCheckbox is checked. Otherwise it reads side 1's property straight
	 * from the declaration, not from the combo, and writes or removes the three dependent
	 * properties.
	 */
	protected void applyTopShorthand() {
		if (topCheckbox.getSelection()) {
			CSSStyleDeclaration style = rule.getStyle();
			ComboOptionsBinding borderProp1 = getBorderUnitProp();
			// CSSStyleDeclaration.getPropertyValue returns an empty string for a property that is
			// not set, so the length test below also covers "absent".
			String value = style.getPropertyValue(borderProp1.getPropertyName());
			if (value.length() > 0) {
				// For example, if side 1 holds "2px", each dependent property is set to "2px"; the
				// empty third argument means no "important" priority.
				style.setProperty(getRightProp2().getPropertyName(), value, "");
				style.setProperty(getRightProp3().getPropertyName(), value, "");
				style.setProperty(getRightProp1().getPropertyName(), value, "");
				if (CSSStylesView.skipFlag != 0) {
					style.removeProperty(getRightProp2().getPropertyName());
					style.removeProperty(getRightProp3().getPropertyName());
					style.removeProperty(getRightProp1().getPropertyName());
				}
			} else {
				// When side 1 is empty, the dependent properties are removed, so all four sides
				// end up unset together.
				style.removeProperty(getRightProp2().getPropertyName());
				style.removeProperty(getRightProp3().getPropertyName());
				style.removeProperty(getRightProp1().getPropertyName());
			}
			// Reloading the three editors makes their combos show the values just written to the
			// declaration.
			getRightProp2().setStyle(style);
			getRightProp3().setStyle(style);
			getRightProp1().setStyle(style);
		}
	}
	
	/**
	 * Same copy for the keyword-list set. FunctionComboEditor exposes its name through getProperty
	 * rather than getPropertyName.
	 */
	protected void applySecondShorthand() {
		if (secondCheckbox.getSelection()) {
			CSSStyleDeclaration style = rule.getStyle();
			String value = style.getPropertyValue(getRuleListProp1().getProperty());
			if (value.length() > 0) {
				style.setProperty(getRuleListProp3().getProperty(), value, "");
				style.setProperty(getRuleListProp4().getProperty(), value, "");
				style.setProperty(getRuleListProp2().getProperty(), value, "");
				if (CSSStylesView.skipFlag != 0) {
					style.removeProperty(getRuleListProp3().getProperty());
					style.removeProperty(getRuleListProp4().getProperty());
					style.removeProperty(getRuleListProp2().getProperty());
				}
			} else {
				style.removeProperty(getRuleListProp3().getProperty());
				style.removeProperty(getRuleListProp4().getProperty());
				style.removeProperty(getRuleListProp2().getProperty());
			}
			getRuleListProp3().setStyle(style);
			getRuleListProp4().setStyle(style);
			getRuleListProp2().setStyle(style);
		}
	}
	
	/**
	 * Same copy for the color set, with getGroupProp1 as the source.
	 */
	protected void applyThirdShorthand() {
		if (thirdCheckbox.getSelection()) {
			CSSStyleDeclaration style = rule.getStyle();
			String value = style.getPropertyValue(getGroupProp1().getPropertyName());
			if (value.length() > 0) {
				style.setProperty(getGroupProp3().getPropertyName(), value, "");
				style.setProperty(getGroupProp4().getPropertyName(), value, "");
				style.setProperty(getGroupProp2().getPropertyName(), value, "");
				if (CSSStylesView.skipFlag != 0) {
					style.removeProperty(getGroupProp3().getPropertyName());
					style.removeProperty(getGroupProp4().getPropertyName());
					style.removeProperty(getGroupProp2().getPropertyName());
				}
			} else {
				style.removeProperty(getGroupProp3().getPropertyName());
				style.removeProperty(getGroupProp4().getPropertyName());
				style.removeProperty(getGroupProp2().getPropertyName());
			}
			getGroupProp3().setStyle(style);
			getGroupProp4().setStyle(style);
			getGroupProp2().setStyle(style);
		}
	}
	
	/**
	 * Bound to the second value/unit pair of borderGroup, despite its name; it is one of the three
	 * sides the top checkbox disables.
	 */
	private ComboOptionsBinding getRightProp1() {
		if (unitProp6 == null) {
			unitProp6 = new ComboOptionsBinding();
			unitProp6.setPropertyName(xorText(""));
			unitProp6.setShowLengthUnits(true);
			unitProp6.setLabel(xorText(""));
			unitProp6.setUnitCombo(borderUnitCombo2);
			unitProp6.setTextCombo(borderValueCombo2);
		}
		return unitProp6;
	}

	/**
	 * Bound to the third value/unit pair of borderGroup.
	 */
	private ComboOptionsBinding getRightProp2() {
		if (unitProp7 == null) {
			unitProp7 = new ComboOptionsBinding();
			unitProp7.setPropertyName(xorText(""));
			unitProp7.setShowLengthUnits(true);
			unitProp7.setLabel(xorText(""));
			unitProp7.setUnitCombo(borderUnitCombo3);
			unitProp7.setTextCombo(borderValueCombo3);
		}
		return unitProp7;
	}

	/**
	 * Bound to the fourth value/unit pair of borderGroup.
	 */
	private ComboOptionsBinding getRightProp3() {
		if (unitProp8 == null) {
			unitProp8 = new ComboOptionsBinding();
			unitProp8.setPropertyName(xorText(""));
			unitProp8.setShowLengthUnits(true);
			unitProp8.setLabel(xorText(""));
			unitProp8.setUnitCombo(borderUnitCombo4);
			unitProp8.setTextCombo(borderValueCombo4);
		}
		return unitProp8;
	}

	/**
	 * Bound to the first row of rightGroup, and allows percent as well as lengths; none of these
	 * four getters has a checkbox or listener.
	 */
	private ComboOptionsBinding getBorderProp1() {
		if (unitProp9 == null) {
			unitProp9 = new ComboOptionsBinding();
			unitProp9.setPropertyName(xorText(""));
			unitProp9.setShowLengthUnits(true);
			unitProp9.setShowPercent(true);
			unitProp9.setLabel(xorText(""));
			unitProp9.setUnitCombo(rightUnitCombo1);
			unitProp9.setTextCombo(rightValueCombo1);
		}
		return unitProp9;
	}

	private ComboOptionsBinding getBorderProp2() {
		if (unitProp10 == null) {
			unitProp10 = new ComboOptionsBinding();
			unitProp10.setPropertyName(xorText(""));
			unitProp10.setShowLengthUnits(true);
			unitProp10.setShowPercent(true);
			unitProp10.setLabel(xorText(""));
			unitProp10.setUnitCombo(rightUnitCombo2);
			unitProp10.setTextCombo(rightValueCombo2);
		}
		return unitProp10;
	}

	private ComboOptionsBinding getBorderProp3() {
		if (unitProp11 == null) {
			unitProp11 = new ComboOptionsBinding();
			unitProp11.setPropertyName(xorText(""));
			unitProp11.setShowLengthUnits(true);
			unitProp11.setShowPercent(true);
			unitProp11.setLabel(xorText(""));
			unitProp11.setUnitCombo(rightUnitCombo3);
			unitProp11.setTextCombo(rightValueCombo3);
		}
		return unitProp11;
	}

	private ComboOptionsBinding getBorderProp4() {
		if (unitProp12 == null) {
			unitProp12 = new ComboOptionsBinding();
			unitProp12.setPropertyName(xorText(""));
			unitProp12.setShowLengthUnits(true);
			unitProp12.setShowPercent(true);
			unitProp12.setLabel(xorText(""));
			unitProp12.setUnitCombo(rightUnitCombo4);
			unitProp12.setTextCombo(rightValueCombo4);
		}
		return unitProp12;
	}

	/**
	 * Source side of the keyword-list set: its listener triggers applySecondShorthand, and
	 * setOptions supplies the list the combo offers.
	 */
	private FunctionComboEditor getRuleListProp1() {
		if (listProp1 == null) {
			listProp1 = new FunctionComboEditor();
			listProp1.setProperty(xorText(""));
			listProp1.setOptions(xorText(""));
			listProp1.setCombo(secondSideCombo1);
			listProp1.addListener(new EditListener() {
				public void edited(EventObject arg0) {
					applySecondShorthand();
				}
			});
		}
		return listProp1;
	}

	/**
	 * Dependent side: it has no listener, so edits here change only its own property.
	 */
	private FunctionComboEditor getRuleListProp2() {
		if (listProp2 == null) {
			listProp2 = new FunctionComboEditor();
			listProp2.setProperty(xorText(""));
			listProp2.setOptions(xorText(""));
			listProp2.setCombo(secondSideCombo2);
		}
		return listProp2;
	}

	private FunctionComboEditor getRuleListProp3() {
		if (listProp3 == null) {
			listProp3 = new FunctionComboEditor();
			listProp3.setProperty(xorText(""));
			listProp3.setOptions(xorText(""));
			listProp3.setCombo(secondSideCombo3);
		}
		return listProp3;
	}

	private FunctionComboEditor getRuleListProp4() {
		if (listProp4 == null) {
			listProp4 = new FunctionComboEditor();
			listProp4.setProperty(xorText(""));
			listProp4.setOptions(xorText(""));
			listProp4.setCombo(secondSideCombo4);
		}
		return listProp4;
	}

	/**
	 * Source side of the color set: setSource ties the editor to thirdPicker1 as well as
	 * thirdValueCombo1, and its listener runs applyThirdShorthand.
	 */
	private StyleComboEditor getGroupProp1() {
		if (groupProp1 == null) {
			groupProp1 = new StyleComboEditor();
			groupProp1.setPropertyName(xorText(""));
			groupProp1.setSource(thirdPicker1);
			groupProp1.setCombo(thirdValueCombo1);
			groupProp1.addListener(new EditListener() {
				public void edited(EventObject arg0) {
					applyThirdShorthand();
				}
			});
		}
		return groupProp1;
	}

	/**
	 * Dependent color side without a listener; it is disabled while thirdCheckbox is checked.
	 */
	private StyleComboEditor getGroupProp2() {
		if (groupProp2 == null) {
			groupProp2 = new StyleComboEditor();
			groupProp2.setPropertyName(xorText(""));
			groupProp2.setSource(thirdPicker2);
			groupProp2.setCombo(thirdValueCombo2);
		}
		return groupProp2;
	}

	private StyleComboEditor getGroupProp3() {
		if (groupProp3 == null) {
			groupProp3 = new StyleComboEditor();
			groupProp3.setPropertyName(xorText(""));
			groupProp3.setSource(thirdPicker3);
			groupProp3.setCombo(thirdValueCombo3);
		}
		return groupProp3;
	}

	private StyleComboEditor getGroupProp4() {
		if (groupProp4 == null) {
			groupProp4 = new StyleComboEditor();
			groupProp4.setPropertyName(xorText(""));
			groupProp4.setSource(thirdPicker4);
			groupProp4.setCombo(thirdValueCombo4);
		}
		return groupProp4;
	}
	
	// Decodes an encoded string literal with a repeating five-value XOR key.
	private static String xorText(String intext){
		// Works on a copy of the characters, so the input string itself is left as it was.
		char[] chr = intext.toCharArray();
		for (int index = 0; index < chr.length; ++index) {
			// index%5 cycles through 0 to 4, so the sixth character reuses the first key value.
			// Since XOR is its own inverse, applying the method twice gives back the original
			// text.
			switch(index%5){
			case 0:
				chr[index] ^= 28;
				break;
			case 1:
				chr[index] ^= 88;
				break;
			case 2:
				chr[index] ^= 77;
				break;
			case 3:
				chr[index] ^= 50;
				break;
			default:
				chr[index] ^= 25;
			}
		}
		// The output always has the same length as the input, because each character is changed in
		// place and none are added or removed.
		return new String(chr);
	}

} // @jve:decl-index=0:visual-constraint="10,10"
