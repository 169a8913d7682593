/*
 * Binds an SWT Combo to one property of a CSS style declaration, showing the property's value and
 * writing user edits back. The combo, property and options must be set before the first setStyle
 * call, which lazily adds the '|'-separated options once and attaches the modify listener. Each
 * user edit goes through onComboChanged to writeToStyle, which may wrap the text in
 * functionName(...) and then notifies registered EditListeners. The shared updating flag stops
 * setStyle's own combo.setText from being written back into the style.
 */
package com.fensalix.web.design.css.editor;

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

public class FunctionComboEditor {

	private Combo combo;
	private String property;
	private boolean initialized;
	private ArrayList listeners = new ArrayList(1);
	CSSStyleDeclaration style;
	// Indicates if update is in progress - if it is, don't update styles and
	// combo
	private boolean updating = false;
	/**
	 * Pipe-separated option list, trimmed per entry and read only by the first initialize call.
	 */
	private String options;
	private String functionName;

	private void initialize() {
		if (initialized)
			return;
		// Set up option strings
		if (options != null) {
			StringTokenizer st = new StringTokenizer(options, "|");
			while (st.hasMoreTokens()) {
				String color = st.nextToken().trim();
				combo.add(color);
			}
		}
		combo.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onComboChanged();
			}
		});
		initialized = true;
	}

	protected void onComboChanged() {
		if (updating)
			return;
		writeToStyle();		
	}

	private void writeToStyle() {
		String text = combo.getText();
		try {
			// Empty text removes the property rather than setting an empty value.
			if (text.length() == 0) {
				style.removeProperty(property);
			} else {
				if( functionName != null && 
						functionName.length() > 0) {
					// For example, functionName url and text a.png give url(a.png).
					text= functionName+"("+text+")";
				}
				style.setProperty(property, text, "");
			}
			
		} catch (DOMException e) {
			// If we mess up dont worry about it
		}
		// Listeners are notified even when the DOM rejected the value.
		notifyListeners();
	}

	public void setStyle(CSSStyleDeclaration declaration) {
		updating = true;
		try {
			initialize();
			style = declaration;

			String text = null;
			// With a function name, the string value of a primitive CSS value is used; otherwise,
			// or if that gives null, the full property text is shown.
			if( functionName != null && functionName.length() > 0 ) {
				CSSValue value = style.getPropertyCSSValue( property );
				if( value != null && 
						value.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE ) {
					CSSPrimitiveValue pvalue = (CSSPrimitiveValue) value;
					text = pvalue.getStringValue();
				}	
			}
			if( text == null ) {
				text = style.getPropertyValue( property );
			}
			combo.setText( text );
			
			
		} finally {
			// Cleared in finally so a failure while reading cannot leave edits permanently
			// suppressed.
			updating = false;
		}
	}

	public Combo getCombo() {
		return combo;
	}

	/**
	 * @param combo1
	 *            The combo to set.
	 */
	public void setCombo(Combo combo1) {
		combo = combo1;
	}

	public void setOptionItems(String[] options) {
		// Replaces every combo item at once, unlike setOptions, so the combo must already be set.
		combo.setItems(options);
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getOptions() {
		return options;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	/**
	 * Notify listeners of edit
	 */
	protected void notifyListeners() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			Object l = i.next();
			if (l instanceof EventListener) {
				((EditListener) l).edited(new EventObject(this));
			}
		}
	}

	public void addListener(EditListener l) {
		listeners.add(l);
	}

	public void removeListener(EditListener l) {
		listeners.remove(l);
	}

	public String getText() {
		return combo.getText();
	}

	public void setEnabled(boolean enable) {
		combo.setEnabled(enable);
	}
	/**
	 * @return Returns the functionName.
	 */
	public String getFunctionName() {
		return functionName;
	}
	/**
	 * @param functionName The functionName to set.
	 */
	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}
}
