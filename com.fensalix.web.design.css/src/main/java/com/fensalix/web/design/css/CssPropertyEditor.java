/*
 * A composite editor for a CSS style declaration taken from a ParserContext. It builds a border
 * group (label, combo and ColorPicker) above an image group (file combo with browse button, two
 * position combos and a nested size group of value and unit combos). setModel hands the model's
 * declaration to four lazily created bindings. It then runs applyProperties, which splits one
 * property of that declaration into separate properties of a working declaration that feeds the
 * two ComboPairEditors. Whenever either pair changes, writeBackgroundPosition joins two of those
 * working properties into one value and writes it back to, or removes it from, the model's
 * declaration.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.css.editors.ChoiceStyleController;
import com.fensalix.web.design.css.editors.ChangeListener;
import com.fensalix.web.design.css.editors.ComboBinding;
import com.fensalix.web.design.css.editors.ComboPairEditor;
import com.fensalix.web.design.css.model.ParserContext;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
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

public class CssPropertyEditor extends Composite {

	private Combo imageCombo = null;

	private Group imageGroup = null;

	private Label imageLabel = null;

	private Button browseButton = null;

	private Label repeatLabel = null;

	private Combo positionXCombo = null;

	private Label positionXLabel = null;

	private Label positionLabel = null;

	private Combo positionYCombo = null;

	private Label positionYLabel = null;

	private Group sizeGroup = null;

	private Label sizeLabel = null;

	private Combo sizeWidthCombo = null;

	private Combo sizeWidthUnitCombo = null;

	private Label sizeHeightLabel = null;

	private Combo sizeHeightCombo = null;

	private Combo sizeHeightUnitCombo = null;

	private Group borderGroup = null;

	private Label borderLabel = null;

	private Combo borderCombo = null;

	/**
	 * ColorPicker shown next to borderCombo; colorBinding wires both of them.
	 */
	private ColorPicker colorButton = null;

    /**
     * Each binding is created on first use by the matching ...BindingOf method and then reused, so
     * each registers its change listener once.
     */
    private ChoiceStyleController colorBinding = null;
    private ComboBinding widthBinding = null;
    private ComboBinding heightBinding = null;
    private ComboBinding imageBinding = null;
    private ComboPairEditor widthListBinding = null;
    private ComboPairEditor heightListBinding = null;

    /**
     * Model supplied by setModel and null until then; browseImage and writeBackgroundPosition both
     * read it, so setModel must run first.
     */
    private ParserContext styleModel;


    /**
     * Working declaration holding the separated values; applyProperties replaces it with a fresh
     * one from styleModel on each call, and writeBackgroundPosition reads it back.
     */
    CSSStyleDeclaration declaration;
    

	public CssPropertyEditor(Composite parent, int style) {
		super(parent, style);
		initLayout();
	}

    public void setModel(ParserContext styleModel) {
		this.styleModel = styleModel;
		
		CSSStyleDeclaration style = styleModel.getDeclaration();
		
		colorBindingOf().setStyle(style);
		imageBindingOf().setStyle(style);
		widthBindingOf().setStyle(style);
		heightBindingOf().setStyle(style);

		applyProperties();

	}
	
	/**
	 * Property names used as keys in the working declaration; applyProperties writes B through E
	 * and writeBackgroundPosition reads D and E.
	 */
	private static final String PROPERTY_NAME_A = "";
	private static final String PROPERTY_NAME_B = "";
	private static final String PROPERTY_NAME_C = "";
	private static final String PROPERTY_NAME_D = "";
	private static final String PROPERTY_NAME_E = "";
	private static final String PROPERTY_NAME_F = "";
	
	/**
	 * Flattens a value into its primitive parts. A primitive value becomes a one-item list, a
	 * value list yields its primitive items in order with any other item skipped, and null or any
	 * other value type gives an empty list. For a three-item list whose middle item is not
	 * primitive, the result holds the first and third items.
	 */
	public static List listPrimitiveValues(CSSValue v) {
		List items = new ArrayList();
		if(v != null) {
			if(v.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE){
				items.add(v);
			}
			if (v.getCssValueType()==CSSValue.CSS_VALUE_LIST){
			 CSSValueList list = (CSSValueList)v;
			 for (int i=0; i<list.getLength(); i++){
				 if (list.item(i).getCssValueType()==CSSValue.CSS_PRIMITIVE_VALUE){
					 items.add(list.item(i));
				 }
			 }
			}
		}
		return items;
	}


	/**
	 * Reads one property from the model's declaration and routes each primitive part into the
	 * working declaration. Identifiers are lower-cased and compared with fixed keywords, and the
	 * first matching branch decides the target key. One keyword goes to B when it comes first and
	 * to C otherwise, and an identifier matching none is dropped.
	 */
	private void applyProperties() {

		CSSValue value = styleModel.getDeclaration().getPropertyCSSValue(
                decode(""));
		// A new declaration on each call, so values from an earlier model do not linger.
		declaration = styleModel.createDeclaration();
		List values = listPrimitiveValues(value);
		
		for (int i =0; i < values.size(); i++){
		    CSSPrimitiveValue item = (CSSPrimitiveValue)(values.get(i));
			if (item.getPrimitiveType() == CSSPrimitiveValue.CSS_IDENT) {
				String ident = item.getStringValue().toLowerCase();
				if (decode("").equals(ident)) {
					declaration.setProperty(PROPERTY_NAME_B, ident,
                    "");	
				} else if (decode("").equals(ident)) {
					if (i==0)
					declaration.setProperty(PROPERTY_NAME_B, ident, "");
					else
					declaration.setProperty(PROPERTY_NAME_C, ident, "");
				} else if (decode("").equals(ident)) {
					declaration.setProperty(PROPERTY_NAME_C, ident,
                    "");
				}
				else if(decode("").equals(ident)) {
					declaration.setProperty(PROPERTY_NAME_D, ident,
							"");	
				}
				else if (decode("").equals(ident)) {
					declaration.setProperty(PROPERTY_NAME_E, ident,
                    "");
				}
			} else {
				// Parts that are not identifiers, such as lengths or percentages, are placed by
				// position. For a two-part value like 10px 20%, the first goes to B and the second
				// to C; a third or later part also goes to C and overwrites the second.
				if(i==0) { 
					declaration.setProperty(PROPERTY_NAME_B, item.getCssText(),
					                    "");
				} else {
					declaration.setProperty(PROPERTY_NAME_C, item.getCssText(),
					                    "");
				}
			}
		}
        // The pair editors are given the working declaration only after it has been filled, so it
        // is complete when they receive it.
        widthListBindingOf().setStyle(declaration);
        heightListBindingOf().setStyle(declaration);
	}

	

    
	/**
	 * Joins the values under D and E into one space-separated value on the model's declaration.
	 * When both are empty the property is removed. When only one is set, the other is filled with
	 * a fixed default for that side, so x = 10px with y empty writes 10px followed by that
	 * default.
	 */
	private void writeBackgroundPosition() {
		String x = declaration.getPropertyValue(PROPERTY_NAME_D);
		String y = declaration.getPropertyValue(PROPERTY_NAME_E);

		String v = "";
		if(x.length() > 0 || y.length() > 0) {
			if(x.length() == 0) {
				x = decode("");
			}
			if(y.length() == 0) {
				y = decode("");
			}
			v = x + " " + y;
		}		
		// A DOMException from the model is ignored, and notifyChanged still runs afterwards.
		try {
			CSSStyleDeclaration styleDeclaration = styleModel.getDeclaration();
			if(v.length() == 0) {
				styleDeclaration.removeProperty(decode(""));
			}
			else {
				styleDeclaration.setProperty(decode(""), v, "");
			}
		} catch (DOMException ex) {
		}
		notifyChanged();
	}

	/**
	 * This method builds the layout of the editor
	 * 
	 */
	private void initLayout() {
		// One column, so the border group stacks above the image group in the order they are
		// created.
		GridLayout gridLayout5 = new GridLayout();
		gridLayout5.numColumns = 1;
		this.setLayout(gridLayout5);
		createBorderGroup();
		this.setSize(new Point(300, 307));
		createImageGroup();
	}

	/**
	 * This method initializes imageCombo
	 * 
	 */
	private void createImageCombo() {
		GridData gridData1 = new GridData();
		gridData1.widthHint = 125;
		imageCombo = new Combo(imageGroup, SWT.NONE);
		imageCombo.setLayoutData(gridData1);
	}

	/**
	 * This method initializes image
	 * 
	 */
	private void createImageGroup() {
		// The image group's three-column grid is filled row by row in creation order: image label,
		// combo and browse button; repeat label, positionXCombo and positionXLabel; position
		// label, positionYCombo and positionYLabel; then the size group spanning all three
		// columns.
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 3;
		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 3;
		imageGroup = new Group(this, SWT.NONE);
		imageGroup.setText(decode(""));
		imageGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		imageGroup.setLayout(gridLayout3);
		imageGroup.setLayoutData(gridData2);
		imageLabel = new Label(imageGroup, SWT.NONE);
		imageLabel.setText(decode(""));
		createImageCombo();
		browseButton = new Button(imageGroup, SWT.NONE);
		browseButton.setText(decode(""));
		browseButton
				.addSelectionListener(new org.eclipse.swt.events.SelectionAdapter() {
					public void widgetSelected(
							org.eclipse.swt.events.SelectionEvent e) {
						browseImage();
					}
				});
		repeatLabel = new Label(imageGroup, SWT.NONE);
		repeatLabel.setText(decode(""));
		createPositionXCombo();
		positionXLabel = new Label(imageGroup, SWT.NONE);
		positionLabel = new Label(imageGroup, SWT.NONE);
		positionLabel.setText(decode(""));
		createPositionYCombo();
		positionYLabel = new Label(imageGroup, SWT.NONE);
		createRepeatGroup();
	}

	/**
	 * Lets the user pick a file starting in the model's source folder and puts the chosen path
	 * into imageCombo; a cancelled dialog returns null and nothing changes.
	 */
	protected void browseImage() {
		FileDialog d = new FileDialog(this.getShell());
		d.setFilterNames(new String[] { decode(""), decode("") });
		d.setFilterExtensions(new String[] { decode(""), decode("") } );
		d.setFilterPath(styleModel.getSource());
		String fileName = d.open();
		if(fileName != null) {
			try {
				// The path is made relative to the model's source; if that throws, the absolute
				// path from the dialog is kept.
				fileName = FileUtil.relativePath(new Path(fileName),new Path(styleModel.getSource()));
			} catch(Exception ex) {
				// no problem - best effort
			}
			imageCombo.setText(fileName);
		}
	}

	/**
	 * This method initializes positionXCombo
	 * 
	 */
	private void createPositionXCombo() {
		GridData gridData3 = new GridData();
		gridData3.widthHint = 60;
		positionXCombo = new Combo(imageGroup, SWT.NONE);
		positionXCombo.setLayoutData(gridData3);
	}

	/**
	 * This method initializes positionYCombo
	 * 
	 */
	private void createPositionYCombo() {
		GridData gridData4 = new GridData();
		gridData4.widthHint = 60;
		positionYCombo = new Combo(imageGroup, SWT.NONE);
		positionYCombo.setLayoutData(gridData4);
	}

	/**
	 * This method initializes sizeGroup
	 * 
	 */
	private void createRepeatGroup() {
		// Builds the size group inside the image group as two rows of label, value combo and unit
		// combo, width first and then height.
		GridData gridData4 = new GridData();
		gridData4.horizontalSpan = 3;
		gridData4.horizontalAlignment = GridData.VERTICAL_ALIGN_CENTER;
		GridLayout gridLayout4 = new GridLayout();
		gridLayout4.numColumns = 3;
		sizeGroup = new Group(imageGroup, SWT.NONE);
		sizeGroup.setText(decode(""));
		sizeGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		sizeGroup.setLayoutData(gridData4);
		sizeGroup.setLayout(gridLayout4);
		sizeLabel = new Label(sizeGroup, SWT.NONE);
		sizeLabel.setText(decode(""));
		createSizeWidthCombo();
		createSizeWidthUnitCombo();
		sizeHeightLabel = new Label(sizeGroup, SWT.NONE);
		sizeHeightLabel.setText(decode(""));
		createSizeHeightCombo();
		createSizeHeightUnitCombo();
	}

	/**
	 * This method initializes sizeWidthCombo
	 * 
	 */
	private void createSizeWidthCombo() {
		GridData gridData5 = new GridData();
		gridData5.widthHint = 60;
		sizeWidthCombo = new Combo(sizeGroup, SWT.NONE);
		sizeWidthCombo.setLayoutData(gridData5);
	}

	/**
	 * This method initializes sizeWidthUnitCombo
	 * 
	 */
	private void createSizeWidthUnitCombo() {
		GridData gridData6 = new GridData();
		gridData6.widthHint = 30;
		// Read-only, so only the listed units can be chosen.
		sizeWidthUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		sizeWidthUnitCombo.setLayoutData(gridData6);
	}

	/**
	 * This method initializes sizeHeightCombo
	 * 
	 */
	private void createSizeHeightCombo() {
		GridData gridData7 = new GridData();
		gridData7.widthHint = 60;
		sizeHeightCombo = new Combo(sizeGroup, SWT.NONE);
		sizeHeightCombo.setLayoutData(gridData7);
	}

	/**
	 * This method initializes sizeHeightUnitCombo
	 * 
	 */
	private void createSizeHeightUnitCombo() {
		GridData gridData8 = new GridData();
		gridData8.widthHint = 30;
		sizeHeightUnitCombo = new Combo(sizeGroup, SWT.READ_ONLY);
		sizeHeightUnitCombo.setLayoutData(gridData8);
	}

	/**
	 * This method initializes border
	 * 
	 */
	private void createBorderGroup() {

		GridData gridData = new GridData();
		gridData.widthHint = 60;

		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.VERTICAL_ALIGN_CENTER;
		GridLayout gridLayout6 = new GridLayout();
		gridLayout6.numColumns = 3;

		// Three-column grid holding the border label, borderCombo and the ColorPicker on one row.
		borderGroup = new Group(this, SWT.NONE);
		borderGroup.setText(decode(""));
		borderGroup.setForeground(Display.getCurrent().getSystemColor(
				SWT.COLOR_BLUE));
		borderGroup.setLayoutData(gridData10);
		borderGroup.setLayout(gridLayout6);
		borderLabel = new Label(borderGroup, SWT.NONE);
		borderLabel.setText(decode(""));
		borderLabel.setLayoutData(gridData);
		createBorderCombo();
		createColorWidgets();
	}

	/**
	 * This method initializes combo
	 * 
	 */
	private void createBorderCombo() {
		GridData gridData9 = new GridData();
		gridData9.widthHint = 125;
		borderCombo = new Combo(borderGroup, SWT.NONE);
		borderCombo.setLayoutData(gridData9);
	}

	/**
	 * This method initializes colorButton
	 * 
	 */
	private void createColorWidgets() {
		colorButton = new ColorPicker(borderGroup, SWT.NONE);
	}

    /**
     * Created on the first call and reused afterwards; ties borderCombo and the ColorPicker to one
     * property, and any change is passed on through notifyChangedFrom.
     */
    private ChoiceStyleController colorBindingOf() {
        if (colorBinding == null) {
            colorBinding = new ChoiceStyleController();

            colorBinding.setPropertyName(decode(""));
            colorBinding.setItems(decode(""));
            colorBinding.setValueSource(colorButton);
            colorBinding.setCombo(borderCombo);

            colorBinding.addChangeListener(new ChangeListener() {
                public void changed(EventObject event) {
                    notifyChangedFrom(CssPropertyEditor.this);
                }
            });
            
        }
        return colorBinding;
    }
	
    /**
     * Binds positionXCombo to one property of the model's declaration and reports changes through
     * notifyChangedFrom.
     */
    private ComboBinding widthBindingOf() {
        if (widthBinding == null) {
            widthBinding = new ComboBinding();

            widthBinding.setPropertyName(decode(""));
            widthBinding.setItems(decode(""));
            widthBinding.setCombo(positionXCombo);

            widthBinding.addChangeListener(new ChangeListener() {
                public void changed(EventObject event) {
                    notifyChangedFrom(CssPropertyEditor.this);
                }
            });
            
        }
        return widthBinding;
    }
	

    private ComboBinding heightBindingOf() {
        if (heightBinding == null) {
            heightBinding = new ComboBinding();

            heightBinding.setPropertyName(decode(""));
            heightBinding.setItems(decode(""));
            heightBinding.setCombo(positionYCombo);

            heightBinding.addChangeListener(new ChangeListener() {
                public void changed(EventObject event) {
                    notifyChangedFrom(CssPropertyEditor.this);
                }
            });
            
        }
        return heightBinding;
    }

    /**
     * Set up like the position bindings but with a prefix, and bound to imageCombo, which
     * browseImage also fills.
     */
    private ComboBinding imageBindingOf() {
        if (imageBinding == null) {
            imageBinding = new ComboBinding();

            imageBinding.setPropertyName(decode(""));
            imageBinding.setItems(decode(""));
            imageBinding.setPrefix(decode(""));
            imageBinding.setCombo(imageCombo);

            imageBinding.addChangeListener(new ChangeListener() {
                public void changed(EventObject event) {
                    notifyChangedFrom(CssPropertyEditor.this);
                }
            });
            
        }
        return imageBinding;
    }


    /**
     * Pairs sizeWidthCombo with sizeWidthUnitCombo and accepts both length units and percentages.
     * Unlike the other bindings, a change is written back to the model through writeFrom rather
     * than only notifying.
     */
    private ComboPairEditor widthListBindingOf() {
        if (widthListBinding == null) {
            widthListBinding = new ComboPairEditor();
            widthListBinding.setItems("");
            widthListBinding.setAllowLengthUnits(true);
            widthListBinding.setAllowPercent(true);

            widthListBinding.setPropertyName(decode(""));

            widthListBinding.setUnitField(sizeWidthUnitCombo);
            widthListBinding.setValueField(sizeWidthCombo);

            widthListBinding.addChangeListener(new ChangeListener() {
                public void changed(EventObject event) {
                    writeFrom(CssPropertyEditor.this);
                }
            });
            
        }
        return widthListBinding;
    }

    
    /**
     * Same setup as widthListBindingOf for the height value and unit combos, also writing back
     * through writeFrom.
     */
    private ComboPairEditor heightListBindingOf() {
        if (heightListBinding == null) {
            heightListBinding = new ComboPairEditor();
            heightListBinding.setItems("");
            heightListBinding.setAllowLengthUnits(true);
            heightListBinding.setAllowPercent(true);

            heightListBinding.setPropertyName(decode(""));

            heightListBinding.setValueField(sizeHeightCombo);
            heightListBinding.setUnitField(sizeHeightUnitCombo);

            heightListBinding.addChangeListener(new ChangeListener() {
                public void changed(EventObject event) {
                    writeFrom(CssPropertyEditor.this);
                }
            });
            
        }
        return heightListBinding;
    }
	
    
    private void notifyChanged() {
        // no listeners are notified
    }

	/**
	 * Static entry points called from the bindings' anonymous listeners.
	 */
	static void notifyChangedFrom(CssPropertyEditor me) {
		me.notifyChanged();
	}

	static void writeFrom(CssPropertyEditor me) {
		me.writeBackgroundPosition();
	}



    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String str) {
    	// Each character is XORed with mask[i % 5], so the sixth character uses mask[0]; decoding
    	// twice gives back the input.
    	char [] mask = new char[] {53, 42, 36, 125, 16};
    	int i=0;
    	char [] chars = str.toCharArray();
    	for(i=0; i < str.length(); i++) {
    		chars[i] = (char)(mask[i%5] ^ (int)chars[i]);
    	}
    	
    	return new String(chars);
    }
	
}
