/*
 * Keeps one CSS property of a style declaration, an SWT Combo and a ColorChooser in step.
 * setCombo, setSource and setPropertyName, plus setItems if wanted, must come before the first
 * setStyle, which fills the combo and installs its two listeners once, then loads the property's
 * value into combo and chooser. A combo edit writes the style and then the chooser; a chooser
 * change sets the combo text and then writes the style. The updating and notifying flags stop each
 * side's echo, and every style write tells the edit listeners.
 */
package com.fensalix.web.design.css.editor;

import com.fensalix.web.design.css.ColorChooser;
import com.fensalix.web.design.css.colorpicker.ColorEntry;
import com.fensalix.web.design.css.colorpicker.NamedColors;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSStyleDeclaration;

public class StyleComboEditor {

	private Combo combo;
	private ColorChooser source;
	private String propertyName;	
	/**
	 * Set once initialize has run, so later setStyle calls add no second set of items or
	 * listeners.
	 */
	private boolean initialized;
	private ArrayList listeners = new ArrayList(1);
	CSSStyleDeclaration style;
	// Indicates if update is in progress - if it is, don't update styles and
	// combo
	private boolean updating = false;
	// Indicates if source values should be modified and notifcations
	// should be propagated
	private boolean notifying = false;
	/**
	 * Extra combo entries, read only on the first setStyle, so later changes here don't reach the
	 * list.
	 */
	private String items;

	private void initialize() {
		if( initialized )
			return;		
		// Set up option strings
		ColorEntry[] colors = NamedColors.vgaColors;
		for( int i = 0; i < colors.length; i++ ) {
			combo.add( colors[i].name );
		}
		combo.add(decode(""));
		if( items != null ) {
			StringTokenizer st = new StringTokenizer(items, "");
			while(st.hasMoreTokens()) {
				String color = st.nextToken().trim();			
				combo.add( color );
			}
		}			
		// Combo.setText fires this listener too, which is why onSourceChanged and setStyle raise
		// the updating flag first.
		combo.addModifyListener( new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				onTextChanged();
			}			
		});
		source.addChangeListener( new ColorChooser.ChangeListener(){
			public void onChanged(EventObject e) {
				onSourceChanged();
			}	
		});
		initialized = true;
	}

	protected void onSourceChanged() {
		// True while onTextChanged pushes the combo text into the chooser; writing it back here
		// would loop.
		if( notifying   )
			return;
		updating = true;
		try {
			combo.setText(source.getColor());			
		}finally {
			updating = false;			
		}
		// Runs after updating is cleared, so the style is written once, from here and not from the
		// combo's modify event.
		writeToStyle();
	}


	protected void onTextChanged() {
		if( updating  )
			return;
		writeToStyle();
		notifying = true;
		try{
			source.setColor(combo.getText());
		} finally {
			notifying = false;			
		}	
	}

	private void writeToStyle() {
		String text = combo.getText();	
		try {
			// Empty text removes the property instead of setting it; a DOMException for a rejected
			// value is dropped, and listeners are told either way.
			if( text.length() == 0 ) {
				style.removeProperty( propertyName );
			} else {
				style.setProperty( propertyName, text ,"");				
			}				
		} catch(DOMException e) {
			// If we mess up dont worry about it
		}		
		notifyListeners();
	}

	public void setStyle(CSSStyleDeclaration declaration) {
		// Both flags up, so loading a declaration writes nothing back to the style and tells no
		// edit listener.
		updating = true;
		notifying = true;
		try {
			initialize();
			style = declaration;			
			String color = style.getPropertyValue( propertyName );
			combo.setText(color);
			source.setColor(color);			
		}finally {
			updating = false;
			notifying = false;
		}
	}

	public Combo getCombo() {
		return combo;
	}


	/**
	 * @param combo1 The combo to set.
	 */
	public void setCombo(Combo combo1) {
		combo = combo1;
	}

	public ColorChooser getSource() {
		return source;
	}


	public void setSource(ColorChooser source) {
		this.source = source;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	/**
	 * Notify listeners of edit
	 */
	protected void notifyListeners() {
		for( Iterator i = listeners.iterator(); i.hasNext(); ) {
			Object l = i.next();
			if( l instanceof EventListener ) {
				((EditListener)l).edited( new EventObject(this) );
			}
		}
	}

	public void addListener( EditListener l ) {
		// Duplicates are kept, and each copy gets its own call.
		listeners.add(l);
	}
	
	public void removeListener( EditListener l ) {
		listeners.remove(l);
	}
	
	/**
	 * @return Returns the items.
	 */
	public String getItems() {
		return items;
	}
	/**
	 * @param items The items to set.
	 */
	public void setItems(String items) {
		this.items = items;
	}

	public String getText() {
		return combo.getText();		
	}

	public void setEnabled(boolean enable) {
		combo.setEnabled(enable);
		source.setEnabled(enable);
	}

	// XOR-decodes an encoded string literal with a repeating 5-value key
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for( int i = 0; i < length; i++ ) {
			char ch = chars[i];
			int key;
			// The key is picked by position mod 5, so positions 0, 5 and 10 share one; the output
			// keeps the input's length.
			switch( i % 5 ) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 35;
					break;
				default:
					key = 14;
					break;
			}
			chars[i] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
