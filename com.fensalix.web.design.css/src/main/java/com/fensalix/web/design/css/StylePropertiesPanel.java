/*
 * Builds an SWT form for editing one CSS declaration. Its groups hold combos for the box,
 * position, size, radius and shadow properties, and each combo or combo pair is bound to an editor
 * object. Construction creates only the widgets. The editors are created lazily by their getters,
 * first from bindStyleRule, which stores the ParserContext and passes its declaration to every
 * editor. Three check boxes each tie three follower properties to one leader; while a box is
 * ticked, its apply method copies the leader's declared value onto the followers and reloads them.
 * The constructor and bindStyleRule also update static counters held on CSSStylesView and
 * StyleEditorFlags.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.model.ParserContext;
import com.fensalix.web.design.css.editors.ChoiceStyleController;
import com.fensalix.web.design.css.editors.ChangeListener;
import com.fensalix.web.design.css.editors.ComboBinding;
import com.fensalix.web.design.css.editors.ComboPairEditor;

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
 * The panel uses a two-column grid. The box group and the position group share the first row, and
 * the outer group spans both columns below them.
 */
public class StylePropertiesPanel extends Composite {

	private Group marginGroup = null;

	private Label marginLabel = null;

	private Combo marginValueCombo = null;

	private Combo marginUnitCombo = null;

	private Label paddingLabel = null;

	private Combo paddingValueCombo = null;

	private Combo paddingUnitCombo = null;

	private Label borderLabel = null;

	private Combo borderValueCombo = null;

	private Combo borderUnitCombo = null;

	private Label fontLabel = null;

	private Combo fontValueCombo = null;

	private Combo fontUnitCombo = null;

	private Group positionGroup = null;

	private Label topLabel = null;

	private Combo topValueCombo = null;

	private Combo topUnitCombo = null;

	private Label leftLabel = null;

	private Combo leftValueCombo = null;

	private Combo leftUnitCombo = null;

	private Label rightLabel = null;

	private Combo rightValueCombo = null;

	private Combo rightUnitCombo = null;

	private Label bottomLabel = null;

	private Combo bottomValueCombo = null;

	private Combo bottomUnitCombo = null;

	private Group sizeGroup = null;

	private Combo widthValueCombo = null;

	private Combo widthUnitCombo = null;

	private Combo heightValueCombo = null;

	private Combo heightUnitCombo = null;

	private Combo minWidthValueCombo = null;

	private Combo minWidthUnitCombo = null;

	private Combo maxWidthValueCombo = null;

	private Combo maxWidthUnitCombo = null;

	private Group outerGroup = null;

	private Group labelGroup = null;

	private Label labelOne = null;

	private Label labelTwo = null;

	private Label labelThree = null;

	private Label labelFour = null;

	private Group radiusGroup = null;

	private Combo radiusTopLeftCombo = null;

	private Combo radiusTopRightCombo = null;

	private Combo radiusBottomLeftCombo = null;

	private Combo radiusBottomRightCombo = null;

	private Group shadowGroup = null;

	private Combo shadowXCombo = null;

	/**
	 * Each shadow combo sits beside one of these pickers in the two-column shadow grid. The picker
	 * is passed to the matching ChoiceStyleController as its value source.
	 */
	private ColorPicker shadowColorPicker = null;

	private Combo shadowYCombo = null;

	private ColorPicker shadowOffsetPicker = null;

	private Combo shadowBlurCombo = null;

	private ColorPicker shadowBlurPicker = null;

	private Combo shadowSpreadCombo = null;

	private ColorPicker shadowSpreadPicker = null;

	/**
	 * Each check box's selection decides two things: whether its apply method copies the leader
	 * value, and whether the three follower editors are enabled.
	 */
	private Button widthLinkButton = null;

	private Button paddingLinkButton = null;

	private Button borderLinkButton = null;

	/**
	 * This label takes the first row of the label group, so the four named labels fall on the rows
	 * below it.
	 */
	private Label spacerLabel = null;

	/**
	 * Set by bindStyleRule. The three apply methods read its declaration, so it must be non-null
	 * before any link box is ticked or any leader editor reports a change.
	 */
	private ParserContext styleRule;

	/**
	 * The editors stay null until their getter first runs. Each getter passes the combo fields as
	 * they are at that moment and never sets them again, so the first call must come after
	 * initialize has created the combos.
	 */
	private ComboPairEditor marginEditor = null;

	private ComboPairEditor fontEditor = null;

	private ComboPairEditor paddingEditor = null;

	private ComboPairEditor borderEditor = null;

	private ComboPairEditor widthEditor = null;

	private ComboPairEditor heightEditor = null;

	private ComboPairEditor minWidthEditor = null;

	private ComboPairEditor maxWidthEditor = null;

	private ComboPairEditor topEditor = null;

	private ComboPairEditor leftEditor = null;

	private ComboPairEditor rightEditor = null;

	private ComboPairEditor bottomEditor = null;

	/**
	 * Each radius editor binds a single combo. The top-left editor is the leader for the check box
	 * held in paddingLinkButton.
	 */
	private ComboBinding radiusTopLeftEditor = null;

	private ComboBinding radiusTopRightEditor = null;

	private ComboBinding radiusBottomLeftEditor = null;

	private ComboBinding radiusBottomRightEditor = null;

	/**
	 * Each shadow editor pairs a combo with a picker. The colour editor is the leader for the
	 * check box held in borderLinkButton.
	 */
	private ChoiceStyleController shadowColorEditor = null;

	private ChoiceStyleController shadowOffsetEditor = null;

	private ChoiceStyleController shadowBlurEditor = null;

	private ChoiceStyleController shadowSpreadEditor = null;

	/**
	 * Reads the static skipFlag before building the widgets. If the flag is nonzero, it raises the
	 * shared passCount once for this instance; if the flag is zero, the counter is left as it was.
	 */
	public StylePropertiesPanel(Composite parent, int style) {
		super(parent, style);
		int skipFlag = CSSStylesView.skipFlag;
		initialize();
		// keep the shared flag counters in step
		if (skipFlag != 0) {
			StyleEditorFlags.passCount++;
		}
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Creation order fixes the cell each group takes. The box group gets the first cell, the
		// position group the second, and the outer group, which spans both columns, moves to the
		// next row.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		createBoxGroup();
		// SWT only stores the layout here and applies it later, so setting it after the box group
		// already exists is fine.
		this.setLayout(gridLayout);
		createPositionGroup();
		createOuterGroup();
		// This is only an initial size; child positions are computed when the composite is laid
		// out.
		this.setSize(new Point(545, 420));
	}

	/**
	 * This method initializes marginGroup
	 *
	 */
	private void createBoxGroup() {
		// Each row has three cells: a label, an editable value combo and a read-only unit combo.
		// The rows come in order: margin, padding, border, font. Creating any widget out of this
		// order would shift every later cell along.
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		marginGroup = new Group(this, SWT.NONE);
		marginGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		marginGroup.setText(StylePropertiesPanel.unmaskText(""));
		marginGroup.setLayout(gridLayout1);
		marginLabel = new Label(marginGroup, SWT.NONE);
		marginLabel.setText(StylePropertiesPanel.unmaskText(""));
		createMarginValueCombo();
		createMarginUnitCombo();
		paddingLabel = new Label(marginGroup, SWT.NONE);
		paddingLabel.setText(StylePropertiesPanel.unmaskText(""));
		createPaddingValueCombo();
		createPaddingUnitCombo();
		borderLabel = new Label(marginGroup, SWT.NONE);
		borderLabel.setText(StylePropertiesPanel.unmaskText(""));
		createBorderValueCombo();
		createBorderUnitCombo();
		fontLabel = new Label(marginGroup, SWT.NONE);
		fontLabel.setText(StylePropertiesPanel.unmaskText(""));
		createFontValueCombo();
		createFontUnitCombo();
	}

	/**
	 * This method initializes marginValueCombo
	 *
	 */
	private void createMarginValueCombo() {
		// Value combos in this group get a 60-pixel width hint, twice the 30 pixels given to unit
		// combos.
		GridData gridData = new GridData();
		gridData.widthHint = 60;
		// SWT.NONE keeps the value combo editable, so the user can type a value that is not in its
		// list.
		marginValueCombo = new Combo(marginGroup, SWT.NONE);
		marginValueCombo.setLayoutData(gridData);
	}

	/**
	 * This method initializes marginUnitCombo
	 *
	 */
	private void createMarginUnitCombo() {
		GridData gridData1 = new GridData();
		gridData1.widthHint = 30;
		// READ_ONLY means the user can only pick from the items the combo holds. The margin editor
		// receives this combo through setUnitField.
		marginUnitCombo = new Combo(marginGroup, SWT.READ_ONLY);
		marginUnitCombo.setLayoutData(gridData1);
	}

	/**
	 * This method initializes paddingValueCombo
	 *
	 */
	private void createPaddingValueCombo() {
		GridData gridData2 = new GridData();
		gridData2.widthHint = 60;
		paddingValueCombo = new Combo(marginGroup, SWT.NONE);
		paddingValueCombo.setLayoutData(gridData2);
	}

	/**
	 * This method initializes paddingUnitCombo
	 *
	 */
	private void createPaddingUnitCombo() {
		GridData gridData3 = new GridData();
		gridData3.widthHint = 30;
		paddingUnitCombo = new Combo(marginGroup, SWT.READ_ONLY);
		paddingUnitCombo.setLayoutData(gridData3);
	}

	/**
	 * This method initializes borderValueCombo
	 *
	 */
	private void createBorderValueCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 60;
		borderValueCombo = new Combo(marginGroup, SWT.NONE);
		borderValueCombo.setLayoutData(gridData4);
	}

	/**
	 * This method initializes borderUnitCombo
	 *
	 */
	private void createBorderUnitCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 30;
		borderUnitCombo = new Combo(marginGroup, SWT.READ_ONLY);
		borderUnitCombo.setLayoutData(gridData5);
	}

	/**
	 * This method initializes fontValueCombo
	 *
	 */
	private void createFontValueCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 60;
		fontValueCombo = new Combo(marginGroup, SWT.NONE);
		fontValueCombo.setLayoutData(gridData6);
	}

	/**
	 * This method initializes fontUnitCombo
	 *
	 */
	private void createFontUnitCombo() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 30;
		fontUnitCombo = new Combo(marginGroup, SWT.READ_ONLY);
		fontUnitCombo.setLayoutData(gridData7);
	}

	/**
	 * This method initializes positionGroup
	 *
	 */
	private void createPositionGroup() {
		// END pushes the position group to the right edge of the panel's second column.
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.END;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		positionGroup = new Group(this, SWT.NONE);
		positionGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		positionGroup.setText(StylePropertiesPanel.unmaskText(""));
		positionGroup.setLayoutData(gridData);
		positionGroup.setLayout(gridLayout);
		// Rows follow the box group's pattern of label, 60-pixel value combo and 30-pixel unit
		// combo, in the order top, left, right, bottom.
		topLabel = new Label(positionGroup, SWT.NONE);
		topLabel.setText(StylePropertiesPanel.unmaskText(""));
		createTopValueCombo();
		createTopUnitCombo();
		leftLabel = new Label(positionGroup, SWT.NONE);
		leftLabel.setText(StylePropertiesPanel.unmaskText(""));
		createLeftValueCombo();
		createLeftUnitCombo();
		rightLabel = new Label(positionGroup, SWT.NONE);
		rightLabel.setText(StylePropertiesPanel.unmaskText(""));
		createRightValueCombo();
		createRightUnitCombo();
		bottomLabel = new Label(positionGroup, SWT.NONE);
		bottomLabel.setText(StylePropertiesPanel.unmaskText(""));
		createBottomValueCombo();
		createBottomUnitCombo();
	}

	/**
	 * This method initializes topValueCombo
	 *
	 */
	private void createTopValueCombo() {
		GridData gridData1 = new GridData();
		gridData1.widthHint = 60;
		topValueCombo = new Combo(positionGroup, SWT.NONE);
		topValueCombo.setLayoutData(gridData1);
	}

	/**
	 * This method initializes topUnitCombo
	 *
	 */
	private void createTopUnitCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 30;
		topUnitCombo = new Combo(positionGroup, SWT.READ_ONLY);
		topUnitCombo.setLayoutData(gridData4);
	}

	/**
	 * This method initializes leftValueCombo
	 *
	 */
	private void createLeftValueCombo() {
		GridData gridData3 = new GridData();
		gridData3.widthHint = 60;
		leftValueCombo = new Combo(positionGroup, SWT.NONE);
		leftValueCombo.setLayoutData(gridData3);
	}

	/**
	 * This method initializes leftUnitCombo
	 *
	 */
	private void createLeftUnitCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 30;
		leftUnitCombo = new Combo(positionGroup, SWT.READ_ONLY);
		leftUnitCombo.setLayoutData(gridData5);
	}

	/**
	 * This method initializes rightValueCombo
	 *
	 */
	private void createRightValueCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 60;
		rightValueCombo = new Combo(positionGroup, SWT.NONE);
		rightValueCombo.setLayoutData(gridData4);
	}

	/**
	 * This method initializes rightUnitCombo
	 *
	 */
	private void createRightUnitCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 30;
		rightUnitCombo = new Combo(positionGroup, SWT.READ_ONLY);
		rightUnitCombo.setLayoutData(gridData6);
	}

	/**
	 * This method initializes bottomValueCombo
	 *
	 */
	private void createBottomValueCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 60;
		bottomValueCombo = new Combo(positionGroup, SWT.NONE);
		bottomValueCombo.setLayoutData(gridData5);
	}

	/**
	 * This method initializes bottomUnitCombo
	 *
	 */
	private void createBottomUnitCombo() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 30;
		bottomUnitCombo = new Combo(positionGroup, SWT.READ_ONLY);
		bottomUnitCombo.setLayoutData(gridData7);
	}

	/**
	 * This method initializes sizeGroup
	 *
	 */
	private void createSizeGroup() {
		// The check box spans both columns, so each of the four value/unit pairs after it fills a
		// full row: width, height, min-width, max-width.
		GridData gridData21 = new GridData();
		gridData21.horizontalSpan = 2;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 2;
		// These 7 pixels between rows match the spacing set on the radius group.
		gridLayout2.verticalSpacing = 7;
		sizeGroup = new Group(outerGroup, SWT.NONE);
		sizeGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		sizeGroup.setText(StylePropertiesPanel.unmaskText(""));
		sizeGroup.setLayout(gridLayout2);
		widthLinkButton = new Button(sizeGroup, SWT.CHECK);
		widthLinkButton.setText(StylePropertiesPanel.unmaskText(""));
		widthLinkButton.setLayoutData(gridData21);
		// Ticking disables the height, min-width and max-width editors, then copies the width
		// value onto them. Unticking re-enables them but leaves the declaration alone, because
		// applyWidthLink acts only while the box is selected. The handler reads the editor fields
		// directly rather than through their getters, so bindStyleRule must already have created
		// them.
		widthLinkButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean link = widthLinkButton.getSelection();
				heightEditor.setEnabled(!link);
				minWidthEditor.setEnabled(!link);
				maxWidthEditor.setEnabled(!link);
				applyWidthLink();
			}
		});
		createWidthValueCombo();
		createWidthUnitCombo();
		createHeightValueCombo();
		createHeightUnitCombo();
		createMinWidthValueCombo();
		createMinWidthUnitCombo();
		createMaxWidthValueCombo();
		createMaxWidthUnitCombo();
	}

	/**
	 * This method initializes widthValueCombo
	 *
	 */
	private void createWidthValueCombo() {
		// Size combos use a 40-pixel hint rather than the 60 pixels used in the box and position
		// groups.
		GridData gridData1 = new GridData();
		gridData1.widthHint = 40;
		widthValueCombo = new Combo(sizeGroup, SWT.NONE);
		widthValueCombo.setLayoutData(gridData1);
	}

	/**
	 * This method initializes widthUnitCombo
	 *
	 */
	private void createWidthUnitCombo() {
		// Unit combos keep the same 30-pixel read-only form as in the other groups.
		GridData gridData5 = new GridData();
		gridData5.widthHint = 30;
		widthUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		widthUnitCombo.setLayoutData(gridData5);
	}

	/**
	 * This method initializes heightValueCombo
	 *
	 */
	private void createHeightValueCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 40;
		heightValueCombo = new Combo(sizeGroup, SWT.NONE);
		heightValueCombo.setLayoutData(gridData6);
	}

	/**
	 * This method initializes heightUnitCombo
	 *
	 */
	private void createHeightUnitCombo() {
		GridData gridData9 = new GridData();
		gridData9.widthHint = 30;
		heightUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		heightUnitCombo.setLayoutData(gridData9);
	}

	/**
	 * This method initializes minWidthValueCombo
	 *
	 */
	private void createMinWidthValueCombo() {
		GridData gridData8 = new GridData();
		gridData8.widthHint = 40;
		minWidthValueCombo = new Combo(sizeGroup, SWT.NONE);
		minWidthValueCombo.setLayoutData(gridData8);
	}

	/**
	 * This method initializes minWidthUnitCombo
	 *
	 */
	private void createMinWidthUnitCombo() {
		GridData gridData10 = new GridData();
		gridData10.widthHint = 30;
		minWidthUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		minWidthUnitCombo.setLayoutData(gridData10);
	}

	/**
	 * This method initializes maxWidthValueCombo
	 *
	 */
	private void createMaxWidthValueCombo() {
		GridData gridData11 = new GridData();
		gridData11.widthHint = 40;
		maxWidthValueCombo = new Combo(sizeGroup, SWT.NONE);
		maxWidthValueCombo.setLayoutData(gridData11);
	}

	/**
	 * This method initializes maxWidthUnitCombo
	 *
	 */
	private void createMaxWidthUnitCombo() {
		GridData gridData12 = new GridData();
		gridData12.widthHint = 30;
		maxWidthUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		maxWidthUnitCombo.setLayoutData(gridData12);
	}

	/**
	 * This method initializes outerGroup
	 *
	 */
	private void createOuterGroup() {
		// With four columns, the label, size, radius and shadow groups sit side by side in one
		// row. The outer group spans both panel columns and aligns to the left.
		GridData gridData22 = new GridData();
		gridData22.horizontalSpan = 2;
		gridData22.horizontalAlignment = GridData.BEGINNING;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 4;
		outerGroup = new Group(this, SWT.NONE);
		outerGroup.setText(StylePropertiesPanel.unmaskText(""));
		outerGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		// The label group must be created before the size group, and both before radius and
		// shadow, because creation order sets each group's column.
		createLabelGroup();
		createSizeGroup();
		outerGroup.setLayout(gridLayout3);
		outerGroup.setLayoutData(gridData22);
		createRadiusGroup();
		createShadowGroup();
	}

	/**
	 * This method initializes labelGroup
	 *
	 */
	private void createLabelGroup() {
		// Every label gets a fixed 22-pixel height hint, and only the last one is also centred
		// vertically. The spacer is created first, so it fills the row that holds the link check
		// box in the neighbouring groups.
		GridData gridData24 = new GridData();
		gridData24.heightHint = 22;
		GridData gridData16 = new GridData();
		gridData16.heightHint = 22;
		gridData16.verticalAlignment = GridData.CENTER;
		GridData gridData15 = new GridData();
		gridData15.heightHint = 22;
		GridData gridData14 = new GridData();
		gridData14.heightHint = 22;
		GridData gridData13 = new GridData();
		gridData13.heightHint = 22;
		labelGroup = new Group(outerGroup, SWT.NONE);
		labelGroup.setLayout(new GridLayout());
		labelGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		labelGroup.setText(StylePropertiesPanel.unmaskText(""));
		spacerLabel = new Label(labelGroup, SWT.NONE);
		spacerLabel.setText("");
		spacerLabel.setLayoutData(gridData24);
		labelOne = new Label(labelGroup, SWT.NONE);
		labelOne.setText(StylePropertiesPanel.unmaskText(""));
		labelOne.setLayoutData(gridData13);
		labelTwo = new Label(labelGroup, SWT.NONE);
		labelTwo.setText(StylePropertiesPanel.unmaskText(""));
		labelTwo.setLayoutData(gridData14);
		labelThree = new Label(labelGroup, SWT.NONE);
		labelThree.setText(StylePropertiesPanel.unmaskText(""));
		labelThree.setLayoutData(gridData15);
		labelFour = new Label(labelGroup, SWT.NONE);
		labelFour.setText(StylePropertiesPanel.unmaskText(""));
		labelFour.setLayoutData(gridData16);
	}

	/**
	 * This method initializes radiusGroup
	 *
	 */
	private void createRadiusGroup() {
		// A default GridLayout has one column, so the check box and the four radius combos stack
		// vertically with 7 pixels between rows.
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.verticalSpacing = 7;
		radiusGroup = new Group(outerGroup, SWT.NONE);
		radiusGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		radiusGroup.setLayout(gridLayout4);
		paddingLinkButton = new Button(radiusGroup, SWT.CHECK);
		paddingLinkButton.setText(StylePropertiesPanel.unmaskText(""));
		// Ticking disables top-right, bottom-left and bottom-right, leaving top-left as the only
		// editable combo, then copies its value across. The getters here create any editor that is
		// still null, but applyPaddingLink still needs styleRule to be set.
		paddingLinkButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean link = paddingLinkButton.getSelection();
				getRadiusBottomLeftEditor().setEnabled(!link);
				getRadiusBottomRightEditor().setEnabled(!link);
				getRadiusTopRightEditor().setEnabled(!link);
				applyPaddingLink();
			}
		});
		createRadiusTopLeftCombo();
		radiusGroup.setText(StylePropertiesPanel.unmaskText(""));
		createRadiusTopRightCombo();
		createRadiusBottomLeftCombo();
		createRadiusBottomRightCombo();
	}

	/**
	 * This method initializes radiusTopLeftCombo
	 *
	 */
	private void createRadiusTopLeftCombo() {
		// Radius combos are editable and use the same 40-pixel hint as the size group's value
		// combos.
		GridData gridData16 = new GridData();
		gridData16.widthHint = 40;
		radiusTopLeftCombo = new Combo(radiusGroup, SWT.NONE);
		radiusTopLeftCombo.setLayoutData(gridData16);
	}

	/**
	 * This method initializes radiusTopRightCombo
	 *
	 */
	private void createRadiusTopRightCombo() {
		GridData gridData17 = new GridData();
		gridData17.widthHint = 40;
		radiusTopRightCombo = new Combo(radiusGroup, SWT.NONE);
		radiusTopRightCombo.setLayoutData(gridData17);
	}

	/**
	 * This method initializes radiusBottomLeftCombo
	 *
	 */
	private void createRadiusBottomLeftCombo() {
		GridData gridData18 = new GridData();
		gridData18.widthHint = 40;
		radiusBottomLeftCombo = new Combo(radiusGroup, SWT.NONE);
		radiusBottomLeftCombo.setLayoutData(gridData18);
	}

	/**
	 * This method initializes radiusBottomRightCombo
	 *
	 */
	private void createRadiusBottomRightCombo() {
		GridData gridData19 = new GridData();
		gridData19.widthHint = 40;
		radiusBottomRightCombo = new Combo(radiusGroup, SWT.NONE);
		radiusBottomRightCombo.setLayoutData(gridData19);
	}

	/**
	 * This method initializes shadowGroup
	 *
	 */
	private void createShadowGroup() {
		// The check box spans both columns. Each later row pairs a combo with a ColorPicker in
		// creation order: X with colour, Y with offset, then blur, then spread.
		GridData gridData23 = new GridData();
		gridData23.horizontalSpan = 2;
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 2;
		shadowGroup = new Group(outerGroup, SWT.NONE);
		shadowGroup.setText(StylePropertiesPanel.unmaskText(""));
		shadowGroup.setLayout(gridLayout5);
		borderLinkButton = new Button(shadowGroup, SWT.CHECK);
		borderLinkButton.setText(StylePropertiesPanel.unmaskText(""));
		borderLinkButton.setLayoutData(gridData23);
		// Ticking disables the blur, spread and offset editors, leaving the colour editor as the
		// leader, then copies the colour editor's declared value onto the other three.
		borderLinkButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				boolean link = borderLinkButton.getSelection();
				getShadowBlurEditor().setEnabled(!link);
				getShadowSpreadEditor().setEnabled(!link);
				getShadowOffsetEditor().setEnabled(!link);
				applyBorderLink();
			}
		});
		createShadowXCombo();
		shadowGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		createShadowColorPicker();
		createShadowYCombo();
		createShadowOffsetPicker();
		createShadowBlurCombo();
		createShadowBlurPicker();
		createShadowSpreadCombo();
		createShadowSpreadPicker();
	}

	/**
	 * This method initializes shadowXCombo
	 *
	 */
	private void createShadowXCombo() {
		// Shadow combos use the 60-pixel hint of the box group rather than the 40 pixels of the
		// size and radius groups.
		GridData gridData20 = new GridData();
		gridData20.widthHint = 60;
		shadowXCombo = new Combo(shadowGroup, SWT.NONE);
		shadowXCombo.setLayoutData(gridData20);
	}

	/**
	 * This method initializes shadowColorPicker
	 *
	 */
	private void createShadowColorPicker() {
		// The picker has no layout data, so GridLayout gives it its preferred size in the second
		// column.
		shadowColorPicker = new ColorPicker(shadowGroup, SWT.NONE);
	}

	/**
	 * This method initializes shadowYCombo
	 *
	 */
	private void createShadowYCombo() {
		GridData gridData204 = new GridData();
		gridData204.widthHint = 60;
		shadowYCombo = new Combo(shadowGroup, SWT.NONE);
		shadowYCombo.setLayoutData(gridData204);
	}

	/**
	 * This method initializes shadowOffsetPicker
	 *
	 */
	private void createShadowOffsetPicker() {
		shadowOffsetPicker = new ColorPicker(shadowGroup, SWT.NONE);
	}

	/**
	 * This method initializes shadowBlurCombo
	 *
	 */
	private void createShadowBlurCombo() {
		GridData gridData205 = new GridData();
		gridData205.widthHint = 60;
		shadowBlurCombo = new Combo(shadowGroup, SWT.NONE);
		shadowBlurCombo.setLayoutData(gridData205);
	}

	/**
	 * This method initializes shadowBlurPicker
	 *
	 */
	private void createShadowBlurPicker() {
		shadowBlurPicker = new ColorPicker(shadowGroup, SWT.NONE);
	}

	/**
	 * This method initializes shadowSpreadCombo
	 *
	 */
	private void createShadowSpreadCombo() {
		GridData gridData206 = new GridData();
		gridData206.widthHint = 60;
		shadowSpreadCombo = new Combo(shadowGroup, SWT.NONE);
		shadowSpreadCombo.setLayoutData(gridData206);
	}

	/**
	 * This method initializes shadowSpreadPicker
	 *
	 */
	private void createShadowSpreadPicker() {
		shadowSpreadPicker = new ColorPicker(shadowGroup, SWT.NONE);
	}

	/**
	 * Stores the rule, then loads its declaration into every editor. For each linked set, all four
	 * editors are loaded before any text is read, so the comparison sees the new values. If all
	 * four match, the set counts as linked: its box is ticked and the three followers are
	 * disabled. Any difference unticks the box and enables them. The leader editors are never
	 * disabled here.
	 */
	public void bindStyleRule(ParserContext styleRule) {
		// A local copy of the static flag is taken on entry. The final block writes this copy plus
		// one back, so it replaces whatever value the static holds by then.
		int skipFlag = CSSStylesView.skipFlag;
		this.styleRule = styleRule;
		CSSStyleDeclaration cssStyleDeclaration = styleRule.getDeclaration();
		// border link
		getShadowBlurEditor().setStyle(cssStyleDeclaration);
		getShadowSpreadEditor().setStyle(cssStyleDeclaration);
		getShadowOffsetEditor().setStyle(cssStyleDeclaration);
		getShadowColorEditor().setStyle(cssStyleDeclaration);
		String shadowBlurLink = getShadowBlurEditor().getText();
		String shadowSpreadLink = getShadowSpreadEditor().getText();
		String shadowOffsetLink = getShadowOffsetEditor().getText();
		String shadowColorLink = getShadowColorEditor().getText();
		// The three tests chain colour=blur, spread=offset and colour=spread, which together
		// require all four to be equal. Example: if all four read "3px", every test fails, so
		// shadowUnlinked is false and the box is ticked. If blur reads "4px", colour≠blur makes
		// shadowUnlinked true.
		boolean shadowUnlinked = !shadowColorLink.equals(shadowBlurLink) || !shadowSpreadLink.equals(shadowOffsetLink) || !shadowColorLink.equals(shadowSpreadLink);
		borderLinkButton.setSelection(!shadowUnlinked);
		getShadowBlurEditor().setEnabled(shadowUnlinked);
		getShadowSpreadEditor().setEnabled(shadowUnlinked);
		getShadowOffsetEditor().setEnabled(shadowUnlinked);
		// padding link
		getRadiusBottomLeftEditor().setStyle(cssStyleDeclaration);
		getRadiusBottomRightEditor().setStyle(cssStyleDeclaration);
		getRadiusTopRightEditor().setStyle(cssStyleDeclaration);
		getRadiusTopLeftEditor().setStyle(cssStyleDeclaration);
		String radiusBottomLeftLink = getRadiusBottomLeftEditor().getText();
		String radiusBottomRightLink = getRadiusBottomRightEditor().getText();
		String radiusTopRightLink = getRadiusTopRightEditor().getText();
		String radiusTopLeftLink = getRadiusTopLeftEditor().getText();
		// The same chain applied to the radius set: top-left=bottom-left, bottom-right=top-right
		// and top-left=bottom-right. It is true whenever any corner differs from the rest.
		boolean radiusUnlinked = !radiusTopLeftLink.equals(radiusBottomLeftLink) || !radiusBottomRightLink.equals(radiusTopRightLink) || !radiusTopLeftLink.equals(radiusBottomRightLink);
		paddingLinkButton.setSelection(!radiusUnlinked);
		getRadiusBottomLeftEditor().setEnabled(radiusUnlinked);
		getRadiusBottomRightEditor().setEnabled(radiusUnlinked);
		getRadiusTopRightEditor().setEnabled(radiusUnlinked);
		// width link
		getMinWidthEditor().setStyle(cssStyleDeclaration);
		getMaxWidthEditor().setStyle(cssStyleDeclaration);
		getHeightEditor().setStyle(cssStyleDeclaration);
		getWidthEditor().setStyle(cssStyleDeclaration);
		// The size set compares getValue, whereas the shadow and radius sets compare getText.
		String minWidthLink = getMinWidthEditor().getValue();
		String maxWidthLink = getMaxWidthEditor().getValue();
		String heightLink = getHeightEditor().getValue();
		String widthLink = getWidthEditor().getValue();
		// The chain is width=min-width, max-width=height and width=max-width. Example: width,
		// min-width and max-width all "100px" but height "50px" makes the middle test fail, so the
		// set counts as unlinked.
		boolean sizeUnlinked = !widthLink.equals(minWidthLink) || !maxWidthLink.equals(heightLink) || !widthLink.equals(maxWidthLink);
		widthLinkButton.setSelection(!sizeUnlinked);
		getHeightEditor().setEnabled(sizeUnlinked);
		getMaxWidthEditor().setEnabled(sizeUnlinked);
		getMinWidthEditor().setEnabled(sizeUnlinked);
		getMaxWidthEditor().setEnabled(sizeUnlinked);
		// The remaining eight editors belong to no link, so they are only loaded and not compared.
		getRightEditor().setStyle(cssStyleDeclaration);
		getBottomEditor().setStyle(cssStyleDeclaration);
		getLeftEditor().setStyle(cssStyleDeclaration);
		getTopEditor().setStyle(cssStyleDeclaration);
		getBorderEditor().setStyle(cssStyleDeclaration);
		getFontEditor().setStyle(cssStyleDeclaration);
		getPaddingEditor().setStyle(cssStyleDeclaration);
		getMarginEditor().setStyle(cssStyleDeclaration);
		// keep the shared flag counters in step
		if (StyleEditorFlags.passCount != 0) {
			skipFlag++;
			CSSStylesView.skipFlag = skipFlag;
		}
	}

	/**
	 * Builds the margin editor on the first call and returns the same instance afterwards. It
	 * allows both length units and percent, and binds the margin value and unit combos.
	 */
	private ComboPairEditor getMarginEditor() {
		if (marginEditor == null) {
			marginEditor = new ComboPairEditor();
			marginEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			marginEditor.setAllowLengthUnits(true);
			marginEditor.setAllowPercent(true);
			marginEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			marginEditor.setUnitField(marginUnitCombo);
			marginEditor.setValueField(marginValueCombo);
		}
		return marginEditor;
	}

	/**
	 * The font editor is configured like the margin editor, with lengths and percent, and bound to
	 * the font combo pair.
	 */
	private ComboPairEditor getFontEditor() {
		if (fontEditor == null) {
			fontEditor = new ComboPairEditor();
			fontEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			fontEditor.setAllowLengthUnits(true);
			fontEditor.setAllowPercent(true);
			fontEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			fontEditor.setUnitField(fontUnitCombo);
			fontEditor.setValueField(fontValueCombo);
		}
		return fontEditor;
	}

	/**
	 * For padding, the value field is set before the unit field, the reverse of the margin editor.
	 * Both fields are set before the getter returns.
	 */
	private ComboPairEditor getPaddingEditor() {
		if (paddingEditor == null) {
			paddingEditor = new ComboPairEditor();
			paddingEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			paddingEditor.setAllowLengthUnits(true);
			paddingEditor.setAllowPercent(true);
			paddingEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			paddingEditor.setValueField(paddingValueCombo);
			paddingEditor.setUnitField(paddingUnitCombo);
		}
		return paddingEditor;
	}

	/**
	 * The border editor accepts lengths and percent, and it has no change listener.
	 */
	private ComboPairEditor getBorderEditor() {
		if (borderEditor == null) {
			borderEditor = new ComboPairEditor();
			borderEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			borderEditor.setAllowLengthUnits(true);
			borderEditor.setAllowPercent(true);
			borderEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			borderEditor.setUnitField(borderUnitCombo);
			borderEditor.setValueField(borderValueCombo);
		}
		return borderEditor;
	}

	/**
	 * Unlike the box editors, the width editor does not call setAllowPercent. Its listener re-runs
	 * applyWidthLink on every change, so while the box is ticked, edits to width carry over to the
	 * followers.
	 */
	private ComboPairEditor getWidthEditor() {
		if (widthEditor == null) {
			widthEditor = new ComboPairEditor();
			widthEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			widthEditor.setAllowLengthUnits(true);
			widthEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			widthEditor.setUnitField(widthUnitCombo);
			widthEditor.setValueField(widthValueCombo);
			widthEditor.addChangeListener(new ChangeListener() {
				public void changed(EventObject evt) {
					applyWidthLink();
				}
			});
		}
		return widthEditor;
	}

	/**
	 * Reads the leader value back from the declaration by property name rather than from the
	 * combo, so it sees whatever the width editor last wrote. Example: width "200px" sets
	 * min-width, max-width and height to "200px" with an empty priority, meaning not important. If
	 * width is unset, getPropertyValue returns the empty string and the three followers are
	 * removed.
	 */
	protected void applyWidthLink() {
		if (widthLinkButton.getSelection()) {
			CSSStyleDeclaration cssStyleDeclaration = styleRule.getDeclaration();
			String widthLink = cssStyleDeclaration.getPropertyValue(getWidthEditor().getPropertyName());
			if (widthLink.length() > 0) {
				cssStyleDeclaration.setProperty(getMinWidthEditor().getPropertyName(), widthLink, "");
				cssStyleDeclaration.setProperty(getMaxWidthEditor().getPropertyName(), widthLink, "");
				cssStyleDeclaration.setProperty(getHeightEditor().getPropertyName(), widthLink, "");
				if (CSSStylesView.skipFlag != 0) {
					cssStyleDeclaration.removeProperty(getMinWidthEditor().getPropertyName());
					cssStyleDeclaration.removeProperty(getMaxWidthEditor().getPropertyName());
					cssStyleDeclaration.removeProperty(getHeightEditor().getPropertyName());
				}
			} else {
				cssStyleDeclaration.removeProperty(getMinWidthEditor().getPropertyName());
				cssStyleDeclaration.removeProperty(getMaxWidthEditor().getPropertyName());
				cssStyleDeclaration.removeProperty(getHeightEditor().getPropertyName());
			}
			// The three followers are reloaded so their combos show the copied or cleared values.
			// The width editor itself is not reloaded.
			getMinWidthEditor().setStyle(cssStyleDeclaration);
			getMaxWidthEditor().setStyle(cssStyleDeclaration);
			getHeightEditor().setStyle(cssStyleDeclaration);
		}
	}

	/**
	 * Mirrors applyWidthLink for the radius set. The top-left value is copied to top-right,
	 * bottom-left and bottom-right, or removed from them when top-left is unset, and then those
	 * three are reloaded. It runs from the check box handler and from the top-left editor's
	 * listener.
	 */
	protected void applyPaddingLink() {
		if (paddingLinkButton.getSelection()) {
			CSSStyleDeclaration cssStyleDeclaration = styleRule.getDeclaration();
			String paddingLink = cssStyleDeclaration.getPropertyValue(getRadiusTopLeftEditor().getPropertyName());
			if (paddingLink.length() > 0) {
				cssStyleDeclaration.setProperty(getRadiusBottomLeftEditor().getPropertyName(), paddingLink, "");
				cssStyleDeclaration.setProperty(getRadiusBottomRightEditor().getPropertyName(), paddingLink, "");
				cssStyleDeclaration.setProperty(getRadiusTopRightEditor().getPropertyName(), paddingLink, "");
				if (CSSStylesView.skipFlag != 0) {
					cssStyleDeclaration.removeProperty(getRadiusBottomLeftEditor().getPropertyName());
					cssStyleDeclaration.removeProperty(getRadiusBottomRightEditor().getPropertyName());
					cssStyleDeclaration.removeProperty(getRadiusTopRightEditor().getPropertyName());
				}
			} else {
				cssStyleDeclaration.removeProperty(getRadiusBottomLeftEditor().getPropertyName());
				cssStyleDeclaration.removeProperty(getRadiusBottomRightEditor().getPropertyName());
				cssStyleDeclaration.removeProperty(getRadiusTopRightEditor().getPropertyName());
			}
			getRadiusBottomLeftEditor().setStyle(cssStyleDeclaration);
			getRadiusBottomRightEditor().setStyle(cssStyleDeclaration);
			getRadiusTopRightEditor().setStyle(cssStyleDeclaration);
		}
	}

	/**
	 * Mirrors applyWidthLink for the shadow set. The colour editor's declared value is copied to
	 * blur, spread and offset, or removed from them when it is unset, and then those three are
	 * reloaded. It runs from the check box handler and from the colour editor's listener.
	 */
	protected void applyBorderLink() {
		if (borderLinkButton.getSelection()) {
			CSSStyleDeclaration cssStyleDeclaration = styleRule.getDeclaration();
			String shadowLink = cssStyleDeclaration.getPropertyValue(getShadowColorEditor().getPropertyName());
			if (shadowLink.length() > 0) {
				cssStyleDeclaration.setProperty(getShadowBlurEditor().getPropertyName(), shadowLink, "");
				cssStyleDeclaration.setProperty(getShadowSpreadEditor().getPropertyName(), shadowLink, "");
				cssStyleDeclaration.setProperty(getShadowOffsetEditor().getPropertyName(), shadowLink, "");
				if (CSSStylesView.skipFlag != 0) {
					cssStyleDeclaration.removeProperty(getShadowBlurEditor().getPropertyName());
					cssStyleDeclaration.removeProperty(getShadowSpreadEditor().getPropertyName());
					cssStyleDeclaration.removeProperty(getShadowOffsetEditor().getPropertyName());
				}
			} else {
				cssStyleDeclaration.removeProperty(getShadowBlurEditor().getPropertyName());
				cssStyleDeclaration.removeProperty(getShadowSpreadEditor().getPropertyName());
				cssStyleDeclaration.removeProperty(getShadowOffsetEditor().getPropertyName());
			}
			getShadowBlurEditor().setStyle(cssStyleDeclaration);
			getShadowSpreadEditor().setStyle(cssStyleDeclaration);
			getShadowOffsetEditor().setStyle(cssStyleDeclaration);
		}
	}

	/**
	 * Height accepts length units only. It has no listener, so editing it never triggers
	 * applyWidthLink.
	 */
	private ComboPairEditor getHeightEditor() {
		if (heightEditor == null) {
			heightEditor = new ComboPairEditor();
			heightEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			heightEditor.setAllowLengthUnits(true);
			heightEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			heightEditor.setUnitField(heightUnitCombo);
			heightEditor.setValueField(heightValueCombo);
		}
		return heightEditor;
	}

	/**
	 * Min-width is configured like height: lengths only, no listener, and enabled only while the
	 * width link is off.
	 */
	private ComboPairEditor getMinWidthEditor() {
		if (minWidthEditor == null) {
			minWidthEditor = new ComboPairEditor();
			minWidthEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			minWidthEditor.setAllowLengthUnits(true);
			minWidthEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			minWidthEditor.setUnitField(minWidthUnitCombo);
			minWidthEditor.setValueField(minWidthValueCombo);
		}
		return minWidthEditor;
	}

	/**
	 * Max-width is configured the same way as min-width.
	 */
	private ComboPairEditor getMaxWidthEditor() {
		if (maxWidthEditor == null) {
			maxWidthEditor = new ComboPairEditor();
			maxWidthEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			maxWidthEditor.setAllowLengthUnits(true);
			maxWidthEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			maxWidthEditor.setUnitField(maxWidthUnitCombo);
			maxWidthEditor.setValueField(maxWidthValueCombo);
		}
		return maxWidthEditor;
	}

	/**
	 * Top, left, right and bottom all accept lengths and percent, and none of them belongs to a
	 * link or has a listener.
	 */
	private ComboPairEditor getTopEditor() {
		if (topEditor == null) {
			topEditor = new ComboPairEditor();
			topEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			topEditor.setAllowLengthUnits(true);
			topEditor.setAllowPercent(true);
			topEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			topEditor.setUnitField(topUnitCombo);
			topEditor.setValueField(topValueCombo);
		}
		return topEditor;
	}

	private ComboPairEditor getLeftEditor() {
		if (leftEditor == null) {
			leftEditor = new ComboPairEditor();
			leftEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			leftEditor.setAllowLengthUnits(true);
			leftEditor.setAllowPercent(true);
			leftEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			leftEditor.setUnitField(leftUnitCombo);
			leftEditor.setValueField(leftValueCombo);
		}
		return leftEditor;
	}

	private ComboPairEditor getRightEditor() {
		if (rightEditor == null) {
			rightEditor = new ComboPairEditor();
			rightEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			rightEditor.setAllowLengthUnits(true);
			rightEditor.setAllowPercent(true);
			rightEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			rightEditor.setUnitField(rightUnitCombo);
			rightEditor.setValueField(rightValueCombo);
		}
		return rightEditor;
	}

	private ComboPairEditor getBottomEditor() {
		if (bottomEditor == null) {
			bottomEditor = new ComboPairEditor();
			bottomEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			bottomEditor.setAllowLengthUnits(true);
			bottomEditor.setAllowPercent(true);
			bottomEditor.setDefaultLabel(StylePropertiesPanel.unmaskText(""));
			bottomEditor.setUnitField(bottomUnitCombo);
			bottomEditor.setValueField(bottomValueCombo);
		}
		return bottomEditor;
	}

	/**
	 * Top-left is the only radius editor with a change listener. Its change re-runs
	 * applyPaddingLink, which copies the value only while the box is ticked.
	 */
	private ComboBinding getRadiusTopLeftEditor() {
		if (radiusTopLeftEditor == null) {
			radiusTopLeftEditor = new ComboBinding();
			radiusTopLeftEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			radiusTopLeftEditor.setItems(StylePropertiesPanel.unmaskText(""));
			radiusTopLeftEditor.setCombo(radiusTopLeftCombo);
			radiusTopLeftEditor.addChangeListener(new ChangeListener() {
				public void changed(EventObject evt) {
					applyPaddingLink();
				}
			});
		}
		return radiusTopLeftEditor;
	}

	/**
	 * This follower has no listener. Its value is overwritten from top-left whenever the link
	 * runs.
	 */
	private ComboBinding getRadiusTopRightEditor() {
		if (radiusTopRightEditor == null) {
			radiusTopRightEditor = new ComboBinding();
			radiusTopRightEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			radiusTopRightEditor.setItems(StylePropertiesPanel.unmaskText(""));
			radiusTopRightEditor.setCombo(radiusTopRightCombo);
		}
		return radiusTopRightEditor;
	}

	private ComboBinding getRadiusBottomLeftEditor() {
		if (radiusBottomLeftEditor == null) {
			radiusBottomLeftEditor = new ComboBinding();
			radiusBottomLeftEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			radiusBottomLeftEditor.setItems(StylePropertiesPanel.unmaskText(""));
			radiusBottomLeftEditor.setCombo(radiusBottomLeftCombo);
		}
		return radiusBottomLeftEditor;
	}

	private ComboBinding getRadiusBottomRightEditor() {
		if (radiusBottomRightEditor == null) {
			radiusBottomRightEditor = new ComboBinding();
			radiusBottomRightEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			radiusBottomRightEditor.setItems(StylePropertiesPanel.unmaskText(""));
			radiusBottomRightEditor.setCombo(radiusBottomRightCombo);
		}
		return radiusBottomRightEditor;
	}

	/**
	 * Binds shadowXCombo with shadowColorPicker. This is the only shadow editor with a listener,
	 * so changes to it alone trigger applyBorderLink.
	 */
	private ChoiceStyleController getShadowColorEditor() {
		if (shadowColorEditor == null) {
			shadowColorEditor = new ChoiceStyleController();
			shadowColorEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			shadowColorEditor.setValueSource(shadowColorPicker);
			shadowColorEditor.setCombo(shadowXCombo);
			shadowColorEditor.addChangeListener(new ChangeListener() {
				public void changed(EventObject evt) {
					applyBorderLink();
				}
			});
		}
		return shadowColorEditor;
	}

	/**
	 * Pairs shadowYCombo with shadowOffsetPicker. This is a follower in the shadow link.
	 */
	private ChoiceStyleController getShadowOffsetEditor() {
		if (shadowOffsetEditor == null) {
			shadowOffsetEditor = new ChoiceStyleController();
			shadowOffsetEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			shadowOffsetEditor.setValueSource(shadowOffsetPicker);
			shadowOffsetEditor.setCombo(shadowYCombo);
		}
		return shadowOffsetEditor;
	}

	/**
	 * Blur is a follower with no listener.
	 */
	private ChoiceStyleController getShadowBlurEditor() {
		if (shadowBlurEditor == null) {
			shadowBlurEditor = new ChoiceStyleController();
			shadowBlurEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			shadowBlurEditor.setValueSource(shadowBlurPicker);
			shadowBlurEditor.setCombo(shadowBlurCombo);
		}
		return shadowBlurEditor;
	}

	/**
	 * Spread is a follower with no listener.
	 */
	private ChoiceStyleController getShadowSpreadEditor() {
		if (shadowSpreadEditor == null) {
			shadowSpreadEditor = new ChoiceStyleController();
			shadowSpreadEditor.setPropertyName(StylePropertiesPanel.unmaskText(""));
			shadowSpreadEditor.setValueSource(shadowSpreadPicker);
			shadowSpreadEditor.setCombo(shadowSpreadCombo);
		}
		return shadowSpreadEditor;
	}

	/**
	 * Decodes a masked string by XOR with a repeating five-value key.
	 */
	private static String unmaskText(String p) {
		// Each character is transformed on its own, so the result always has the same length as
		// the input.
		char[] t = p.toCharArray();
		int l = t.length;
		for (int i = 0; i < l; i++) {
			// i % 5 picks the value for each character, so positions 0, 5, 10 and so on share the
			// first value, and position 7 uses the third (7 % 5 = 2). XOR with the same value
			// undoes itself, so running the method on its own output gives back the input. All
			// five values are below 128, so the cast to char loses nothing.
			t[i] = (char) (t[i] ^ ((i % 5) == 0 ? 81 : ((i % 5) == 1 ? 57 : ((i % 5) == 2 ? 127 : ((i % 5) == 3 ? 17 : 123)))));
		}
		return new String(t);
	}
}
