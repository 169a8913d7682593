/*
 * Builds a two-column SWT panel for editing one CSS rule: a column of three labelled groups of
 * combo boxes sits beside a browser preview. The constructor only creates the widgets. setRule
 * then lazily creates one binding per combo or value/unit combo pair, hands each the rule's
 * declaration, and renders the preview. Each binding's change listener runs refreshOwner, then
 * refresh, then updatePreview, which rebuilds the preview from the declaration's current CSS text
 * and the rule's source URI. The rule field is shared by setRule and updatePreview, so setRule
 * must run before any edit can trigger a preview.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.model.ParserContext;
import com.fensalix.web.design.css.editors.ChangeListener;
import com.fensalix.web.design.css.editors.ComboBinding;
import com.fensalix.web.design.css.editors.ComboPairEditor;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The create methods fill the widget fields during construction. Each binding field stays null
 * until its getter first runs.
 */
public class CssEditorPanel extends Composite {
	private Group topGroup = null;
	private Group middleGroup = null;
	private Group bottomGroup = null;
	private Label bottomLabel1 = null;
	private Combo bottomCombo1 = null;
	private Combo bottomCombo2 = null;
	private Label bottomLabel2 = null;
	private Combo bottomCombo3 = null;
	private Label bottomLabel3 = null;
	private Label bottomLabel4 = null;
	private Combo bottomCombo4 = null;
	private Label bottomLabel5 = null;
	private Label middleLabel1 = null;
	private Combo middleCombo1 = null;
	private Combo middleCombo2 = null;
	private Label middleLabel2 = null;
	private Combo middleCombo3 = null;
	private Combo middleCombo4 = null;
	private Label topLabel1 = null;
	private Label topLabel2 = null;
	private Label topLabel3 = null;
	private Combo topCombo1 = null;
	private Combo topCombo2 = null;
	private Combo topCombo3 = null;
	/**
	 * Each binding ties one property to a single combo or to a value/unit combo pair. Its getter
	 * creates it on first use, and that first use is in setRule, after the constructor has built
	 * every combo the getter wires in.
	 */
	private ComboBinding topBinding = null;
	private ComboPairEditor secondBinding = null;
	private ComboPairEditor thirdBinding = null;
	private ComboPairEditor fourthBinding = null;
	private ComboPairEditor firstBinding = null;
	private ComboBinding fifthBinding = null;
	private ComboBinding sixthBinding = null;
	private Browser preview = null;
	private Label middleLabel3 = null;
	private Combo middleCombo5 = null;
	private Combo middleCombo6 = null;
	private ComboPairEditor colorBinding = null;
	private Group previewGroup = null;
	/**
	 * Package-private. It is assigned only in setRule and read by updatePreview, which
	 * dereferences it directly, so it must be set before any preview refresh.
	 */
	ParserContext rule;
	
	public CssEditorPanel(Composite parent, int style) {
		// Once this returns, every widget exists, but no binding has been created and no rule is
		// set until setRule is called.
		super(parent, style);
		createControls();
	}
	
	public void setRule(ParserContext rule) {
		// The field is assigned first because updatePreview reads it at the end. Each getter below
		// builds its binding on its first call, so listeners exist only from the first setRule
		// onward.
		this.rule = rule;
		// All eight bindings receive the same declaration object. A later setRule passes the new
		// declaration to the existing bindings, since each getter returns its cached instance.
		this.getSixthBinding().setStyle(rule.getDeclaration());
		this.getThirdBinding().setStyle(rule.getDeclaration());
		this.getTopBinding().setStyle(rule.getDeclaration());
		this.getFirstBinding().setStyle(rule.getDeclaration());
		this.getSecondBinding().setStyle(rule.getDeclaration());
		this.getFifthBinding().setStyle(rule.getDeclaration());
		this.getFourthBinding().setStyle(rule.getDeclaration());
		this.getColorBinding().setStyle(rule.getDeclaration());
		// The preview is drawn once here directly, so the new rule is shown even before any
		// binding reports a change.
		updatePreview();
	}
	
	private void refresh() {
		// Reached from the binding listeners through refreshOwner. All it does is redraw the
		// preview.
		updatePreview();
	}

	void updatePreview() {
		// The declaration's CSS text is read fresh on each call, so the preview shows whatever the
		// bindings have already written into it.
		final String body = rule.getDeclaration().getCssText();
		// The page is three fixed fragments with the rule's source URI between the first two and
		// the declaration text between the last two.
		String thtml = decode("")+rule.getSourceUri()+decode("")+body+decode("");
		// Browser.setText replaces the whole page, so each update redraws from scratch.
		preview.setText(thtml);
	}
	/**
	 * This method initializes this
	 * 
	 */
	private void createControls() {
		// The panel grid has two columns, and creation order decides placement. The top group goes
		// to row 0, column 0. The preview group goes to row 0, column 1 and spans three rows. The
		// middle and bottom groups then fill column 0 of rows 1 and 2.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		createTopGroup();
		// Setting the layout after the top group exists causes no problem, because GridLayout
		// positions children when layout runs, not when they are created.
		this.setLayout(gridLayout);
		createPreviewGroup();
		createMiddleGroup();
		createBottomGroup();
		// The initial size is 460 by 410 pixels; a parent layout may still resize the panel.
		this.setSize(new Point(460, 410));
	}
	/**
	 * This method initializes topGroup	
	 *
	 */
	private void createTopGroup() {
		// Each row has three columns: a label, a value combo, then either a unit combo or a blank
		// filler label.
		GridData gridData3 = new GridData();
		gridData3.widthHint = 90;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		topGroup = new Group(this, SWT.NONE);
		topGroup.setText(decode(""));
		topGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		topGroup.setLayout(gridLayout);
		topLabel1 = new Label(topGroup, SWT.NONE);
		topLabel1.setText(decode(""));
		createTopCombo1();
		// topLabel3 has no text and only fills the third cell of the first row, so topLabel2
		// starts the second row.
		topLabel3 = new Label(topGroup, SWT.NONE);
		topLabel2 = new Label(topGroup, SWT.NONE);
		topLabel2.setText(decode(""));
		// The same 90-pixel hint is used on the first-column label of the middle and bottom
		// groups, which lines up the value combos of all three groups when the label texts fit in
		// 90 pixels.
		topLabel2.setLayoutData(gridData3);
		createTopCombo2();
		createTopCombo3();
	}
	/**
	 * This method initializes middleGroup	
	 *
	 */
	private void createMiddleGroup() {
		// There are three full rows of label, value combo and unit combo. Widgets go into the
		// three-column grid in creation order, so moving one create call shifts every later widget
		// by one cell.
		GridData gridData3a = new GridData();
		gridData3a.widthHint = 90;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		middleGroup = new Group(this, SWT.NONE);
		middleGroup.setText(decode(""));
		middleGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		middleGroup.setLayout(gridLayout);
		middleLabel1 = new Label(middleGroup, SWT.NONE);
		middleLabel1.setText(decode(""));
		middleLabel1.setLayoutData(gridData3a);
		createFifthCombo();
		createSixthCombo();
		middleLabel2 = new Label(middleGroup, SWT.NONE);
		middleLabel2.setText(decode(""));
		createMiddleCombo1();
		createMiddleCombo2();
		middleLabel3 = new Label(middleGroup, SWT.NONE);
		middleLabel3.setText(decode(""));
		// createMiddleLabel3 builds middleCombo5 and createMiddleCombo5 builds middleCombo6, which
		// gives the third row its value and unit combos.
		createMiddleLabel3();
		createMiddleCombo5();
	}
	/**
	 * This method initializes bottomGroup	
	 *
	 */
	private void createBottomGroup() {
		// The rows are: label, value combo, unit combo; then label, combo, blank; then label,
		// combo, blank. bottomLabel3 and bottomLabel5 carry no text and only complete their rows.
		GridData gridData3b = new GridData();
		gridData3b.widthHint = 90;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 3;
		bottomGroup = new Group(this, SWT.NONE);
		bottomGroup.setText(decode(""));
		bottomGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		bottomGroup.setLayout(gridLayout);
		bottomLabel1 = new Label(bottomGroup, SWT.NONE);
		bottomLabel1.setText(decode(""));
		bottomLabel1.setLayoutData(gridData3b);
		createFirstCombo();
		createSecondCombo();
		bottomLabel2 = new Label(bottomGroup, SWT.NONE);
		bottomLabel2.setText(decode(""));
		createThirdCombo();
		bottomLabel3 = new Label(bottomGroup, SWT.NONE);
		bottomLabel4 = new Label(bottomGroup, SWT.NONE);
		bottomLabel4.setText(decode(""));
		createFourthCombo();
		bottomLabel5 = new Label(bottomGroup, SWT.NONE);
	}
	/**
	 * This method initializes bottomCombo1	
	 *
	 */
	private void createFirstCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 60;
		// Editable value combo, 60 pixels wide; getFirstBinding pairs it with bottomCombo2 as the
		// unit.
		bottomCombo1 = new Combo(bottomGroup, SWT.NONE);
		bottomCombo1.setLayoutData(gridData4);
	}
	/**
	 * This method initializes bottomCombo2	
	 *
	 */
	private void createSecondCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 30;
		// READ_ONLY lets the user only pick from the list. Every read-only unit combo in the panel
		// is 30 pixels wide.
		bottomCombo2 = new Combo(bottomGroup, SWT.READ_ONLY);
		bottomCombo2.setLayoutData(gridData5);
	}
	/**
	 * This method initializes bottomCombo3	
	 *
	 */
	private void createThirdCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 60;
		// getFifthBinding binds this as a single combo with no unit field.
		bottomCombo3 = new Combo(bottomGroup, SWT.NONE);
		bottomCombo3.setLayoutData(gridData6);
	}
	/**
	 * This method initializes bottomCombo4	
	 *
	 */
	private void createFourthCombo() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 60;
		// getSixthBinding binds this as a single combo.
		bottomCombo4 = new Combo(bottomGroup, SWT.NONE);
		bottomCombo4.setLayoutData(gridData7);
	}
	/**
	 * This method initializes middleCombo1	
	 *
	 */
	private void createFifthCombo() {
		GridData gridData8 = new GridData();
		gridData8.widthHint = 60;
		// Value half of the pair used by getThirdBinding.
		middleCombo1 = new Combo(middleGroup, SWT.NONE);
		middleCombo1.setLayoutData(gridData8);
	}
	/**
	 * This method initializes middleCombo2	
	 *
	 */
	private void createSixthCombo() {
		GridData gridData9 = new GridData();
		gridData9.widthHint = 30;
		// Unit half of the pair used by getThirdBinding.
		middleCombo2 = new Combo(middleGroup, SWT.READ_ONLY);
		middleCombo2.setLayoutData(gridData9);
	}
	/**
	 * This method initializes middleCombo3	
	 *
	 */
	private void createMiddleCombo1() {
		GridData gridData10 = new GridData();
		gridData10.widthHint = 60;
		// Value half of the pair used by getFourthBinding.
		middleCombo3 = new Combo(middleGroup, SWT.NONE);
		middleCombo3.setLayoutData(gridData10);
	}
	/**
	 * This method initializes middleCombo4	
	 *
	 */
	private void createMiddleCombo2() {
		GridData gridData11 = new GridData();
		gridData11.widthHint = 30;
		// Unit half of the pair used by getFourthBinding.
		middleCombo4 = new Combo(middleGroup, SWT.READ_ONLY);
		middleCombo4.setLayoutData(gridData11);
	}
	/**
	 * This method initializes topCombo1	
	 *
	 */
	private void createTopCombo1() {
		GridData gridData11a = new GridData();
		gridData11a.widthHint = 60;
		// getTopBinding binds this as a single combo.
		topCombo1 = new Combo(topGroup, SWT.NONE);

		topCombo1.setLayoutData(gridData11a);
	}
	/**
	 * This method initializes topCombo2	
	 *
	 */
	private void createTopCombo2() {
		GridData gridData12 = new GridData();
		gridData12.widthHint = 60;
		// Value half of the pair used by getSecondBinding.
		topCombo2 = new Combo(topGroup, SWT.NONE);
		topCombo2.setLayoutData(gridData12);
	}
	/**
	 * This method initializes topCombo3	
	 *
	 */
	private void createTopCombo3() {
		GridData gridData13 = new GridData();
		gridData13.widthHint = 30;
		// Unit half of the pair used by getSecondBinding.
		topCombo3 = new Combo(topGroup, SWT.READ_ONLY);
		topCombo3.setLayoutData(gridData13);
	}
	private ComboBinding getTopBinding() {
		// The first call configures the binding and registers its listener. Later calls return the
		// same object, so the listener is added only once even when setRule runs many times.
		if(topBinding==null) {
			topBinding = new ComboBinding();
			topBinding.setPropertyName(decode(""));
			topBinding.setItems(decode(""));
			topBinding.setCombo(topCombo1);
			// Every change reported by this binding ends in updatePreview through refreshOwner.
			topBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return topBinding;
	}
	private ComboPairEditor getSecondBinding() {
		if(secondBinding==null) {
			secondBinding = new ComboPairEditor();
			secondBinding.setPropertyName(decode(""));
			secondBinding.setItems(decode(""));
			// This pair allows length units and numbers and sets no default unit.
			secondBinding.setAllowLengthUnits(true);
			secondBinding.setAllowNumber(true);
			// The value is entered in topCombo2 and the unit is chosen in the read-only topCombo3.
			secondBinding.setUnitField(topCombo3);
			secondBinding.setValueField(topCombo2);
			secondBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return secondBinding;
	}
	private ComboPairEditor getThirdBinding() {
		if(thirdBinding==null) {
			thirdBinding = new ComboPairEditor();
			thirdBinding.setPropertyName(decode(""));
			thirdBinding.setItems(decode(""));
			thirdBinding.setAllowNumber(true);
			// Numbers are allowed with an explicit default unit passed as a short; length units
			// are not enabled for this pair.
			thirdBinding.setDefaultUnit((short)3);
			thirdBinding.setValueField(middleCombo1);
			thirdBinding.setUnitField(middleCombo2);
			thirdBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return thirdBinding;
	}
	private ComboPairEditor getFourthBinding() {
		if(fourthBinding==null) {
			fourthBinding = new ComboPairEditor();
			fourthBinding.setPropertyName(decode(""));
			fourthBinding.setItems(decode(""));
			fourthBinding.setAllowNumber(true);
			// Configured like the third binding, but on the middle group's second row.
			fourthBinding.setDefaultUnit((short)3);
			fourthBinding.setValueField(middleCombo3);
			fourthBinding.setUnitField(middleCombo4);
			fourthBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return fourthBinding;
	}
	private ComboPairEditor getFirstBinding() {
		if(firstBinding==null) {
			firstBinding = new ComboPairEditor();
			firstBinding.setPropertyName(decode(""));
			firstBinding.setItems(decode(""));
			firstBinding.setAllowLengthUnits(true);
			firstBinding.setAllowNumber(true);
			// The pair covers the bottom group's first row: bottomCombo1 for the value,
			// bottomCombo2 for the unit.
			firstBinding.setUnitField(bottomCombo2);
			firstBinding.setValueField(bottomCombo1);
			firstBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return firstBinding;
	}
	private ComboBinding getFifthBinding() {
		if(fifthBinding==null) {
			fifthBinding = new ComboBinding();
			fifthBinding.setPropertyName(decode(""));
			fifthBinding.setItems(decode(""));
			// Single-combo binding on bottomCombo3, in the bottom group's second row.
			fifthBinding.setCombo(bottomCombo3);
			fifthBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return fifthBinding;
	}
	private ComboBinding getSixthBinding() {
		if(sixthBinding==null) {
			sixthBinding = new ComboBinding();
			sixthBinding.setPropertyName(decode(""));
			sixthBinding.setItems(decode(""));
			// Single-combo binding on bottomCombo4, in the bottom group's third row.
			sixthBinding.setCombo(bottomCombo4);
			sixthBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return sixthBinding;
	}
	/**
	 * This method initializes preview	
	 *
	 */
	private void createBrowser() {
		// SWT.BORDER draws a frame around the browser, and the group's FillLayout makes the
		// browser fill it.
		preview = new Browser(previewGroup, SWT.BORDER);
	}
	/**
	 * This method initializes middleCombo5	
	 *
	 */
	private void createMiddleLabel3() {
		GridData gridData10a = new GridData();
		gridData10a.widthHint = 60;
		// Value field of the color binding.
		middleCombo5 = new Combo(middleGroup, SWT.NONE);
		middleCombo5.setLayoutData(gridData10a);
	}
	/**
	 * This method initializes middleCombo6	
	 *
	 */
	private void createMiddleCombo5() {
		GridData gridData11a = new GridData();
		gridData11a.widthHint = 30;
		// Unit field of the color binding.
		middleCombo6 = new Combo(middleGroup, SWT.READ_ONLY);
		middleCombo6.setLayoutData(gridData11a);
	}
	private ComboPairEditor getColorBinding() {
		if(colorBinding==null) {
			// The most permissive pair: percentages, length units and plain numbers are all
			// enabled, and it is the only binding given a default label.
			colorBinding = new ComboPairEditor();
			colorBinding.setPropertyName(decode(""));
			colorBinding.setItems(decode(""));
			colorBinding.setDefaultLabel(decode(""));
			colorBinding.setAllowPercent(true);
			colorBinding.setAllowLengthUnits(true);
			colorBinding.setAllowNumber(true);
			colorBinding.setValueField(middleCombo5);
			colorBinding.setUnitField(middleCombo6);
			colorBinding.addChangeListener(new ChangeListener() {
				public void changed(EventObject e) {
					refreshOwner(CssEditorPanel.this);
				}
			});
		}
		return colorBinding;
	}
	/**
	 * This method initializes previewGroup	
	 *
	 */
	private void createPreviewGroup() {
		// FillLayout makes the single browser child take the whole group, minus 5-pixel margins on
		// each side.
		FillLayout fillLayout = new FillLayout();
		fillLayout.marginHeight = 5;
		fillLayout.marginWidth = 5;
		GridData gridData13a = new GridData();
		// verticalSpan 3 lets the preview cover the rows of all three editor groups. Grabbing
		// horizontal space gives it any width beyond what column 0 needs.
		gridData13a.verticalSpan = 3;
		gridData13a.grabExcessHorizontalSpace = true;
		gridData13a.horizontalAlignment = GridData.FILL;
		gridData13a.verticalAlignment = GridData.FILL;
		previewGroup = new Group(this, SWT.NONE);
		previewGroup.setText(decode(""));
		previewGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		previewGroup.setLayoutData(gridData13a);
		previewGroup.setLayout(fillLayout);
		// The browser is created last because previewGroup, its parent, must already exist.
		createBrowser();
	}

	static void refreshOwner(CssEditorPanel owner) {
		// Static bridge used by every anonymous listener. Passing CssEditorPanel.this routes the
		// call to the panel that owns the binding.
		owner.refresh();
	}

	
	/**
	 * Returns a string of the same length in which each character is XORed with one of five fixed
	 * keys, chosen by its index modulo 5. For example, the sixth character uses the same key as
	 * the first. Applying the method twice returns the input.
	 */
	private static String decode(String input) { char[] chars = input.toCharArray(); for (int i = 0, length = chars.length; i < length; ++i) { char ch = chars[i]; int keyIndex = i % 5; switch (keyIndex) { case 0: ch = (char) (ch ^ 109); break; case 1: ch = (char) (ch ^ 121); break; case 2: ch = (char) (ch ^ 71); break; case 3: ch = (char) (ch ^ 127); break; default: ch = (char) (ch ^ 43); break; } chars[i] = ch; } return new String(chars); }

}
