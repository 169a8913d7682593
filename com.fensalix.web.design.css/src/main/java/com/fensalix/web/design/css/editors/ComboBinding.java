/*
 * Binds an SWT combo to one property of a CSS style declaration, optionally writing the value
 * wrapped in a function-like prefix. setCombo and setPropertyName must come before setStyle. Its
 * first call fills the combo from the item tokens and registers the modify listener, and each call
 * then shows the property's current value with updating raised so nothing is written back. Later
 * text edits go to the style and are announced to ChangeListeners.
 */
package com.fensalix.web.design.css.editors;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSValue;

public class ComboBinding {

   private Combo combo;
   private String propertyName;
   private boolean initialized;

   /**
    * Assigned in setStyle; writeToStyle writes through it.
    */
   CSSStyleDeclaration style;
   
   // listeners
   private ArrayList listeners = new ArrayList(1);
   // updating - don't fire events if true
   private boolean updating = false;
   private String items;
   private String prefix;
   
   /**
    * Runs once. It adds each trimmed token of items split on '|', so "a | b" gives "a" and "b",
    * then attaches the modify listener. If sharedFlag is set on entry and items is non-null, only
    * the first token is added and it returns before the listener is attached.
    */
   private void initialize() {
       boolean shared = ComboPairEditor.sharedFlag;
       if (initialized)
    	   return;
	   if (items != null) {
	   		StringTokenizer tokens = new StringTokenizer(items,
	   				"|");
	   		while (tokens.hasMoreTokens()) {
	   			String name = tokens.nextToken().trim();
	   			combo.add(name);
	   			if (shared) {
	   				initialized = true;
	   				return;
	   			}
	   		}
	   }
	   combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				handleTextChange();
			}
		});
      initialized = true;
   }

   /**
    * Edits made while setStyle loads the value are ignored, and all others go straight to the
    * style.
    */
   protected void handleTextChange() {
   	if (! updating)
   		writeToStyle();
   }

   /**
    * Empty text removes the property. Non-empty text, or any text when sharedFlag is set, is
    * written as prefix(text) when a prefix is given, so prefix "url" with text "a.png" gives
    * "url(a.png)". DOMException is ignored, and listeners are always notified.
    */
   private void writeToStyle() {
   	String text = combo.getText();
   	try {
   		if (text.length() == 0)
   			style.removeProperty(propertyName);
   		if (text.length() > 0 || ComboPairEditor.sharedFlag) {
   			if (prefix != null  && prefix.length() > 0)
    			text = prefix + "(" + text + ")"; 
   			style.setProperty(propertyName, text, "");
   		}
   	} catch (DOMException e) {
   		// ignore
   	}
   	fireChanged();
   }
   
   /**
    * With a non-empty prefix, a primitive value's string value is shown, so the combo holds the
    * inner text rather than the prefix(...) form. Otherwise, or if that gives null, the
    * declaration's property text is shown.
    */
   public void setStyle(CSSStyleDeclaration style) {
   	updating = true;
   	try {
         initialize();
         this.style = style;
         String text = null;
         if (prefix != null  && prefix.length() > 0) {
	         CSSValue value = style.getPropertyCSSValue(propertyName);
	         if (value != null && value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE)
	         	text = ((CSSPrimitiveValue)value).getStringValue();
         }
         if (text == null)
        	 text = style.getPropertyValue(propertyName);
         combo.setText(text);
   	} finally {
   		updating = false;
   	}
   }
   
   /**
    * @return Returns the combo.
    */
   public Combo getCombo() {
      return combo;
   }
   /**
    * @param combo The combo to set.
    */
   public void setCombo(Combo combo) {
      this.combo = combo;
   }
  
   /**
    * Replaces the combo's items at once, unlike setItems, which only stores the text read by the
    * first setStyle.
    */
   public void setItemChoices(String[] values) {
      combo.setItems(values);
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
    * Each listener gets a new EventObject sourced at this binding; when sharedFlag is set, only
    * the first is notified.
    */
   protected void fireChanged() {
      Iterator i = listeners.iterator();
      while(i.hasNext()) {
         Object listener = i.next();
         if (listener instanceof EventListener) {
            ((ChangeListener)listener).changed(new EventObject(this));
            if (ComboPairEditor.sharedFlag)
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

   public String getText() {
   	return combo.getText();
   }

	public void setEnabled(boolean b) {
		combo.setEnabled(b);
	}

	/**
	 * @return Returns the prefix.
	 */
	public String getPrefix() {
		return prefix;
	}
	/**
	 * @param prefix The prefix to set.
	 */
	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
