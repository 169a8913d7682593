/*
 * Edits the font and text-decoration properties of one CSS style declaration and shows an HTML
 * preview of the result in an embedded browser. The constructor builds every widget. setStyleRule
 * must come next: it stores the ParserContext, creates on first use one controller per combo (each
 * given a property name, its widgets and the declaration, and calling back through
 * onValueChanged), and syncs the decoration checkboxes. The checkboxes write to the shared
 * CSSStyleDeclaration through applyDecoration. Every change ends in updatePreview, which rebuilds
 * the browser page from the declaration's CSS text.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editors.ChangeListener;
import com.fensalix.web.design.css.editors.ChoiceStyleController;
import com.fensalix.web.design.css.editors.ComboBinding;
import com.fensalix.web.design.css.editors.ComboPairEditor;
import com.fensalix.web.design.css.model.ParserContext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

/*
 * Panel editing the declaration of a CSS style rule,
 * with a browser preview of the result.
 */
public class CSSStyleEditorPanel extends Composite
{
	public static int unusedCounter;
	
	
	/**
	 * Property names and separators are computed once, at class initialisation, by running
	 * decodeString on each literal; code below refers to them only by these constant names.
	 */
	private static final String	TEXT_DECORATION_PROPERTY	= decodeString("");//$NON-NLS-1$
	private static final String	DECORATION_VALUE_SEPARATOR	= decodeString("");	//$NON-NLS-1$
	private static final String	FONT_FAMILY_PROPERTY		= decodeString("");		//$NON-NLS-1$
	private static final String	FONT_SIZE_PROPERTY			= decodeString("");			//$NON-NLS-1$
	private static final String	LINE_HEIGHT_PROPERTY		= decodeString("");		//$NON-NLS-1$
	private static final String	FONT_WEIGHT_PROPERTY		= decodeString("");		//$NON-NLS-1$
	private static final String	FONT_STYLE_PROPERTY			= decodeString("");			//$NON-NLS-1$
	private static final String	UNIT_PROPERTY				= decodeString("");				//$NON-NLS-1$
	private Label				fontFamilyLabel				= null;
	private Combo				fontFamilyCombo				= null;
	private Button				fontFamilyButton			= null;
	private Label				fontSizeLabel				= null;
	private Combo				fontSizeCombo				= null;
	private Combo				fontUnitCombo				= null;
	/**
	 * Created by getFontSizeController, not by createControls; it joins fontSizeCombo and
	 * fontUnitCombo so one property is edited through two widgets.
	 */
	private ComboPairEditor		fontSizeController			= null;
	private Label				lineHeightLabel				= null;
	private Combo				lineHeightCombo				= null;
	private Label				weightLabel					= null;
	private Combo				weightCombo					= null;
	private Label				styleLabel					= null;
	private ComboBinding		weightController			= null;
	private Browser				previewBrowser				= null;
	/**
	 * A ColorPicker placed in the line-height row and handed to lineHeightController as its value
	 * source.
	 */
	private ColorPicker			lineHeightSpinner			= null;
	private ChoiceStyleController lineHeightController			= null;
	private ComboBinding		familyController			= null;
	private Label				decorationLabel				= null;
	private Combo				styleCombo					= null;
	private Label				colorLabel					= null;
	private Label				sizeLabel					= null;
	private Combo				variantCombo				= null;
	private Label				spacingLabel				= null;
	private Label				variantLabel				= null;
	private Combo				colorCombo					= null;
	private Label				previewLabel				= null;
	private Group				decorationGroup				= null;
	private Button				underlineButton				= null;
	private Button				overlineButton				= null;
	private Button				lineThroughButton			= null;
	private Button				blinkButton					= null;
	private Button				noneButton					= null;
	private ComboBinding		styleController				= null;
	private ComboBinding		variantController			= null;
	private ComboBinding		colorController				= null;
	private Label				tailLabel1					= null;
	private Label				tailLabel2					= null;
	private Label				tailLabel3					= null;
	private Label				tailLabel4					= null;
	private Label				tailLabel5					= null;
	private Label				tailLabel6					= null;
	/**
	 * Null until setStyleRule runs; updatePreview, applyDecoration, updateDecorationButtons and
	 * editFontFamilies all dereference it, so none of them may run before a rule is set.
	 */
	private ParserContext		           styleRule;
	
	private Group				previewGroup				= null;
	private Group				controlsGroup				= null;

	/**
	 * Precondition: styleRule is not null and the constructor has already built the combos, since
	 * each getter hands the current widget references to its controller on first call. Calling it
	 * again with another rule reuses the same controllers and rebinds them to the new declaration.
	 */
	void setStyleRule(ParserContext styleRule)
	{
		this.styleRule = styleRule;
		CSSStyleDeclaration decl = styleRule.getDeclaration();
		getFamilyController().setStyle(decl);
		getFontSizeController().setStyle(decl);
		getWeightController().setStyle(decl);
		getLineHeightController().setStyle(decl);
		getStyleController().setStyle(decl);
		getVariantController().setStyle(decl);
		getColorController().setStyle(decl);
		// Checkboxes are synced before the preview is rebuilt; updateDecorationButtons only reads
		// the declaration, so the order does not change the page shown.
		updateDecorationButtons();
		updatePreview();
	}
	
	/**
	 * Clears all five checkboxes first, so a rule with no TEXT_DECORATION_PROPERTY leaves every
	 * box unchecked. It ignores a value that is neither a single primitive nor a list, such as an
	 * inherit value.
	 */
	private void updateDecorationButtons()
	{
		
		this.underlineButton.setSelection(false);
		this.overlineButton.setSelection(false);
		this.lineThroughButton.setSelection(false);
		this.blinkButton.setSelection(false);
		this.noneButton.setSelection(false);
		CSSValue valueList = styleRule.getDeclaration().getPropertyCSSValue(CSSStyleEditorPanel.TEXT_DECORATION_PROPERTY);
		if(valueList != null)
		{
			if(valueList.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE)
			{
				CSSPrimitiveValue primitive = (CSSPrimitiveValue)valueList;
				this.selectDecorationButton(primitive);
			}
			if(valueList.getCssValueType() == CSSValue.CSS_VALUE_LIST)
			{
				CSSValueList list = (CSSValueList)valueList;
				// Each primitive item in a list may check one more box, so a list of two
				// recognised identifiers ends with two boxes checked. Nested non-primitive items
				// are skipped.
				for(int i=0;i<list.getLength();i++)
				{
					CSSValue value = list.item(i);
					if(value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE)
					{
						CSSPrimitiveValue primitive = (CSSPrimitiveValue)value;
						this.selectDecorationButton(primitive);
					}
				}
			}
		}
	}
	
	/**
	 * Only CSS_IDENT primitives are considered; strings, numbers and lengths leave the boxes as
	 * they are. The identifier is compared without regard to case against each fixed keyword in
	 * turn, and the first match checks one box and returns. An identifier matching none checks
	 * nothing.
	 */
	private void selectDecorationButton(CSSPrimitiveValue primitive)
	{
		if(primitive.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT)
		{
			String ident = primitive.getStringValue();
			if(decodeString("").equalsIgnoreCase(ident))
			{
				this.underlineButton.setSelection(true);
				return;
			}
			if(decodeString("").equalsIgnoreCase(ident))
			{
				this.overlineButton.setSelection(true);
				return;
			}
			if(decodeString("").equalsIgnoreCase(ident))
			{
				this.lineThroughButton.setSelection(true);
				return;
			}
			if(decodeString("").equalsIgnoreCase(ident))
			{
				this.blinkButton.setSelection(true);
				return;
			}
			if(decodeString("").equalsIgnoreCase(ident))
			{
				this.noneButton.setSelection(true);
			}
		}
	}
	
	/**
	 * Rebuilds the whole TEXT_DECORATION_PROPERTY value from the checkbox states rather than
	 * editing the old value. noneButton takes precedence: when it is checked, the other four are
	 * not read at all.
	 */
	private void applyDecoration()
	{
		String buff = "";//$NON-NLS-1$
		if(noneButton.getSelection())
		{
			buff = decodeString("");			//$NON-NLS-1$
		}
		else
		{
			// Pieces are appended in a fixed order (underline, overline, line-through, blink),
			// whatever order the boxes were clicked in.
			if(underlineButton.getSelection())
			{
				buff = buff + decodeString("");		//$NON-NLS-1$
			}
			if(this.overlineButton.getSelection())
			{
				buff = buff + decodeString("");		//$NON-NLS-1$
			}
			if(this.lineThroughButton.getSelection())
			{
				buff = buff + decodeString("");		//$NON-NLS-1$
			}
			if(this.blinkButton.getSelection())
			{
				buff = buff + decodeString("");	//$NON-NLS-1$
			}
			// Only one leading space is stripped; the check runs on the assembled text, so it
			// covers whichever piece came first.
			if(buff.startsWith(" "))	//$NON-NLS-1$
			{
				buff = buff.substring(1);
			}
		}
		
		CSSStyleDeclaration decl = this.styleRule.getDeclaration(); 
		// An empty result removes the property entirely instead of writing an empty value; any
		// other result replaces it with an empty priority string, so no importance flag is set.
		if(buff.length() == 0)
		{
			decl.removeProperty(CSSStyleEditorPanel.TEXT_DECORATION_PROPERTY);
		}
		else
		{
			decl.setProperty(CSSStyleEditorPanel.TEXT_DECORATION_PROPERTY,buff,"");//$NON-NLS-1$
		}
		// Refreshes the preview; the controllers are not told, since they do not handle this
		// property.
		this.onValueChanged();
	}

	/**
	 * Builds every widget but no controller and no rule; setStyleRule must be called before the
	 * panel is usable.
	 */
	public CSSStyleEditorPanel(Composite parent, int style)
	{
		super(parent, style);
		createLayout();
	}
	
	/**
	 * Collects the current font families for SelectionDialog. String primitives are unwrapped with
	 * getStringValue, so quotes are dropped; other items such as identifiers keep their CSS text.
	 * A missing property gives an empty list, and the dialog still opens.
	 */
	private void editFontFamilies()
	{
		List<String> items = new ArrayList<String>();
		CSSValue valueList = styleRule.getDeclaration().getPropertyCSSValue(CSSStyleEditorPanel.FONT_FAMILY_PROPERTY);
		if(valueList != null && valueList.getCssValueType() == CSSValue.CSS_VALUE_LIST)
		{
			CSSValueList list = (CSSValueList)valueList;
			for(int i=0;i<list.getLength();i++)
			{
				CSSValue value = list.item(i);
				if(value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE &&
					((CSSPrimitiveValue)value).getPrimitiveType() == CSSPrimitiveValue.CSS_STRING)
				{
					items.add(((CSSPrimitiveValue)value).getStringValue());
				}
				else
				{
					items.add(value.getCssText());
				}
			}
		}
		else if(valueList != null)
		{
			items.add(valueList.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE &&
				((CSSPrimitiveValue)valueList).getPrimitiveType() == CSSPrimitiveValue.CSS_STRING
				? ((CSSPrimitiveValue)valueList).getStringValue() : valueList.getCssText());
		}
		
		// Copies the list into an array of the same size and order for the dialog constructor.
		String[] itemArray = new String[items.size()];
		for(int i=0;i<items.size();i++)
		{
			String item = items.get(i);
			itemArray[i] = item;
		}	
		SelectionDialog dlg = new SelectionDialog(this.getShell(),itemArray);
		// Cancelling leaves fontFamilyCombo untouched; on OK the combo text is overwritten with
		// the joined selection.
		if(dlg.open() == org.eclipse.jface.window.Window.OK)
		{
			String	qoutedFamilyPattern	= decodeString("");//$NON-NLS-1$
			String[] selection = dlg.getItems();
			String text = "";	//$NON-NLS-1$
			String qoute = "";		//$NON-NLS-1$
			Pattern quotedPattern = Pattern.compile(qoutedFamilyPattern);
			for(int i=0;i<selection.length;i++)
			{
				String ident = selection[i];
				// find() matches anywhere in the name, not the whole name; any hit wraps the name
				// in qoute before it is joined.
				Matcher matcher = quotedPattern.matcher(ident);
				if(matcher.find())
				{
					ident = qoute + ident + qoute;
				}
				// The separator is added only between names, never before the first. For example,
				// a selection of A then B gives A, separator, B.
				if(text.length() > 0)
				{
					text = text + decodeString("");//$NON-NLS-1$
				}
				text = text + ident;
			}
			// Only the combo text changes here; this method does not write the declaration and
			// does not call onValueChanged.
			this.fontFamilyCombo.setText(text);
		}
	}
	
	/**
	 * Two columns: controlsGroup is created first and fills the left cell, previewGroup fills the
	 * right one. Swapping the calls swaps their positions.
	 */
	private void createLayout()
	{
		GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 2;
		this.setLayout(formLayout);
		createControls();
		createPreviewGroup();
	}
	
	private void createFontFamilyCombo()
	{
		GridData gridData1 = new GridData();
		gridData1.widthHint = 200;
		// Spans two of controlsGroup's four columns, so label, combo and fontFamilyButton together
		// fill one row.
		gridData1.horizontalSpan = 2;
		fontFamilyCombo = new Combo(controlsGroup, SWT.NONE);
		fontFamilyCombo.setLayoutData(gridData1);
	}

	private void createFontSizeCombo()
	{
		GridData grid = new GridData();
		grid.horizontalAlignment = GridData.FILL;
		grid.widthHint = 60;
		fontSizeCombo = new Combo(controlsGroup, SWT.NONE);
		fontSizeCombo.setLayoutData(grid);
	}

	private void createFontUnitCombo()
	{
		GridData gridData = new GridData();
		gridData.widthHint = 30;
		// READ_ONLY, so the user can only pick units from the combo's list and cannot type one.
		fontUnitCombo = new Combo(controlsGroup, SWT.READ_ONLY);
		fontUnitCombo.setLayoutData(gridData);
	}
	
	/**
	 * Built once on first call. It reads fontUnitCombo and fontSizeCombo at that moment, so they
	 * must exist first. Unit code 9 is passed as the default unit.
	 */
	private ComboPairEditor getFontSizeController()
	{
		if(this.fontSizeController == null)
		{
			this.fontSizeController = new ComboPairEditor();
			this.fontSizeController.setPropertyName(CSSStyleEditorPanel.FONT_SIZE_PROPERTY);
			this.fontSizeController.setDefaultLabel(CSSStyleEditorPanel.UNIT_PROPERTY);
			this.fontSizeController.setAllowLengthUnits(true);
			this.fontSizeController.setAllowPercent(true);
			this.fontSizeController.setDefaultUnit((short) 9);
			this.fontSizeController.setUnitField(fontUnitCombo);
			this.fontSizeController.setValueField(this.fontSizeCombo);
			this.fontSizeController.addChangeListener(new ChangeListener()
			{

				public void changed(EventObject evt)
				{
					onValueChanged();
				}
			});
		}
		return this.fontSizeController;
	}

	/**
	 * Creates lineHeightCombo, which getLineHeightController later binds; its grid cell is the
	 * second in the row started by lineHeightLabel.
	 */
	private void createWeightCombo()
	{
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.widthHint = 60;
		lineHeightCombo = new Combo(controlsGroup, SWT.NONE);
		lineHeightCombo.setLayoutData(gridData4);
	}

	/**
	 * Creates weightCombo, placed after weightLabel and bound by getWeightController.
	 */
	private void createStyleCombo()
	{
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.widthHint = 60;
		weightCombo = new Combo(controlsGroup, SWT.NONE);
		weightCombo.setLayoutData(gridData2);
	}

	
	/**
	 * FONT_WEIGHT_PROPERTY is passed both as the property name and as the key for the combo's
	 * items.
	 */
	private ComboBinding getWeightController()
	{
		if(weightController == null)
		{
			weightController = new ComboBinding();
			weightController.setPropertyName(CSSStyleEditorPanel.FONT_WEIGHT_PROPERTY);
			weightController.setItems(CSSStyleEditorPanel.FONT_WEIGHT_PROPERTY);
			weightController.setCombo(weightCombo);
			weightController.addChangeListener(new ChangeListener()
					{
						public void changed(EventObject evt)
						{
							onValueChanged();
						}});
		}
		return weightController;
	}
	
	/**
	 * Shared callback for every controller and for applyDecoration, so every edit redraws the
	 * preview from the declaration's current text.
	 */
	void onValueChanged()
	{
		this.updatePreview();
	}

	/**
	 * Assembles a full HTML page from fixed fragments, the rule's source URI and the declaration's
	 * CSS text, then replaces the browser's content. The declaration text is inserted as is, with
	 * no escaping.
	 */
	void updatePreview()
	{
		String text = styleRule.getDeclaration().getCssText();
		String pre = CSSStyleEditorPanel.decodeString("");//$NON-NLS-1$
		String html = 	CSSStyleEditorPanel.decodeString("") +//$NON-NLS-1$
						this.styleRule.getSourceUri() +
						CSSStyleEditorPanel.decodeString("") +//$NON-NLS-1$
						text + 
						CSSStyleEditorPanel.decodeString("") +//$NON-NLS-1$
						pre +
						CSSStyleEditorPanel.decodeString("");//$NON-NLS-1$
		previewBrowser.setText(html);
	}

	private void createPreviewBrowser()
	{
		previewBrowser = new Browser(previewGroup, SWT.BORDER);
	}

	/**
	 * Created in the line-height row right after lineHeightCombo, so the two sit side by side.
	 */
	private void createLineHeightSpinner()
	{
		lineHeightSpinner = new ColorPicker(controlsGroup, SWT.NONE);
	}
	
	/**
	 * Unlike the ComboBinding controllers, this one gets both a combo and a separate value source,
	 * the ColorPicker in lineHeightSpinner.
	 */
	private ChoiceStyleController getLineHeightController()
	{
		if(this.lineHeightController == null)
		{
			this.lineHeightController = new ChoiceStyleController();
			this.lineHeightController.setPropertyName(decodeString(""));//$NON-NLS-1$
			this.lineHeightController.setCombo(this.lineHeightCombo);
			this.lineHeightController.setValueSource(this.lineHeightSpinner);
			this.lineHeightController.addChangeListener(new ChangeListener()
			{

				public void changed(EventObject evt)
				{
					onValueChanged();
				}
				
			});
		}
		return lineHeightController;
	}
	
	/**
	 * Bound to fontFamilyCombo, the same combo editFontFamilies writes into.
	 */
	private ComboBinding getFamilyController()
	{
		if(this.familyController == null)
		{
			this.familyController = new ComboBinding();
			this.familyController.setPropertyName(FONT_FAMILY_PROPERTY);
			this.familyController.setItems(decodeString(""));//$NON-NLS-1$
			this.familyController.setCombo(fontFamilyCombo);
			this.familyController.addChangeListener(new ChangeListener()
			{

				public void changed(EventObject evt)
				{
					onValueChanged();
				}});
		}
		return this.familyController;
	}
	
	/**
	 * Creates styleCombo, which getStyleController binds; it lands in the row after
	 * decorationLabel.
	 */
	private void createVariantCombo()
	{
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.widthHint = 60;
		styleCombo = new Combo(controlsGroup, SWT.NONE);
		styleCombo.setLayoutData(gridData3);
	}

	/**
	 * Creates variantCombo, which getVariantController binds; it lands after sizeLabel.
	 */
	private void createSpacingCombo()
	{
		GridData grid = new GridData();
		grid.horizontalAlignment = GridData.FILL;
		grid.widthHint = 60;
		variantCombo = new Combo(controlsGroup, SWT.NONE);
		variantCombo.setLayoutData(grid);
	}

	/**
	 * Creates colorCombo, which getColorController binds; it lands after variantLabel.
	 */
	private void createColorCombo()
	{
		GridData gridData4 = new GridData();
		gridData4.horizontalAlignment = GridData.FILL;
		gridData4.widthHint = 60;
		colorCombo = new Combo(controlsGroup, SWT.NONE);
		colorCombo.setLayoutData(gridData4);
	}

	/**
	 * Holds five checkboxes stacked vertically by RowLayout. The group spans two grid columns.
	 */
	private void createDecorationGroup()
	{
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 2;
		gridData2.horizontalAlignment = GridData.FILL;
		RowLayout layout = new RowLayout();
		layout.type = SWT.VERTICAL;
		decorationGroup = new Group(controlsGroup, SWT.NONE);
		decorationGroup.setText(decodeString(""));	//$NON-NLS-1$
		decorationGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		decorationGroup.setLayout(layout);
		decorationGroup.setLayoutData(gridData2);
		underlineButton = new Button(decorationGroup, SWT.CHECK);
		underlineButton.setText(decodeString(""));		//$NON-NLS-1$
		// Checking or clearing any of the four decoration boxes also clears noneButton, then
		// writes the property again.
		underlineButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt)
			{
				noneButton.setSelection(false);
				applyDecoration();}});
		overlineButton = new Button(decorationGroup, SWT.CHECK);
		overlineButton.setText(decodeString(""));		//$NON-NLS-1$
		overlineButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt)
			{
				noneButton.setSelection(false);
				applyDecoration();}});
		lineThroughButton = new Button(decorationGroup, SWT.CHECK);
		lineThroughButton.setText(decodeString(""));	//$NON-NLS-1$
		lineThroughButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt)
			{
				noneButton.setSelection(false);
				applyDecoration();}});
		blinkButton = new Button(decorationGroup, SWT.CHECK);
		blinkButton.setText(decodeString(""));			//$NON-NLS-1$
		blinkButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt)
			{
				noneButton.setSelection(false);
				applyDecoration();}});
		noneButton = new Button(decorationGroup, SWT.CHECK);
		noneButton.setText(decodeString(""));			//$NON-NLS-1$
		// noneButton clears the other four before applying, which keeps it exclusive of them.
		// Clearing noneButton itself still calls applyDecoration, which then reads the four boxes,
		// all clear, and so removes the property.
		noneButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt)
			{
				underlineButton.setSelection(false);
				overlineButton.setSelection(false);
				lineThroughButton.setSelection(false);
				blinkButton.setSelection(false);
				applyDecoration();}});
	}

	
	private ComboBinding getStyleController()
	{
		if(this.styleController == null)
		{
			this.styleController = new ComboBinding();
			this.styleController.setPropertyName(FONT_STYLE_PROPERTY);
			this.styleController.setItems(decodeString(""));//$NON-NLS-1$
			this.styleController.setCombo(this.styleCombo);
			this.styleController.addChangeListener(new ChangeListener()
			{

				public void changed(EventObject evt)
				{
					onValueChanged();
				}
			});
		}
		return this.styleController;
	}
	
	private ComboBinding getVariantController()
	{
		if(this.variantController == null)
		{
			this.variantController = new ComboBinding();
			this.variantController.setPropertyName(decodeString(""));//$NON-NLS-1$
			this.variantController.setItems(decodeString(""));//$NON-NLS-1$
			this.variantController.setCombo(this.variantCombo);
			this.variantController.addChangeListener(new ChangeListener()
			{

				public void changed(EventObject evt)
				{
					onValueChanged();
				}
			});
		}
		return this.variantController;
	}
	
	private ComboBinding getColorController()
	{
		if(this.colorController == null)
		{
			this.colorController = new ComboBinding();
			this.colorController.setPropertyName(decodeString(""));//$NON-NLS-1$
			this.colorController.setItems(decodeString(""));//$NON-NLS-1$
			this.colorController.setCombo(this.colorCombo);
			this.colorController.addChangeListener(new ChangeListener()
			{

				public void changed(EventObject evt)
				{
					onValueChanged();
				}
			});
		}
		return this.colorController;
	}

	/**
	 * FillLayout makes the browser fill the group inside 5-pixel margins.
	 * grabExcessHorizontalSpace gives the preview the width left over after controlsGroup.
	 */
	private void createPreviewGroup()
	{
		FillLayout layout = new FillLayout();
		layout.marginHeight = 5;
		layout.marginWidth = 5;
		GridData gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		previewGroup = new Group(this, SWT.NONE);
		previewGroup.setText(decodeString(""));//$NON-NLS-1$
		previewGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		// The browser must exist as a child of previewGroup before the group is laid out; setting
		// the layout afterwards is fine, since layout runs later.
		createPreviewBrowser();
		previewGroup.setLayout(layout);
		previewGroup.setLayoutData(gridData);
	}

	/**
	 * controlsGroup's four-column grid fills cells in creation order, so the call order here sets
	 * the rows. Rows: family (label, combo spanning two, button); size (label, value, unit,
	 * tailLabel1); decorationLabel, styleCombo, styleLabel, colorLabel; weight (label, combo,
	 * tailLabel3, tailLabel4); line height (label, combo, picker, tailLabel2); sizeLabel,
	 * variantCombo, tailLabel5, spacingLabel; variantLabel, colorCombo, tailLabel6, previewLabel;
	 * then the decoration group. The empty tail labels only pad cells; removing one shifts every
	 * later widget.
	 */
	private void createControls()
	{
		GridLayout controlsLayout = new GridLayout();
		controlsLayout.numColumns = 4;
		GridData gridData4 = new GridData();
		gridData4.horizontalSpan = 1;
		gridData4.horizontalAlignment = GridData.FILL;
		controlsGroup = new Group(this, SWT.NONE);
		controlsGroup.setText(decodeString(""));//$NON-NLS-1$
		controlsGroup.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLUE));
		controlsGroup.setLayoutData(gridData4);
		controlsGroup.setLayout(controlsLayout);
		fontFamilyLabel = new Label(controlsGroup, SWT.NONE);
		fontFamilyLabel.setText(decodeString(""));//$NON-NLS-1$
		createFontFamilyCombo();
		// Sets the panel's initial size to 500 by 398; a parent layout may still resize it.
		this.setSize(new Point(500, 398));
		fontFamilyButton = new Button(controlsGroup, SWT.NONE);
		fontFamilyButton.setText(decodeString(""));		//$NON-NLS-1$
		fontSizeLabel = new Label(controlsGroup, SWT.NONE);
		fontSizeLabel.setText(decodeString(""));	//$NON-NLS-1$
		createFontSizeCombo();
		createFontUnitCombo();
		tailLabel1 = new Label(controlsGroup, SWT.NONE);
		tailLabel1.setText(""); //$NON-NLS-1$
		decorationLabel = new Label(controlsGroup, SWT.NONE);
		decorationLabel.setText(decodeString(""));//$NON-NLS-1$
		createVariantCombo();
		styleLabel = new Label(controlsGroup, SWT.NONE);
		colorLabel = new Label(controlsGroup, SWT.NONE);
		weightLabel = new Label(controlsGroup, SWT.NONE);
		weightLabel.setText(decodeString(""));//$NON-NLS-1$
		createStyleCombo();
		tailLabel3 = new Label(controlsGroup, SWT.NONE);
		tailLabel3.setText(""); //$NON-NLS-1$
		tailLabel4 = new Label(controlsGroup, SWT.NONE);
		tailLabel4.setText(""); //$NON-NLS-1$
		// Registered after the button's row is complete; the listener's position does not affect
		// layout.
		fontFamilyButton.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent evt)
			{
				editFontFamilies();
			}
		});
		lineHeightLabel = new Label(controlsGroup, SWT.NONE);
		lineHeightLabel.setText(decodeString(""));	//$NON-NLS-1$
		createWeightCombo();
		createLineHeightSpinner();
		tailLabel2 = new Label(controlsGroup, SWT.NONE);
		tailLabel2.setText(""); //$NON-NLS-1$
		sizeLabel = new Label(controlsGroup, SWT.NONE);
		sizeLabel.setText(decodeString(""));	//$NON-NLS-1$
		createSpacingCombo();
		tailLabel5 = new Label(controlsGroup, SWT.NONE);
		tailLabel5.setText(""); //$NON-NLS-1$
		spacingLabel = new Label(controlsGroup, SWT.NONE);
		variantLabel = new Label(controlsGroup, SWT.NONE);
		variantLabel.setText(decodeString(""));		//$NON-NLS-1$
		createColorCombo();
		tailLabel6 = new Label(controlsGroup, SWT.NONE);
		tailLabel6.setText(""); //$NON-NLS-1$
		previewLabel = new Label(controlsGroup, SWT.NONE);
		createDecorationGroup();
	}

	// Decodes a string stored XOR-masked with a repeating five-key sequence.
	private static String decodeString(String encoded)
	{
		// Output has one char per input char, so the length is kept and an empty input gives an
		// empty result.
		char[] buff = encoded.toCharArray();
		int p = 0;
		for (int i = 0; i < buff.length; i++)
		{
			// The key cycles every five characters by index, so index 7 uses the same key as index
			// 2, since 7 % 5 = 2.
			switch(i % 5)
			{
			case 0:
				p = (int)'C';
				break;
			case 1:
				p = (int)'j';
				break;
			case 2:
				p = (int)'U';
				break;
			case 3:
				p = (int)'[';
				break;
			default:
				p = (int)'?';
				break;
			}
			// XOR undoes itself, so running this routine on its own output returns the original
			// text.
			buff[i] = (char)(buff[i] ^ p);
		}
		return new String(buff);
	}
}
