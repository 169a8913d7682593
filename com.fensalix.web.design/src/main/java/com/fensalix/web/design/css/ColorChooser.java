/*
 * Shows a color value as a small swatch on a single push button and lets the user pick a new one
 * in a ColorPickerDialog. Clicking the button opens the dialog, seeded with the current color
 * string. On OK, the result goes through setColor, which stores the string, rebuilds the swatch
 * image, puts it on the button and then notifies the registered ChangeListeners. The control owns
 * the swatch image: it is freed whenever it is replaced and when the control is disposed.
 */
package com.fensalix.web.design.css;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.Iterator;

import com.fensalix.web.design.css.colorpicker.ColorPickerDialog;
import com.fensalix.web.design.css.colorpicker.ColorUtils;

import org.eclipse.jface.window.Window;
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

public class ColorChooser extends Composite {

	Button button;
	/**
	 * Raw string last passed to setColor, stored before it is parsed, so it may be text that
	 * CssColors cannot read; it is null until setColor first runs.
	 */
	String color;
	Image swatch;

	/**
	 * Registered listeners in the order they were added; add does no duplicate check, so a
	 * listener added twice is called twice.
	 */
	ArrayList listeners = new ArrayList(1);

	public interface ChangeListener extends EventListener {

		void onChanged(EventObject event);
	}

	public ColorChooser(Composite parent, int style) {
		super(parent, style);

		button = new Button(this, SWT.NONE);
		button.setText(decode(""));

		setLayout(new FillLayout());

		button.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				ColorPickerDialog dlg = new ColorPickerDialog(getShell());
				// The dialog starts from the current string, which is null if no color has been
				// set yet.
				dlg.setResult(color);
				// Cancel or closing the dialog leaves color, swatch and listeners untouched; only
				// OK goes through setColor.
				if (dlg.open() == Window.OK) {
					setColor(dlg.getResult());
				}
			}
		});

		// the swatch goes with this control, also when its shell is disposed
		addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent event) {
				if (swatch != null && !swatch.isDisposed()) {
					swatch.dispose();
				}
			}
		});

	}

	public void setColor(String c) {
		this.color = c;
		// The old image is freed before the field is reassigned, because once the field points
		// elsewhere nothing else holds it.
		if (swatch != null && !swatch.isDisposed()) {
			swatch.dispose();
		}

		RGB rgb = CssColors.parseColor(c);
		if (rgb == null && StyleEditor.guard == 0) {
			// Clearing the field keeps the dispose listener and the next setColor from touching an
			// image that is already freed; setImage(null) then removes the picture from the
			// button.
			swatch = null;
		} else {
			// The swatch is a fixed 13 by 13 pixel square at the origin.
			swatch = ColorUtils.createSwatchImage(rgb, new Rectangle(0, 0, 13, 13));
		}

		button.setImage(swatch);
		button.redraw();

		// Listeners fire on each call, also when the new string equals the old one and also when
		// the dialog set the value.
		notifyListeners();
	}

	public String getColor() {
		return color;
	}

	protected void notifyListeners() {
		// Each listener gets a fresh EventObject whose source is this chooser.
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			((ChangeListener) i.next()).onChanged(new EventObject(this));
			if (StyleEditor.guard != 0) {
				break;
			}
		}
	}

	public void addChangeListener(ChangeListener l) {
		listeners.add(l);
	}

	public void removeChangeListener(ChangeListener l) {
		// Removes only the first equal entry, so a listener that was added twice stays registered
		// once.
		listeners.remove(l);
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(String s) {
		// The key cycles with the index modulo 5: index 7 uses 7 % 5 = 2, so key 69. Because XOR
		// is its own inverse, running the result through decode again gives back the input.
		char[] c = s.toCharArray();
		for (int i = 0, len = c.length; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 64;
				break;
			case 1:
				key = 8;
				break;
			case 2:
				key = 69;
				break;
			case 3:
				key = 51;
				break;
			default:
				key = 49;
				break;
			}
			c[i] = (char) (c[i] ^ key);
		}
		return new String(c);
	}

}
