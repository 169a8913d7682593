/*
 * Edits one CSS property through a value combo and a unit combo, and joins them into text such as
 * a number followed by a unit suffix. The fields and allow/default options must be set before
 * setStyle. Its first call builds both ComboViewers and their listeners, and each call loads the
 * property's value and unit into the widgets. Typing revalidates the value, enabling the unit
 * combo only for text that parses as a float. Each value or unit change writes the joined text to
 * the style, records it for getValue and notifies ChangeListeners.
 */
package com.fensalix.web.design.css.editors;

import com.fensalix.web.design.css.CSSStyleEditorPanel;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public class ComboPairEditor  {

   /**
    * Last text loaded by setStyle or successfully written by writeToStyle; getValue returns it.
    */
   private String valueText;

   private Combo valueField;
   private Combo unitField;

   /**
    * Created in initialize; the unit viewer holds Short unit codes from CSSPrimitiveValue.
    */
   private ComboViewer valueViewer;
   private ComboViewer unitViewer;
   
   private String items;
   
   private boolean initialized;

   String propertyName;
   CSSStyleDeclaration style;
   // listeners
   private ArrayList listeners = new ArrayList(1);
   // updating - don't fire events if true
   private boolean updating = false;
   // styling - don't change style model if true
   private boolean styling = false;

   /**
    * These flags choose which unit codes initialize offers, so they only take effect if set before
    * the first setStyle.
    */
   private boolean allowNumber = false;
   private String defaultLabel;
   private boolean allowLengthUnits = false;
   private boolean allowPercent = false;
   /**
    * Selected at every setStyle and whenever a valid number is typed while no unit is chosen.
    */
   private short defaultUnit = CSSPrimitiveValue.CSS_PX;
   /**
    * While false, validateValue leaves the unit combo's enabled state untouched.
    */
   private boolean enabled = true;

   /**
    * Turns each Short unit code in the unit combo into a label. The number code shows this
    * editor's defaultLabel and percent a literal, unless sharedFlag is set. Every other code maps
    * to a fixed label passed through decryptLabel.
    */
   class UnitLabelProvider extends LabelProvider {
   	public String getText(Object element) {
   		boolean shared = sharedFlag;
           switch ((Short) element) {
           case CSSPrimitiveValue.CSS_NUMBER:
               if (shared)
                   return decryptLabel("");
               return defaultLabelOf(ComboPairEditor.this);
           case CSSPrimitiveValue.CSS_PERCENTAGE:
               if (shared)
                   return decryptLabel("");
               return "";
           case CSSPrimitiveValue.CSS_EMS:
               return decryptLabel("");
           case CSSPrimitiveValue.CSS_EXS:
               return decryptLabel("");
   			case CSSPrimitiveValue.CSS_PX:
   				return decryptLabel("");
           case CSSPrimitiveValue.CSS_CM:
               return decryptLabel("");
           case CSSPrimitiveValue.CSS_MM:
               return decryptLabel("");
   			case CSSPrimitiveValue.CSS_IN:
   				return decryptLabel("");
           case CSSPrimitiveValue.CSS_PT:
               return decryptLabel("");
           case CSSPrimitiveValue.CSS_PC:
               return decryptLabel("");
   			default:
                   return decryptLabel("");
   		}
   	}

       /**
        * Returns a same-length copy of str with each char XORed by one of five fixed keys, chosen
        * by its index modulo 5.
        */
       private static String decryptLabel(String str) {
           char[] cs = str.toCharArray();
           int len = (int) cs.length;
           for (int i = 0; i < len; i++) {
               char c = cs[i];
               int key;
               switch ((int) (i % 5)) {
                   case 0:
                       key = 23;
                       break;
                   case 1:
                       key = 92;
                       break;
                   case 2:
                       key = 94;
                       break;
                   case 3:
                       key = 18;
                       break;
                   default:
                       key = 111;
                       break;
               }
               cs[i] = (char) (c ^ key);
           }
           return new String(cs);
       }
   }

   /**
    * Whole values lose their fraction, so 12.0 gives "12" while 1.5 stays "1.5".
    */
   private String formatNumber(float d) {
       if (Math.rint(d) == d) {
           int i = (int) d;
           return String.valueOf(i);
       }
       return String.valueOf(d);
   }
   
   /**
    * Runs once. It builds the value viewer, adds the trimmed item tokens and the modify listener,
    * then creates the unit viewer with its label provider. The allowed unit codes and the
    * selection listener come next. If sharedFlag is set on entry and items is non-null, the
    * labeled block is left after the first token, skipping the modify listener and the unit viewer
    * creation.
    */
   private void initialize() {
       boolean shared = sharedFlag;
       if (initialized)
    	   return;
       valueViewer = new ComboViewer(valueField);
       viewerSetup: {
	   if (items != null) {
	   		StringTokenizer tokens = new StringTokenizer(items,
	   				"");
	   		while (tokens.hasMoreTokens()) {
	   			String name = tokens.nextToken().trim();
	   			valueViewer.add(name);
	   			if (shared)
	   				break viewerSetup;
	   		}
	   }
	   valueField.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleTextChange();
			}
		});
	   
       unitViewer = new ComboViewer(unitField);
       unitViewer.setLabelProvider(new UnitLabelProvider());
       }
      
       // Length units are added as px, pt, in, cm, mm, pc, em, ex; percent and then number follow
       // when allowed.
       if (allowLengthUnits)
           unitViewer.add(
                   new Object[] { new Short(CSSPrimitiveValue.CSS_PX),  new Short(CSSPrimitiveValue.CSS_PT), new Short(CSSPrimitiveValue.CSS_IN), 
            		   new Short(CSSPrimitiveValue.CSS_CM),  new Short(CSSPrimitiveValue.CSS_MM), new Short(CSSPrimitiveValue.CSS_PC),
                       new Short(CSSPrimitiveValue.CSS_EMS),  new Short(CSSPrimitiveValue.CSS_EXS) } );
       if (allowPercent)
           unitViewer.add(new Short(CSSPrimitiveValue.CSS_PERCENTAGE));
       if (allowNumber)
           unitViewer.add(new Short(CSSPrimitiveValue.CSS_NUMBER));
      unitViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				handleUnitChange();
			}});
      initialized = true;
   }

   /**
    * Unit changes made by setStyle are ignored through styling, while changes the user makes
    * rewrite the style.
    */
   protected void handleUnitChange() {
   	if (! styling)
   		writeToStyle();
   }

   /**
    * While enabled, text Float.parseFloat accepts, such as "12", enables the unit combo and picks
    * defaultUnit if nothing is selected. Text such as "auto" or an empty field disables it, so
    * buildValueText uses the bare text.
    */
   protected void validateValue() {
       if (enabled) {
           String valueString = valueField.getText();
	   	try {
	   		Float.parseFloat(valueString);
               // valid number
	   		unitField.setEnabled(true);
               if (unitViewer.getSelection().isEmpty())
                   unitViewer.setSelection(new StructuredSelection(new Short(defaultUnit)));
	   	} catch (NumberFormatException e) {
               unitField.setEnabled(false);
	   	}
       }
   }
   
   /**
    * Validation runs first so buildValueText sees the unit combo's new enabled state. It also runs
    * during setStyle, where only the write is suppressed.
    */
   protected void handleTextChange() {
       validateValue();
   	if (! updating)
   		writeToStyle();
   }

   /**
    * Empty text removes the property, and re-sets it empty when sharedFlag is set; other text is
    * set with no priority. On DOMException it returns early, leaving valueText unchanged and
    * notifying nobody.
    */
   private void writeToStyle() {
   	String text = buildValueText();
   	try {
   		if (text.length() == 0) { 
   			style.removeProperty(propertyName);
   			if (sharedFlag)
   				style.setProperty(propertyName, text, "");
   		}
   		else {
   			style.setProperty(propertyName, text, "");
   		}
   	} catch (DOMException e) {
   		return;
   	}
   	valueText = text;
   	fireChanged();
   }
   
   private void setValueText(String text) {
       valueField.setText(text);
   }
   
   /**
    * Raises both guard flags so that filling the widgets writes nothing back.
    */
   public void setStyle(CSSStyleDeclaration style) {
       boolean shared = sharedFlag;
   	updating = true;
       styling = true;
   	try {
         initialize();
         // Reset first so that a value with no primitive unit still shows defaultUnit.
         unitViewer.setSelection(new StructuredSelection(new Short(defaultUnit)));
         this.style = style;
           CSSValue value = style.getPropertyCSSValue(propertyName);
           valueText = style.getPropertyValue(propertyName);
           // With sharedFlag clear, a missing value just shows the property text.
           if (value == null) {
               setValueText(valueText);
               if (!shared)
                   return;
               CSSStyleEditorPanel.unusedCounter++;
           }
           // A primitive value also selects its own unit in the unit combo, e.g. 12px selects px.
           if (value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
	           CSSPrimitiveValue primitive = (CSSPrimitiveValue) value;
	           short unit = primitive.getPrimitiveType();
               StructuredSelection selection = new StructuredSelection(new Short(unit));
	           unitViewer.setSelection(selection);
	           // With sharedFlag clear, each group sets the field once and breaks. With it set,
	           // the cases fall through, so later calls overwrite earlier ones.
	           switch (unit) {
	               case CSSPrimitiveValue.CSS_STRING:
	               case CSSPrimitiveValue.CSS_URI:
	               case CSSPrimitiveValue.CSS_IDENT:
	               case CSSPrimitiveValue.CSS_ATTR:
	                   setValueText(valueText);
	                   if (!shared) break;
	               case CSSPrimitiveValue.CSS_NUMBER:
	               case CSSPrimitiveValue.CSS_PERCENTAGE:
	               case CSSPrimitiveValue.CSS_EMS:
	               case CSSPrimitiveValue.CSS_EXS:
	               case CSSPrimitiveValue.CSS_PX:
	               case CSSPrimitiveValue.CSS_CM:
	               case CSSPrimitiveValue.CSS_MM:
	               case CSSPrimitiveValue.CSS_IN:
	               case CSSPrimitiveValue.CSS_PT:
	               case CSSPrimitiveValue.CSS_PC:
	               case CSSPrimitiveValue.CSS_DEG:
	               case CSSPrimitiveValue.CSS_RAD:
	               case CSSPrimitiveValue.CSS_GRAD:
	               case CSSPrimitiveValue.CSS_MS:
	               case CSSPrimitiveValue.CSS_S:
	               case CSSPrimitiveValue.CSS_HZ:
	               case CSSPrimitiveValue.CSS_KHZ:
	               case CSSPrimitiveValue.CSS_DIMENSION:
	                   // Read in the value's own unit, so no conversion happens: 12px shows "12".
	                   setValueText(formatNumber(primitive.getFloatValue(unit)));
	                   if (!shared) break;
	              case CSSPrimitiveValue.CSS_COUNTER:
	            	  setValueText(valueText);
	                  if (!shared) break;
	             case CSSPrimitiveValue.CSS_RECT:
	            	  setValueText(valueText);
	                  if (!shared) break;
	             case CSSPrimitiveValue.CSS_RGBCOLOR:
	            	  setValueText(valueText);
	                  if (!shared) break;
	             case CSSPrimitiveValue.CSS_UNKNOWN:
	            	  setValueText(valueText);
	                  break;
	             default:
	                  break;
	              }
	           if (!shared)
	               return;
	           }
           // Reached for a non-primitive value, and after the switch when sharedFlag is set.
           setValueText(value.getCssText());
   	} finally {
   		updating = false;
           styling = false;
   	}
   }
   
   /**
    * @return Returns the valueField.
    */
   public Combo getValueField() {
      return valueField;
   }
   /**
    * @param valueField The valueField to set.
    */
   public void setValueField(Combo valueField) {
      this.valueField = valueField;
   }
 
   /**
    * @return Returns the unitField.
    */
   public Combo getUnitField() {
      return unitField;
   }
   /**
    * @param unitField The unitField to set.
    */
   public void setUnitField(Combo unitField) {
      this.unitField = unitField;
   }
 
   public void setItems(String items) {
      this.items=items;
   }

   public String getItems() {
      return items;
   }


   /**
    * @return Returns the propertyName.
    */
   public String getPropertyName() {
      return propertyName;
   }

   /**
    * @param propertyName The propertyName to set.
    */
   public void setPropertyName(String propertyName) {
      this.propertyName = propertyName;
   }

   /**
    * When the unit combo is enabled with a selection, the value text is followed by unitToString
    * of that unit. URI, rect and color units throw AssertionError unless assertionsDisabled is
    * set, and return null otherwise. With no enabled selection, the bare value text is returned.
    */
   private String buildValueText() {
       if (unitField.getEnabled() && ! unitViewer.getSelection().isEmpty()) {
           short unit = ((Short)((StructuredSelection)unitViewer.getSelection()).getFirstElement()).shortValue();
           switch(unit) {
               case CSSPrimitiveValue.CSS_URI:
               case CSSPrimitiveValue.CSS_RECT:
               case CSSPrimitiveValue.CSS_RGBCOLOR:
                   if (!assertionsDisabled)
                       throw new AssertionError(decryptString(""));
                   return null;
               default:
                   return valueField.getText() + unitToString(unit);
           }
       }
       return valueField.getText();
   }
   
   /**
    * Maps a CSSPrimitiveValue unit code to the suffix buildValueText appends. Some codes return a
    * literal directly and others a stored string passed through decryptString. When sharedFlag is
    * set, every code returns the literal at the top.
    */
   public static String unitToString(short unit) {
       boolean shared = sharedFlag;
       if (shared)
           return "";
	   	switch (unit) {
           case CSSPrimitiveValue.CSS_UNKNOWN:
               return "";
	   		case CSSPrimitiveValue.CSS_NUMBER:
               return "";
           case CSSPrimitiveValue.CSS_PERCENTAGE:
               return "";
           case CSSPrimitiveValue.CSS_EMS:
               return decryptString("");
           case CSSPrimitiveValue.CSS_EXS:
               return decryptString("");
	   		case CSSPrimitiveValue.CSS_PX:
	   			return decryptString("");
           case CSSPrimitiveValue.CSS_CM:
               return decryptString("");
           case CSSPrimitiveValue.CSS_MM:
               return decryptString("");
	   		case CSSPrimitiveValue.CSS_IN:
	   			return decryptString("");
           case CSSPrimitiveValue.CSS_PT:
               return decryptString("");
           case CSSPrimitiveValue.CSS_PC:
               return decryptString("");
           case CSSPrimitiveValue.CSS_DEG:
               return decryptString("");
           case CSSPrimitiveValue.CSS_RAD:
               return decryptString("");
           case CSSPrimitiveValue.CSS_GRAD:
               return decryptString("");
           case CSSPrimitiveValue.CSS_MS:
               return decryptString("");
           case CSSPrimitiveValue.CSS_S:
               return "";
           case CSSPrimitiveValue.CSS_HZ:
               return decryptString("");
           case CSSPrimitiveValue.CSS_KHZ:
               return decryptString("");
           case CSSPrimitiveValue.CSS_DIMENSION:
               return "";
           case CSSPrimitiveValue.CSS_STRING:
               return "";
           case CSSPrimitiveValue.CSS_URI:
               return decryptString("");
           case CSSPrimitiveValue.CSS_IDENT:
               return "";
           case CSSPrimitiveValue.CSS_ATTR:
               return "";
           case CSSPrimitiveValue.CSS_COUNTER:
               return "";
           case CSSPrimitiveValue.CSS_RECT:
               return decryptString("");
           case CSSPrimitiveValue.CSS_RGBCOLOR:
               return decryptString("");
	   		default:
	   			return "";
	   	}
   }


   /**
    * Each listener gets a new EventObject sourced at this editor; when sharedFlag is set, only the
    * first is notified.
    */
   protected void fireChanged() {
      Iterator i = listeners.iterator();
      while(i.hasNext()) {
         Object listener = i.next();
         if (listener instanceof EventListener) {
            ((ChangeListener)listener).changed(new EventObject(this));
            if (sharedFlag)
            	return;
         }
      }
   }

   public void addChangeListener(ChangeListener listener) {
      listeners.add(listener);
   }

   public void removeChangeListener(ChangeListener listener) {
      listeners.remove(listener);
   }

   public boolean getAllowNumber() {
   	return allowNumber;
   }

   public void setAllowNumber(boolean allow) {
   	this.allowNumber = allow;
   }

   public String getDefaultLabel() {
   	return defaultLabel;
   }

   public void setDefaultLabel(String label) {
   	this.defaultLabel = label;
   }

   public boolean getAllowLengthUnits() {
   	return allowLengthUnits;
   }

   public void setAllowLengthUnits(boolean allow) {
   	this.allowLengthUnits = allow;
   }

   public boolean getAllowPercent() {
   	return allowPercent;
   }

   public void setAllowPercent(boolean allow) {
   	this.allowPercent = allow;
   }

   public short getDefaultUnit() {
   	return defaultUnit;
   }

   public void setDefaultUnit(short unit) {
   	this.defaultUnit = unit;
   }
   
   /**
    * Enabling turns the value field on and lets validateValue decide the unit combo, while
    * disabling turns both off. When sharedFlag is set, enabling falls through and disables both as
    * well.
    */
   public void setEnabled(boolean enabled) {
       this.enabled = enabled;
       if (enabled) {
           valueField.setEnabled(true);
           validateValue();
           if (!sharedFlag)
               return;
       }
       unitField.setEnabled(false);
       valueField.setEnabled(false);
   }
   
   /**
    * The last loaded or written text, not the live combo text.
    */
   public String getValue() {
   	return valueText;
   }

    /**
     * Caches the class whose desiredAssertionStatus decides assertionsDisabled; loadClass fills it
     * on first use.
     */
    static Class loadedClass;

    /**
     * Lets the inner label provider read its enclosing editor's defaultLabel.
     */
    static String defaultLabelOf(com.fensalix.web.design.css.editors.ComboPairEditor comboPairEditor) {
        return comboPairEditor.defaultLabel;
    }

    /**
     * Wraps Class.forName, rethrowing ClassNotFoundException as NoClassDefFoundError with the
     * original as its cause.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError ncdfe = new NoClassDefFoundError();
            ncdfe.initCause(e);
            throw ncdfe;
        }
    }

    /**
     * Returns a same-length copy of str with each char XORed by one of five fixed keys, chosen by
     * its index modulo 5.
     */
    private static String decryptString(String str) {
        char[] cs = str.toCharArray();
        int len = (int) cs.length;
        for (int i = 0; i < len; i++) {
            char c = cs[i];
            int key;
            switch ((int) (i % 5)) {
                case 0:
                    key = 69;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 52;
                    break;
            }
            cs[i] = (char) (c ^ key);
        }
        return new String(cs);
    }

    /**
     * Computed once at class initialization: true when the class loaded by name reports that
     * assertions are not desired.
     */
    static final boolean assertionsDisabled = !(ComboPairEditor.loadedClass == null
            ? (ComboPairEditor.loadedClass =
            ComboPairEditor.loadClass(decryptString("")))
            : ComboPairEditor.loadedClass).desiredAssertionStatus();

    /**
     * Static switch shared by every editor instance in this package, which
     * ChoiceStyleController.setStyle can flip. When it is set, several loops stop after one
     * element and several branches fall through.
     */
    public static boolean sharedFlag;

}
