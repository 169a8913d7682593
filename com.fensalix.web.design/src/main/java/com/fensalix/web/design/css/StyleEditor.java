/*
 * Edits the text-styling properties of one CSS rule and shows the result in an embedded browser
 * preview. The constructor builds all widgets, then loadRule attaches a rule. loadRule points each
 * combo binding at the rule's style declaration, syncs the decoration checkboxes from it, and
 * renders the preview. Bindings are created lazily by their getters, and each one calls
 * refreshPreview when it reports an edit. The checkbox listeners and the browse dialog write to
 * the same declaration through currentRule. currentRule is null until loadRule runs, so loadRule
 * must be called before the user works with the controls.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.editor.ComboOptionsBinding;
import com.fensalix.web.design.css.editor.EditListener;
import com.fensalix.web.design.css.editor.FunctionComboEditor;
import com.fensalix.web.design.css.editor.StyleComboEditor;
import com.fensalix.web.design.css.cache.CssContext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.Dialog;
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

public class StyleEditor extends Composite {

  private Label fontFamilyLabel = null;
  
  private Combo fontFamilyCombo = null;
  
  private Button browseButton = null;
  
  private Label fontSizeLabel = null;
  
  private Combo fontSizeCombo = null;
  
  private Combo unitCombo = null;

  private ComboOptionsBinding fontSizeBinding = null;
  
  private Label lineHeightLabel = null;
  
  private Combo lineHeightCombo = null;
  
  private Label letterSpacingLabel = null;
  
  private Combo letterSpacingCombo = null;
  
  private Label wordSpacingLabel = null;
  
  private FunctionComboEditor letterSpacingBinding = null;
  
  private Browser preview = null;
  
  private ColorChooser unitChooser = null;
  
  private StyleComboEditor lineHeightBinding = null;
  
  private FunctionComboEditor fontFamilyBinding = null; 
  
  private Label textAlignLabel = null;
  
  private Combo textAlignCombo = null;
  
  private Label textIndentLabel = null;
  
  private Label textTransformLabel = null;
  
  private Combo textTransformCombo = null;
  
  private Label textDecorationLabel = null;
  
  private Label colorLabel = null;
  
  private Combo verticalAlignCombo = null;
  
  private Label spacerLabel = null;
  
  private Group textDecorationGroup = null;
  
  private Button underlineButton = null;
  
  private Button overlineButton = null;
  
  private Button lineThroughButton = null;
  
  private Button blinkButton = null;
  
  private Button noneButton = null;
  
  private FunctionComboEditor textAlignBinding = null;
  
  private FunctionComboEditor textTransformBinding = null;
  
  private FunctionComboEditor verticalAlignBinding = null;
  
  private Label spacerLabel4 = null;
  
  private Label fontStyleLabel = null;
  
  private Label fontVariantLabel = null;
  
  private Label spacerLabel2 = null;
  
  private Label textIndentLabel2 = null;
  
  private Label spacerLabel3 = null;
  
  /**
   * The rule being edited. It is set only by loadRule, and updateDecorationButtons,
   * applyDecoration, chooseFontFamilies and updatePreview all dereference it.
   */
  private CssContext currentRule;
 
  private Group previewGroup = null;
  private Group propertiesGroup = null;

/**
 * emptyText is also used undecoded: as the starting value in applyDecoration, as the priority
 * argument to setProperty, and as the text added around font names that match the pattern.
 */
private static final String 
 defaultValue = "",
 separator = "", 
 sizeUnit = "", 
 percentUnit= "",
 noneValue = "",
 fontFamilyKey = "",
 urlPattern = "",
 emptyText = "";
  
  /**
   * Rebinds the editor to a new rule, in a fixed order: combo bindings, then checkboxes, then
   * preview. The preview comes last so it reflects the state after the bindings have loaded. The
   * first call creates each binding through its getter, and later calls reuse the same bindings
   * and only swap the declaration.
   */
  void loadRule( CssContext rule ) { 
    this.currentRule = rule;
    CSSStyleDeclaration style = currentRule.getStyle();
    getFontFamilyBinding().setStyle( style );
    getFontSizeBinding().setStyle( style );
    getLetterSpacingBinding().setStyle( style );
    getLineHeightBinding().setStyle( style );
    getTextAlignBinding().setStyle( style );
    getTextTransformBinding().setStyle( style );
    getVerticalAlignBinding().setStyle( style ); 
                
    updateDecorationButtons();
 
    updatePreview();
  }
  
  /**
   * All five boxes are cleared first so selections from the previous rule do not carry over. If
   * the property is absent, getPropertyCSSValue returns null and every box stays unchecked. A
   * single value may check one box, and a list such as two identifiers may check two.
   */
  private void updateDecorationButtons() { 
	  underlineButton.setSelection( false );
	  overlineButton .setSelection( false );
	  lineThroughButton.setSelection( false );
	  blinkButton.setSelection( false );
	  noneButton.setSelection( false );
	  
	  CSSValue cssValue = currentRule.getStyle().getPropertyCSSValue( decode( emptyText )); 
	  if ( cssValue != null )  {  
		  if ( cssValue.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE ) {
			  selectDecorationKeyword( (CSSPrimitiveValue)cssValue ); 
	      }
	      if ( cssValue.getCssValueType() == CSSValue.CSS_VALUE_LIST ) {
	        CSSValueList valueList = (CSSValueList)cssValue;
	        for (int i = 0; i < valueList.getLength(); i++) {
			  // Only primitive items in the list are considered; nested lists or other value types
			  // are skipped.
			  cssValue = valueList.item( i );
			  if ( cssValue.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE ) {
				  selectDecorationKeyword( (CSSPrimitiveValue)cssValue ); 
   	      	  }
	        }
	      }  
	  }		  
  }  
  
  /**
   * Only identifier values can check a box, and the comparison ignores case. The else-if chain
   * means at most one box is checked per call. String, length or other primitive types are
   * ignored.
   */
  private void selectDecorationKeyword(  CSSPrimitiveValue cssValue ) {
	  if ( cssValue.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT ) { 
          String identifier = cssValue.getStringValue();	
          if (decode( emptyText ).equalsIgnoreCase( identifier ) ) 
            underlineButton.setSelection( true );
          else if (decode( emptyText ).equalsIgnoreCase( identifier ) ) 
        	  overlineButton.setSelection( true );
          else if (decode( emptyText ).equalsIgnoreCase( identifier ) ) 
        	  lineThroughButton.setSelection( true );
          else if (decode( emptyText ).equalsIgnoreCase( identifier ) ) 
            blinkButton.setSelection( true );
          else if ( decode( emptyText ).equalsIgnoreCase( identifier ) ) 
            noneButton.setSelection( true );
	      }  	    
  }
  
  /**
   * Rebuilds the property from the checkboxes. If noneButton is checked, its keyword alone is used
   * and the other boxes are not read. Otherwise the keyword of each checked box is appended in a
   * fixed order: underline, overline, line-through, blink.
   */
  private void applyDecoration() {   
    String value = emptyText;
    if(noneButton.getSelection() ) 
      value = decode( emptyText );      
    else { 
      if ( underlineButton.getSelection() )  {
         value += decode( emptyText);
      }
      if ( overlineButton.getSelection() ) {
         value += decode( emptyText );
      } 
      if ( lineThroughButton.getSelection() ) {
         value += decode( emptyText );      
      }
      if (blinkButton.getSelection() ) {
         value += decode( emptyText );          
      }
      // Drops one leading space so the first appended keyword does not begin the value with a
      // separator.
      if ( value.startsWith( " " ) )
         value = value.substring( 1 );
    }    
    CSSStyleDeclaration style = currentRule.getStyle();
    // With nothing checked the property is removed outright rather than set to an empty value. For
    // example, unchecking the only checked box deletes the declaration entry.
    if ( value.length() == 0 )  
      style.removeProperty( decode( emptyText ) );
    else 
     style.setProperty( decode( emptyText), value, emptyText );   
    refreshPreview(); 
  }
 
  /**
   * Only builds the widgets. No rule is attached until loadRule is called.
   */
  public StyleEditor(Composite parent, int style) {
    super(parent, style);
    initLayout();
  }

  /**
   * Collects the current font-family entries for the dialog. String values use getStringValue,
   * which gives the text without CSS quotes. Any other value, such as an identifier, uses its CSS
   * text. A list is handled item by item, and a missing property gives an empty list.
   */
  private void chooseFontFamilies() { 
	   
    ArrayList items = new ArrayList();
    CSSStyleDeclaration sd = currentRule.getStyle(); 
    
    CSSValue cssValue = sd.getPropertyCSSValue( decode( emptyText )); 
	if ( cssValue != null )  {  
	  if ( cssValue.getCssValueType() == CSSValue.CSS_VALUE_LIST ) {
		    CSSValueList valueList = (CSSValueList)cssValue;
		    for (int i = 0; i < valueList.getLength(); i++) {
			  cssValue = valueList.item( i );
			  if ( ( cssValue.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE)
			    &&	 ( ((CSSPrimitiveValue)cssValue).getPrimitiveType() == CSSPrimitiveValue.CSS_STRING )) {
			    items.add( ((CSSPrimitiveValue)cssValue ).getStringValue() );
		      }
			  else
			    items.add( cssValue.getCssText() );
			} 
	  }		  
	  else if ( ( cssValue.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE)
	    &&	 ( ((CSSPrimitiveValue)cssValue).getPrimitiveType() == CSSPrimitiveValue.CSS_STRING ))
	    items.add( ((CSSPrimitiveValue)cssValue ).getStringValue() );
	  else
	    items.add( cssValue.getCssText() );
	}   
    
    // StringListDialog takes an array, so the raw list is copied item by item.
    String[] listItems = new String[items.size()];
    for ( int i = 0; i < items.size(); i++)
      listItems[ i ] = (String)items.get( i );    
    	  
    StringListDialog dialog = new StringListDialog(getShell(), listItems );
    int rc = dialog.open();
    // If the dialog is cancelled, the combo keeps its text. On OK, the edited items are joined
    // into one string and written to the combo only; this method never writes to the style
    // declaration.
    if ( rc == Dialog.OK ) {
      String[] results = dialog.getItems();
      String font ="";
      // find matches anywhere in the item, not the whole item. A matching item gets emptyText
      // added on both sides.
      Pattern pattern = Pattern.compile( decode( urlPattern ));
      for(int i = 0; i < results.length; i++) {
        String item  = results[ i ]; 
        Matcher matcher = pattern.matcher( item );
         if( matcher.find() )
           item = emptyText+ item + emptyText;
         // The separator goes only between items: the first item finds font empty, so with three
         // items it is added twice.
         if ( font.length() > 0 )
           font += decode( emptyText);
         font += item;
      }
   	  fontFamilyCombo.setText( font );
   }
  }

  /**
   * Two columns, filled in creation order: the properties group takes the left cell and the
   * preview group the right.
   */
  private void initLayout() {
    GridLayout gridLayout = new GridLayout();
    gridLayout.numColumns = 2;
    this.setLayout( gridLayout );     
    createPropertyControls();
    createPreviewGroup(); 
  }
  
  private void createFontFamilyCombo() {
    GridData gridData = new GridData();
    // A span of two in the four-column property grid leaves one cell for the browse button created
    // after it, so the first row is label, combo, combo, button.
    gridData.widthHint = 200;      
    gridData.horizontalSpan = 2; 
    fontFamilyCombo = new Combo( propertiesGroup, SWT.NONE );
    fontFamilyCombo.setLayoutData( gridData );
  }
  
  private void createFontSizeCombo() {
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.widthHint = 60;
    fontSizeCombo = new Combo( propertiesGroup, SWT.NONE );
    fontSizeCombo.setLayoutData( gridData );
  }
  
  private void createUnitCombo() { 
    GridData gridData = new GridData();    
    gridData.widthHint = 30;
    // READ_ONLY stops free typing, so the unit can only be one of the combo's list entries.
    unitCombo = new Combo( propertiesGroup, SWT.READ_ONLY );
    unitCombo.setLayoutData( gridData );
  } 
  
  /**
   * Pairs the size text combo with the unit combo, so a value and its unit are edited together.
   * Length units and percent are offered, and points are the default unit. The widgets must
   * already exist, because the binding keeps the references it gets here. loadRule first calls
   * this after initLayout, so they are set.
   */
  private ComboOptionsBinding getFontSizeBinding() {
	if ( fontSizeBinding == null ) {
      fontSizeBinding = new ComboOptionsBinding();
      fontSizeBinding.setPropertyName( decode( emptyText ) );
      fontSizeBinding.setLabel( decode( emptyText ));
      fontSizeBinding.setShowLengthUnits(true);
      fontSizeBinding.setShowPercent(true);
      fontSizeBinding.setDefaultUnit( CSSPrimitiveValue.CSS_PT );
      fontSizeBinding.setUnitCombo( unitCombo );
      fontSizeBinding.setTextCombo( fontSizeCombo );
      fontSizeBinding.addChangeListener( new EditListener() { 
        public void edited(EventObject e) {
          refreshPreview();
        }
      } );
	}
	return fontSizeBinding;
  }
  
  private void createLineHeightCombo() {
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.widthHint = 60;
      lineHeightCombo = new Combo( propertiesGroup, SWT.NONE );
    lineHeightCombo.setLayoutData( gridData );            
  }
  
  private void createLetterSpacingCombo() {
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.widthHint = 60;
    letterSpacingCombo = new Combo( propertiesGroup, SWT.NONE );
    letterSpacingCombo.setLayoutData( gridData );
    
  }
  
  /**
   * Each FunctionComboEditor getter follows the same pattern: create once, set the property name
   * and option list, attach the combo built earlier, and refresh the preview on every edit.
   */
  private FunctionComboEditor getLetterSpacingBinding() {
	if ( letterSpacingBinding == null ) {   
	  letterSpacingBinding = new FunctionComboEditor();
	  letterSpacingBinding.setProperty(decode( emptyText) ); 
      letterSpacingBinding.setOptions(decode( emptyText ));
      letterSpacingBinding.setCombo( letterSpacingCombo );
      letterSpacingBinding.addListener(new EditListener() { 
        public void edited(EventObject e) {
          refreshPreview();
        }
      });
	}
	return letterSpacingBinding;
  }
  
  /**
   * Entry point for edit listeners; at present it rebuilds the whole preview.
   */
  void refreshPreview() {   
    updatePreview();
  }
  
  /**
   * Builds the full page each time from fixed fragments, the rule's URI and the declaration's
   * current CSS text. It hands the page to Browser.setText, which replaces the previous content
   * entirely. Requires currentRule to be set.
   */
  void updatePreview() { 
    String content = currentRule.getStyle().getCssText(); 
    String remainder = decode( emptyText );
    String block  = decode( emptyText ) + currentRule.toUri() + decode( emptyText )
	     + content  + decode( emptyText ) + remainder +  decode( emptyText );
    preview.setText( block );        
  }

  private void createPreview() {
    // The browser's parent is the preview group, so createPreviewGroup must create that group
    // first.
    preview = new Browser( previewGroup, SWT.BORDER );
  }  
  
  private void createUnitChooser() {
	// Occupies one cell of the property grid. The same instance is handed to the line-height
	// binding as its source.
	unitChooser = new ColorChooser( propertiesGroup, SWT.NONE );		
  }
  
  /**
   * A StyleComboEditor rather than a FunctionComboEditor. It reads from unitChooser as well as
   * from its combo, so createUnitChooser must run before this getter.
   */
  private StyleComboEditor getLineHeightBinding() { 
	if ( lineHeightBinding == null ){
      lineHeightBinding = new StyleComboEditor();
      lineHeightBinding.setPropertyName(decode( emptyText ));
      lineHeightBinding.setCombo( lineHeightCombo );
      lineHeightBinding.setSource( unitChooser );
      lineHeightBinding.addListener(new EditListener() { 
        public void edited(EventObject e) {
          refreshPreview();
        }
      });
	}
	return lineHeightBinding;
  }
  
  private FunctionComboEditor getFontFamilyBinding() {
	 if ( fontFamilyBinding   == null )  {
      fontFamilyBinding = new FunctionComboEditor();
      fontFamilyBinding.setProperty(decode( emptyText) ); 
      fontFamilyBinding.setOptions(decode( emptyText ));
      fontFamilyBinding.setCombo( fontFamilyCombo );
      fontFamilyBinding.addListener( new EditListener() {
		public void edited(EventObject event) {
		  refreshPreview();
		}
	  }); 
	 }
	 return fontFamilyBinding;
  }

  private void createTextAlignCombo() {
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.widthHint = 60;
    textAlignCombo = new Combo( propertiesGroup, SWT.NONE );
    textAlignCombo.setLayoutData( gridData );            
  }
  
  private void createTextTransformCombo() {
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.widthHint = 60;
    textTransformCombo = new Combo( propertiesGroup, SWT.NONE );
    textTransformCombo.setLayoutData( gridData );            
  }
  
  private void createVerticalAlignCombo() {
    GridData gridData = new GridData();
    gridData.horizontalAlignment = GridData.FILL;
    gridData.widthHint = 60;
    verticalAlignCombo = new Combo( propertiesGroup, SWT.NONE );
    verticalAlignCombo.setLayoutData( gridData );            
  }
  
  /**
   * The group spans two of the four grid columns, and the vertical RowLayout stacks the five
   * checkboxes. Each keyword box clears noneButton before calling applyDecoration, and noneButton
   * clears the four keyword boxes. Clearing comes first because applyDecoration reads the current
   * selections.
   */
  private void createDecorationGroup() { 
	RowLayout layout = new RowLayout();
	GridData gridData = new GridData();
	gridData.horizontalSpan = 2;
	gridData.horizontalAlignment = GridData.FILL;
	layout.type = SWT.VERTICAL;		
    textDecorationGroup = new Group(propertiesGroup, SWT.NONE);
	textDecorationGroup.setText( decode( emptyText ) );
	textDecorationGroup.setForeground( Display.getCurrent().getSystemColor(
			SWT.COLOR_BLUE));
   	textDecorationGroup.setLayout( layout );
	textDecorationGroup.setLayoutData( gridData );
		
	underlineButton = new Button(textDecorationGroup, SWT.CHECK );
	underlineButton.setText(decode( emptyText ));
	underlineButton.addSelectionListener( new SelectionAdapter() {
		// widgetSelected fires on both checking and unchecking, so the value is rewritten on every
		// toggle.
		public void widgetSelected(SelectionEvent e) { 
		  noneButton.setSelection( false );
		  applyDecoration();
		}
	}); 
		
	overlineButton = new Button(textDecorationGroup, SWT.CHECK );
	overlineButton.setText(decode( emptyText ));
	overlineButton.addSelectionListener( new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) { 
		  noneButton.setSelection( false );
	      applyDecoration();
		}
	});  
		
	lineThroughButton = new Button(textDecorationGroup, SWT.CHECK );
	lineThroughButton.setText(decode( emptyText ));
	lineThroughButton.addSelectionListener( new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) { 
		  noneButton.setSelection( false );
		  applyDecoration();
		}
	});  
		
	blinkButton = new Button(textDecorationGroup, SWT.CHECK );
	blinkButton.setText(decode( emptyText ));
	blinkButton.addSelectionListener( new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) { 
		  noneButton.setSelection( false );
	      applyDecoration();
		}
	});  
		
//		Create the noneButton check button.
	noneButton = new Button(textDecorationGroup, SWT.CHECK );
	noneButton.setText(decode( emptyText ));
	// setSelection calls made in code do not raise selection events in SWT. So
	// updateDecorationButtons in loadRule and the clearing done here do not trigger further
	// listeners.
	noneButton.addSelectionListener( new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) { 
		  underlineButton.setSelection( false );
		  overlineButton.setSelection( false );
		  lineThroughButton.setSelection( false );
		  blinkButton.setSelection( false );
	      applyDecoration();
		}
	}); 
  }
  
  private FunctionComboEditor getTextAlignBinding() {
	 if ( textAlignBinding   == null )  {
       textAlignBinding = new FunctionComboEditor();
       textAlignBinding.setProperty(decode( emptyText) ); 
       textAlignBinding.setOptions(decode( emptyText ));
       textAlignBinding.setCombo( textAlignCombo );
       textAlignBinding.addListener( new EditListener() {
  		public void edited(EventObject event) {
  		  refreshPreview();
  		}
  	  }); 
	 }
	 return textAlignBinding;
  }
  
  private FunctionComboEditor getTextTransformBinding() {
	 if ( textTransformBinding   == null )  {
      textTransformBinding = new FunctionComboEditor();
      textTransformBinding.setProperty(decode( emptyText) ); 
      textTransformBinding.setOptions(decode( emptyText ));
      textTransformBinding.setCombo( textTransformCombo );
      textTransformBinding.addListener( new EditListener() {
 		public void edited(EventObject event) {
 		  refreshPreview();
 		}
 	  }); 
	 }
	 return textTransformBinding;
  }
  
  private FunctionComboEditor getVerticalAlignBinding() {
	 if ( verticalAlignBinding   == null )  {
       verticalAlignBinding = new FunctionComboEditor();
       verticalAlignBinding.setProperty(decode( emptyText) ); 
       verticalAlignBinding.setOptions(decode( emptyText ));
       verticalAlignBinding.setCombo( verticalAlignCombo );
       verticalAlignBinding.addListener( new EditListener() {
  		public void edited(EventObject event) {
  		  refreshPreview();
  		}
  	  }); 
	 }
	 return verticalAlignBinding;
  }
  
  /**
   * FillLayout stretches the browser over the group, inside a 5-pixel margin.
   * grabExcessHorizontalSpace lets the preview column take any extra width while the properties
   * column keeps its natural size.
   */
  private void createPreviewGroup() {
	FillLayout layout = new FillLayout();
	layout.marginHeight = 5;
	layout.marginWidth = 5;
	GridData gridData = new GridData();
	gridData.horizontalSpan = 1;
	gridData.verticalAlignment = GridData.FILL;
	gridData.grabExcessHorizontalSpace = true;
	gridData.horizontalAlignment = GridData.FILL;
	previewGroup = new Group(this, SWT.NONE);
	previewGroup.setText(decode( emptyText ));
	previewGroup.setForeground(Display.getCurrent().getSystemColor(
			SWT.COLOR_BLUE));
    createPreview();
	previewGroup.setLayout(layout);
	previewGroup.setLayoutData(gridData);
  }
  
  /**
   * The four-column grid places children strictly in creation order, so the spacer and blank
   * labels hold the alignment. The first row is label, family combo spanning two, and browse
   * button, which makes four cells. The second row is label, size combo, unit combo and
   * spacerLabel4. Adding or removing any widget shifts every later cell.
   */
  private void createPropertyControls() {
	GridLayout layout = new GridLayout();
    layout.numColumns = 4;
	GridData gridData = new GridData();
	gridData.horizontalSpan = 1;
	gridData.horizontalAlignment = GridData.FILL;
	propertiesGroup = new Group(this, SWT.NONE);
	propertiesGroup.setText(decode( emptyText ));
	propertiesGroup.setForeground(Display.getCurrent().getSystemColor( SWT.COLOR_BLUE));
    propertiesGroup.setLayoutData( gridData );
    propertiesGroup.setLayout( layout );      
    fontFamilyLabel = new Label( propertiesGroup, SWT.NONE);
    fontFamilyLabel.setText(decode( emptyText ));
    createFontFamilyCombo();
    // Sets the initial size of the whole editor composite, not of the properties group.
    this.setSize( new Point( 500, 398 ));
    browseButton = new Button( propertiesGroup, SWT.NONE );
    browseButton.setText(decode( emptyText ));
    fontSizeLabel = new Label( propertiesGroup, SWT.NONE);
    fontSizeLabel.setText(decode( emptyText ));
    createFontSizeCombo();
    createUnitCombo(); 
    spacerLabel4 = new Label( propertiesGroup, SWT.NONE );
    spacerLabel4.setText("");
    textAlignLabel = new Label( propertiesGroup, SWT.NONE);
    textAlignLabel.setText(decode( emptyText ));
    createTextAlignCombo();
    wordSpacingLabel = new Label( propertiesGroup, SWT.NONE);      
    textIndentLabel = new Label( propertiesGroup, SWT.NONE);
    letterSpacingLabel = new Label( propertiesGroup, SWT.NONE);
    letterSpacingLabel.setText(decode( emptyText ));
    createLetterSpacingCombo();
    fontVariantLabel = new Label( propertiesGroup, SWT.NONE);
    fontVariantLabel.setText("");
    spacerLabel2 = new Label( propertiesGroup, SWT.NONE);
    spacerLabel2.setText( "" );       
    // The listener is attached after the button is created and after the font-family combo it
    // writes to exists.
    browseButton.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected( SelectionEvent e ) {
        chooseFontFamilies();
      }
    });
    
    lineHeightLabel = new Label( propertiesGroup, SWT.NONE);
    lineHeightLabel.setText(decode( emptyText )); 
    createLineHeightCombo();  
    createUnitChooser();
    fontStyleLabel = new Label( propertiesGroup, SWT.NONE);
    fontStyleLabel.setText("");
    textTransformLabel = new Label( propertiesGroup, SWT.NONE);
    textTransformLabel.setText(decode( emptyText ));
    createTextTransformCombo();
    textIndentLabel2 = new Label( propertiesGroup, SWT.NONE);
    textIndentLabel2.setText("");
    textDecorationLabel = new Label( propertiesGroup, SWT.NONE );
    colorLabel = new Label( propertiesGroup, SWT.NONE);
    colorLabel.setText(decode( emptyText ));
    createVerticalAlignCombo();
    spacerLabel3 = new Label( propertiesGroup, SWT.NONE);
    spacerLabel3.setText( "");
    spacerLabel = new Label( propertiesGroup, SWT.NONE);
    createDecorationGroup();
  }
 
  // Reverses the XOR encoding applied to the string literals.
  private static String decode(String value)
  {
    // The key repeats every five positions, chosen by index mod 5. For example, the character at
    // index 7 uses the case-2 key. The output has the same length as the input, and running the
    // routine twice gives back the original text.
    char[] chars = value.toCharArray();
    for(int i=0, n=chars.length; i<n; i++) {
      // Held as an int so the compound XOR compiles. XOR of two values within the char range stays
      // within it, so the cast back to char loses nothing.
      int c = chars[i];
      switch(i%5) {
        case 0: c ^= '0'; break;
        case 1: c ^= 'i'; break;
        case 2: c ^= 'w'; break;
        case 3: c ^= 'W'; break;
        case 4: c ^= 0x1c; break;
      }
      chars[i] = (char)c;
    }
    return new String(chars);
  }

  public static int guard;
  
}
