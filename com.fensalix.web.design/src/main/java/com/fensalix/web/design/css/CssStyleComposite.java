/*
 * An SWT panel with a color group and a file group of combos, bound to the style of a CssContext.
 * The constructor only builds the widgets, so setModel must follow it. setModel lazily creates
 * four combo editors wired to those widgets, points them at the model style and calls applyValues.
 * applyValues splits one property of the model style into primitive values and spreads them over a
 * private scratch declaration, which two ComboOptionsBinding editors for the margin combos edit.
 * Their changes flow through applyStyleChanges, which joins two scratch entries back into that one
 * property of the model style.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.cache.CssContext;
import com.fensalix.web.design.css.editor.ComboOptionsBinding;
import com.fensalix.web.design.css.editor.EditListener;
import com.fensalix.web.design.css.editor.FunctionComboEditor;
import com.fensalix.web.design.css.editor.StyleComboEditor;
import com.fensalix.web.design.core.FileUtil;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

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
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

public class CssStyleComposite extends Composite {

	/**
	 * These keys name entries in the scratch declaration, not in the model style.
	 * applyStyleChanges reads back only the PROPERTY_VALUE and PROPERTY_NAME entries.
	 */
	private static final String PROPERTY_NAME = "";
	private static final String PROPERTY_VALUE = "";
	private static final String FONT_FAMILY = "";
	private static final String FONT_SIZE = "";
	private static final String FONT_WEIGHT = "";
	private static final String FONT_STYLE = "";

	private Combo urlCombo = null;

	private Group fileGroup = null;

	private Label fileLabel = null;

	private Button browseButton = null;

	private Label widthLabel = null;

	private Combo widthCombo = null;

	private Label heightLabel = null;

	private Label heightCaption = null;

	private Combo heightCombo = null;

	private Label spacingLabel = null;

	private Group marginGroup = null;

	private Label topLabel = null;

	private Combo topCombo = null;

	private Combo topUnitCombo = null;

	private Label bottomLabel = null;

	private Combo bottomCombo = null;

	private Combo bottomUnitCombo = null;

	private Group colorGroup = null;

	private Label colorLabel = null;

	private Combo colorCombo = null;

	/**
	 * The font family editor uses this chooser as its source.
	 */
	private ColorChooser colorPicker = null;

	private StyleComboEditor fontFamilyEditor = null;

	private FunctionComboEditor fontSizeEditor = null;

	private FunctionComboEditor fontWeightEditor = null;

	private FunctionComboEditor fontStyleEditor = null;

	private ComboOptionsBinding topEditor = null;

	private ComboOptionsBinding bottomEditor = null;

	private CssContext styleModel;
	
	/**
	 * A scratch declaration rebuilt by each applyValues call. The top and bottom editors write
	 * into it, and applyStyleChanges reads it.
	 */
	CSSStyleDeclaration declaration;

	public CssStyleComposite(Composite parent, int style) {
		super(parent, style);
		initLayout();
	}

	/**
	 * The getters create each editor on first call only, so later calls reuse the editor and just
	 * rebind its style. This must run before any edit or browse, since applyValues,
	 * applyStyleChanges and browseFile all dereference styleModel.
	 */
	public void setModel(CssContext model) {
		styleModel = model;
		
		CSSStyleDeclaration style = model.getStyle();
		
		getFontFamilyEditor().setStyle(style);
		getFontStyleEditor().setStyle(style);
		getFontSizeEditor().setStyle(style);
		getFontWeightEditor().setStyle(style);
		
		applyValues();
	}
	
	/**
	 * Flattens a CSS value into its primitive parts. Null gives an empty list, a primitive gives a
	 * one-element list, and a value list gives its primitive items in order, skipping any item
	 * that is not primitive.
	 */
	public static List collectPrimitiveValues( final CSSValue value ) {
		final List result = new ArrayList();

		if ( value != null ) {
			if ( value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE ) {
				result.add(value);
			}
			if ( value.getCssValueType() == CSSValue.CSS_VALUE_LIST ) {
				final CSSValueList valueList = (CSSValueList)value;
				for ( int i = 0; i < valueList.getLength(); i++ ) {
					if ( valueList.item(i).getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE ) {
						result.add(valueList.item(i) );
					}
				}
			}
		}
		
		return result;
	}
	
	private void applyValues() {
		// A fresh scratch declaration drops the values left over from a previous model.
		final CSSValue value = styleModel.getStyle().getPropertyCSSValue(unscramble(""));
		declaration = styleModel.createStyleDeclaration();
		// load item into controls
		final List values = collectPrimitiveValues( value );

		for ( int i = 0; i < values.size(); i++ ) {
			final CSSPrimitiveValue v = (CSSPrimitiveValue)values.get(i);
			// Identifiers are compared in lowercase against fixed keywords, and an identifier
			// matching none of them is ignored. If two values map to the same key, setProperty
			// replaces the first, so the later value wins.
			if ( v.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT ) {
				String ident = v.getStringValue().toLowerCase();
				if ( unscramble("").equals(ident) ) {
					declaration.setProperty(PROPERTY_VALUE, ident, "");
				}
				else if ( unscramble("").equals(ident) ) {
					// The same keyword lands in FONT_STYLE when it is the first value and in
					// FONT_WEIGHT at any later position.
					if ( i == 0 ) {
						declaration.setProperty(FONT_STYLE, ident, "");
					}
					else {
						declaration.setProperty(FONT_WEIGHT, ident, "");
					}
				}
				else if ( unscramble("").equals(ident) ) {
					declaration.setProperty(FONT_FAMILY, ident, "");
				}
				else if ( unscramble("").equals(ident) ) {
					declaration.setProperty(FONT_STYLE, ident, "");
				}
				else if ( unscramble("").equals(ident) ) {
					declaration.setProperty(PROPERTY_VALUE, ident, "");
				}
			}
			else {
				// Values that are not identifiers are placed by position. For "10px 20px" the
				// first goes to FONT_SIZE and the second to PROPERTY_VALUE; a third value would
				// overwrite the second.
				if ( i == 0 ) {
					declaration.setProperty(FONT_SIZE, v.getCssText(), "" );
				}
				else {
					declaration.setProperty(PROPERTY_VALUE, v.getCssText(), "" );
				}
			}
		}
		
		// The editors are bound only after the scratch declaration is filled, so they show the
		// values just loaded. Each applyValues call rebinds the existing editors to the new
		// declaration.
		getTopEditor().setStyle( declaration );
		getBottomEditor().setStyle( declaration );
	}

	/**
	 * Runs on every change from the top or bottom editor. getPropertyValue returns an empty string
	 * for an unset entry. If both entries are empty, the property is removed from the model style.
	 * Otherwise a missing half is replaced by a default keyword and the two halves are joined with
	 * a space, so top "5px" with an empty bottom gives "5px" followed by that default.
	 */
	private void applyStyleChanges() {
		String topValue = declaration.getPropertyValue(PROPERTY_VALUE);
		String tentValue = declaration.getPropertyValue(PROPERTY_NAME);
		String value = "";
		if ( topValue.length() > 0 || tentValue.length() > 0 ) {
			if ( topValue.length() == 0 ) topValue = unscramble("");
			if ( tentValue.length() == 0 ) tentValue = unscramble("");
			value = topValue + " " + tentValue;
		}
		// A DOMException from an invalid value is ignored and leaves the model style unchanged,
		// and onChanged still runs afterwards.
		try {
			CSSStyleDeclaration style = styleModel.getStyle();
			if ( value.length() == 0 ) {
				style.removeProperty(unscramble(""));
			}
			else {
				style.setProperty(unscramble(""), value, "");
			}
		} catch (DOMException e) {
		}
		
		onChanged();
	}

	/**
	 * Every editor listener calls this hook, which does nothing here.
	 */
	private void onChanged() {
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initLayout() {
		// A single-column grid stacks the groups in creation order, so the color group sits above
		// the file group.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		this.setLayout(gridLayout);
		createColorGroup();
		this.setSize(new Point(300, 307));
		createFileGroup();
	}
	
	/**
	 * This method initializes urlCombo	
	 *
	 */
	private void createFamilyCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 125;
		urlCombo = new Combo(fileGroup, SWT.NONE);
		urlCombo.setLayoutData(gridData4);
	}

	/**
	 * This method initializes fileGroup	
	 *
	 */
	private void createFileGroup() {
		// Children fill the three columns in creation order. The file label, URL combo and browse
		// button form the first row. The textless heightLabel and spacingLabel only pad the second
		// and third rows, so that widthCombo and heightCombo line up in the middle column. The
		// margin group then spans the whole fourth row.
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 3;
		GridData gridData7 = new GridData();
		gridData7.horizontalSpan = 3;
		fileGroup = new Group( this, SWT.NONE );
		fileGroup.setText(unscramble(""));
		fileGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		fileGroup.setLayout(gridLayout1);
		fileGroup.setLayoutData(gridData7);
		fileLabel = new Label(fileGroup, SWT.NONE);
		fileLabel.setText(unscramble(""));
		// The URL combo must be created between the label and the button so that it lands in the
		// middle column.
		createFamilyCombo();
		browseButton = new Button(fileGroup, SWT.NONE);
		browseButton.setText(unscramble(""));
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				browseFile();
			}
		});
		widthLabel = new Label(fileGroup, SWT.NONE);
		widthLabel.setText(unscramble(""));
		createWidthCombo();
		heightLabel = new Label(fileGroup, SWT.NONE);
		heightCaption = new Label(fileGroup, SWT.NONE);
		heightCaption.setText(unscramble(""));
		createHeightCombo();
		spacingLabel = new Label(fileGroup, SWT.NONE);
		createMarginGroup();
	}

	/**
	 * dlg.open returns null on cancel, which leaves the URL combo untouched. The chosen file is
	 * made relative to the model's path, and if that fails the absolute path is kept. This needs
	 * setModel to have run first.
	 */
	protected void browseFile() {
		FileDialog dlg = new FileDialog(getShell());
		dlg.setFilterNames(new String[] {unscramble(""), unscramble("")});
		dlg.setFilterExtensions(new String[] {unscramble(""), unscramble("")});
		dlg.setFilterPath(styleModel.getPath());
		String fileName = dlg.open();
		if ( fileName != null ) {
			try {
				fileName = FileUtil.relativePath(new Path(fileName), new Path(styleModel.getPath()));
			} catch (Exception e) {
				
			}
			urlCombo.setText(fileName);
		}
	}

	/**
	 * This method initializes widthCombo	
	 *
	 */
	private void createWidthCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 60;
		widthCombo = new Combo(fileGroup, SWT.NONE);
		widthCombo.setLayoutData(gridData5);
	}

	/**
	 * This method initializes heightCombo	
	 *
	 */
	private void createHeightCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 60;
		heightCombo = new Combo(fileGroup, SWT.NONE);
		heightCombo.setLayoutData(gridData6);
	}

	/**
	 * This method initializes marginGroup	
	 *
	 */
	private void createMarginGroup() {
		GridData gridData9 = new GridData();
		gridData9.horizontalSpan = 3;
		gridData9.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
		marginGroup = new Group(fileGroup, SWT.NONE);
		marginGroup.setText(unscramble(""));
		marginGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		marginGroup.setLayoutData(gridData9);
		marginGroup.setLayout(gridLayout3);
		// Each row holds a label, a value combo and then a read-only unit combo, matching the
		// three columns.
		topLabel = new Label(marginGroup, SWT.NONE);
		topLabel.setText(unscramble(""));
		createTopCombo();
		createTopUnitCombo();
		bottomLabel = new Label(marginGroup, SWT.NONE);
		bottomLabel.setText(unscramble(""));
		createBottomCombo();
		createBottomUnitCombo();
	}

	/**
	 * This method initializes topCombo	
	 *
	 */
	private void createTopCombo() {
		GridData gridData10 = new GridData();
		gridData10.widthHint = 60;
		topCombo = new Combo(marginGroup, SWT.NONE);
		topCombo.setLayoutData(gridData10);
	}

	/**
	 * This method initializes topUnitCombo	
	 *
	 */
	private void createTopUnitCombo() {
		GridData gridData13 = new GridData();
		gridData13.widthHint = 30;
		// With READ_ONLY the unit can only be picked from the list, not typed.
		topUnitCombo = new Combo(marginGroup, SWT.READ_ONLY);
		topUnitCombo.setLayoutData(gridData13);
	}

	/**
	 * This method initializes bottomCombo	
	 *
	 */
	private void createBottomCombo() {
		GridData gridData11 = new GridData();
		gridData11.widthHint = 60;
		bottomCombo = new Combo(marginGroup, SWT.NONE);
		bottomCombo.setLayoutData(gridData11);
	}

	/**
	 * This method initializes bottomUnitCombo	
	 *
	 */
	private void createBottomUnitCombo() {
		GridData gridData14 = new GridData();
		gridData14.widthHint = 30;
		bottomUnitCombo = new Combo(marginGroup, SWT.READ_ONLY);
		bottomUnitCombo.setLayoutData(gridData14);
	}

	/**
	 * This method initializes colorGroup	
	 *
	 */
	private void createColorGroup() {
		// gridData11 fixes the label width at 60 pixels, and the group itself fills horizontally
		// within the single column.
		GridData gridData11 = new GridData();
		gridData11.widthHint = 60;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		GridLayout gridLayout2 = new GridLayout();
		gridLayout2.numColumns = 3;
		colorGroup = new Group(this, SWT.NONE);
		colorGroup.setText(unscramble(""));
		colorGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		colorGroup.setLayoutData(gridData1);
		colorGroup.setLayout(gridLayout2);
		colorLabel = new Label(colorGroup, SWT.NONE);
		colorLabel.setText(unscramble(""));
		colorLabel.setLayoutData(gridData11);
		createColorCombo();
		createColorPicker();
	}

	/**
	 * This method initializes colorCombo	
	 *
	 */
	private void createColorCombo() {
		GridData gridData2 = new GridData();
		gridData2.widthHint = 125;
		colorCombo = new Combo(colorGroup, SWT.NONE);
		colorCombo.setLayoutData(gridData2);
	}

	/**
	 * This method initializes colorPicker	
	 *
	 */
	private void createColorPicker() {
		colorPicker = new ColorChooser(colorGroup, SWT.NONE);
	}
	
	/**
	 * The editor is created on first call only. It needs colorPicker and colorCombo to exist,
	 * which initLayout ensures in the constructor. Its edits only trigger onChanged; they do not
	 * pass through applyStyleChanges.
	 */
	private StyleComboEditor getFontFamilyEditor() {
		if ( fontFamilyEditor == null ) {
			fontFamilyEditor = new StyleComboEditor();
			fontFamilyEditor.setPropertyName(unscramble(""));
			fontFamilyEditor.setItems(unscramble(""));
			fontFamilyEditor.setSource(colorPicker);
			fontFamilyEditor.setCombo(colorCombo);
			fontFamilyEditor.addListener(new EditListener() {
				public void edited(EventObject event) {
					CssStyleComposite.this.onChanged();
				}
			});
		}
		return fontFamilyEditor;
	}
	
	/**
	 * Follows the same lazy pattern as the font family editor and is bound to widthCombo.
	 */
	private FunctionComboEditor getFontSizeEditor() {
		if ( fontSizeEditor == null ) {
			fontSizeEditor = new FunctionComboEditor();
			fontSizeEditor.setProperty(unscramble(""));
			fontSizeEditor.setOptions(unscramble(""));
			fontSizeEditor.setCombo(widthCombo);
			fontSizeEditor.addListener(new EditListener() {
				public void edited(EventObject event) {
					CssStyleComposite.this.onChanged();
				}
			});
		}
		return fontSizeEditor;
	}

	/**
	 * Follows the same lazy pattern and is bound to heightCombo.
	 */
	private FunctionComboEditor getFontWeightEditor() {
		if ( fontWeightEditor == null ) {
			fontWeightEditor = new FunctionComboEditor();
			fontWeightEditor.setProperty(unscramble(""));
			fontWeightEditor.setOptions(unscramble(""));
			fontWeightEditor.setCombo(heightCombo);
			fontWeightEditor.addListener(new EditListener() {
				public void edited(EventObject event) {
					CssStyleComposite.this.onChanged();
				}
			});
		}
		return fontWeightEditor;
	}

	/**
	 * Unlike the other function editors, this one also gets a function name. It drives urlCombo,
	 * the combo that browseFile fills.
	 */
	private FunctionComboEditor getFontStyleEditor() {
		if ( fontStyleEditor == null ) {
			fontStyleEditor = new FunctionComboEditor();
			fontStyleEditor.setProperty(unscramble(""));
			fontStyleEditor.setOptions(unscramble(""));
			fontStyleEditor.setFunctionName(unscramble(""));
			fontStyleEditor.setCombo(urlCombo);
			fontStyleEditor.addListener(new EditListener() {
				public void edited(EventObject event) {
					CssStyleComposite.this.onChanged();
				}
			});
		}
		return fontStyleEditor;
	}

	/**
	 * Edits the PROPERTY_VALUE entry of the scratch declaration through a value combo and a unit
	 * combo that offer length units and percent. Each change calls applyStyleChanges.
	 */
	private ComboOptionsBinding getTopEditor() {
		if ( topEditor == null ) {
			topEditor = new ComboOptionsBinding();
			topEditor.setPropertyName(PROPERTY_VALUE);
			topEditor.setShowLengthUnits(true);
			topEditor.setShowPercent(true);
			topEditor.setPresetValues(unscramble(""));
			topEditor.setUnitCombo(topUnitCombo);
			topEditor.setTextCombo(topCombo);
			topEditor.addChangeListener(new EditListener() {
				public void edited(EventObject event) {
					CssStyleComposite.this.applyStyleChanges();
				}
			});
		}
		return topEditor;
	}

	/**
	 * Mirrors the top editor for the PROPERTY_NAME entry, using the bottom value and unit combos.
	 */
	private ComboOptionsBinding getBottomEditor() {
		if ( bottomEditor == null ) {
			bottomEditor = new ComboOptionsBinding();
			bottomEditor.setPropertyName(PROPERTY_NAME);
			bottomEditor.setShowLengthUnits(true);
			bottomEditor.setShowPercent(true);
			bottomEditor.setPresetValues(unscramble(""));
			bottomEditor.setTextCombo(bottomCombo);
			bottomEditor.setUnitCombo(bottomUnitCombo);
			bottomEditor.addChangeListener(new EditListener() {
				public void edited(EventObject event) {
					CssStyleComposite.this.applyStyleChanges();
				}
			});
		}
		return bottomEditor;
	}
	
	/**
	 * XORs each character with one of five constants picked by index modulo 5, so applying it
	 * twice returns the input. The constants differ from those of the dialogs in this package.
	 */
	private static String unscramble(String s) {
		final char[] value = s.toCharArray();
		int xorSource;
		for (int index = 0, length = value.length; index < length; index++) {
			switch(index%5) {
			case 0:
				xorSource = 0x0015;
				break;
			case 1:
				xorSource = 0x0076;
				break;
			case 2:
				xorSource = 0x001B;
				break;
			case 3:
				xorSource = 0x007D;
				break;
			default:
				xorSource = 0x006C;
				break;
			}
			value[index] ^= xorSource;
		}
		return new String(value);
	}

}
