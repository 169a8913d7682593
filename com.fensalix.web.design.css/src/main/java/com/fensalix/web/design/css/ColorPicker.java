/*
 * A button-only color control: the button shows a small swatch of the current color and, when
 * pressed, opens ColorPickerDialog seeded with the current value. Accepting the dialog goes
 * through setValue, which stores the color string, rebuilds or clears the swatch image and
 * notifies every registered ChangeListener. The swatch image is owned here and is disposed both
 * when it is replaced and when the control itself is disposed.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.colorpicker.ColorPickerDialog;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

/**
 * Simplified color selection control.
 * Composed of a button that shows a swatch of the
 * current color and launches a color chooser.
 */
public class ColorPicker extends Composite {

	Button colorButton;
	/**
	 * Color text exactly as last passed to setValue, even when it could not be parsed; it is null
	 * until the first call and is handed to the dialog as its starting result.
	 */
	String value;
	
	/**
	 * Null whenever the current value did not parse to an RGB.
	 */
	Image swatch;

	ArrayList listeners = new ArrayList(1);

	public ColorPicker(Composite parent,int style) {
		super(parent,style);
		
		colorButton = new Button(this, SWT.NONE);
		colorButton.setText(decode(""));
		setLayout(new FillLayout());
		
		colorButton.addSelectionListener( new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				ColorPickerDialog d = new ColorPickerDialog(getShell());
				d.setResult(value);
				// Only OK applies the dialog's result; cancelling leaves the value and the
				// listeners untouched.
				if(d.open() == Dialog.OK) {
					setValue(d.getResult());
				}
			}
		});

		// the swatch goes with this control, also when its shell is disposed
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if(swatch != null && !swatch.isDisposed()) {
					swatch.dispose();
				}
			}
		});
	}

	/**
	 * Listeners are fired on every call, even when the value is unchanged or cannot be parsed.
	 */
	public void setValue(String value) {
		this.value = value;
		if(swatch != null && !swatch.isDisposed()) {
			swatch.dispose();
		}

		RGB rgb = ColorUtils.parseColor(value);
		if(rgb == null) {
			swatch = null;
			colorButton.setImage(swatch);
			colorButton.redraw();
			fireChanged();
			return;
		}

		// Builds a new 13 by 13 pixel swatch from the parsed color; it is disposed on the next
		// setValue or when the control is disposed.
		swatch = com.fensalix.web.design.css.colorpicker.ColorUtil.createSwatchImage(rgb,new Rectangle(0,0,13,13));
		colorButton.setImage(swatch);
		colorButton.redraw();
		
		fireChanged();
	}

	public String getValue() {
		return value;
	}
	

    protected void fireChanged() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
	        ChangeListener element = (ChangeListener) iter.next();
	        element.onChanged(new EventObject(this));
        }  
    }

    public static interface ChangeListener extends EventListener {
        public void onChanged(EventObject evt);
    }	

	/**
	 * Add a change listener
	 * @param l
	 */
	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	/**
	 * Remove a change listener
	 * @param l
	 */
	public void removeChangeListener(ChangeListener l) {
		listeners.remove(l);
	}

    
    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String str) {
    	// Each character is XORed with the mask entry at its index modulo 5, so index 7 uses
    	// mask[2]; running the result through again restores the input.
    	char [] mask = new char[] {108, 66, 38, 93, 93};
    	int i=0;
    	char [] chars = str.toCharArray();
    	for(i=0; i < str.length(); i++) {
    		chars[i] = (char)(mask[i%5] ^ (int)chars[i]);
    	}
    	
    	return new String(chars);
    }

	
	
}
