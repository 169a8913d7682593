/*
 * Binds a free-text combo and a unit combo to one property of a CSSStyleDeclaration. Callers set
 * the combos, the property name and the display options, then call setStyle, which builds the
 * viewers once and shows the current value. Typing or picking a unit triggers applyValue: the text
 * plus the chosen unit suffix is written back to the declaration, the value is cached, and every
 * change listener is told. The settingStyle and ignoreSelection flags stop setStyle's own display
 * updates from being written back.
 */
package com.fensalix.web.design.css.editor;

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

public class ComboOptionsBinding {
	private String value;
	private Combo textCombo;
	private Combo unitCombo;
	private ComboViewer textViewer;
	private ComboViewer unitViewer;
	/**
	 * Optional list of suggested entries for the text combo, read only when the controls are first
	 * built.
	 */
	private String presetValues;
	private boolean initialized;
	private ArrayList listeners = new ArrayList(1);
	String propertyName;
	CSSStyleDeclaration style;
	/**
	 * Both flags are true only while setStyle runs, so that the text and selection changes it
	 * makes itself are not written back to the declaration.
	 */
	private boolean settingStyle = false;
	private boolean ignoreSelection = false;
	private boolean showNumber = false;
	private String label;
	private boolean showLengthUnits = false;
	private boolean showPercent = false;
	/**
	 * The unit selected whenever a number is typed with no unit chosen, and before setStyle shows
	 * a value.
	 */
	private short defaultUnit = CSSPrimitiveValue.CSS_PX;
	private boolean enabled = true;

	/**
	 * Turns the Short unit codes held in the unit viewer into display text.
	 */
	class UnitLabelProvider extends LabelProvider {
		public String getText(Object element) {
			switch ((Short)element) {
			case CSSPrimitiveValue.CSS_PT:
				return decodeLabel("");
			case CSSPrimitiveValue.CSS_PERCENTAGE:
				return "";
			case CSSPrimitiveValue.CSS_NUMBER:
				// plain numbers are shown with the editor's label
				return label;
			case CSSPrimitiveValue.CSS_PX:
				return decodeLabel("");
			case CSSPrimitiveValue.CSS_PC:
				return decodeLabel("");
			case CSSPrimitiveValue.CSS_MM:
				return decodeLabel("");
			case CSSPrimitiveValue.CSS_IN:
				return decodeLabel("");
			case CSSPrimitiveValue.CSS_EMS:
				return decodeLabel("");
			case CSSPrimitiveValue.CSS_CM:
				return decodeLabel("");
			case CSSPrimitiveValue.CSS_EXS:
				return decodeLabel("");
			}
			// Any unit code not matched above gets this fallback label.
			return decodeLabel("");
		}

		// Decodes an encoded string literal with a repeating five-key XOR.
		private String decodeLabel(String s) {
			char[] cs = s.toCharArray();
			int length = cs.length;
			// Character i is XORed with the key at position i % 5, so index 6 uses key 123;
			// applying the same keys again gives back the input.
			for (int i = 0; i < length; i++) {
				char c = cs[i];
				int key;
				switch (i % 5) {
				case 0:
					key = 125;
					break;
				case 1:
					key = 123;
					break;
				case 2:
					key = 62;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 115;
					break;
				}
				cs[i] = (char) (c ^ key);
			}
			return new String(cs);
		}
	}

	private void initControls() {
		// The viewers and listeners are created only on the first setStyle. The preset values and
		// the showLengthUnits, showPercent and showNumber flags are read only then, so changing
		// them later has no effect on the combos.
		if (!initialized) {
			textViewer = new ComboViewer(textCombo);
			if (presetValues != null) {
				StringTokenizer tok = new StringTokenizer(presetValues, "");
				while (tok.hasMoreTokens()) {
					String text = tok.nextToken().trim();
					textViewer.add(text);
				}
			}
			textCombo.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					onTextModified();
				};
			});
			unitViewer = new ComboViewer(unitCombo);
			unitViewer.setLabelProvider(new UnitLabelProvider());
			// Units are added in this order: the eight length units, then percentage, then plain
			// number.
			if (showLengthUnits) {
				unitViewer.add(new Object[] { new Short(CSSPrimitiveValue.CSS_PX), new Short(CSSPrimitiveValue.CSS_PT), new Short(CSSPrimitiveValue.CSS_IN),
						new Short(CSSPrimitiveValue.CSS_CM),new Short(CSSPrimitiveValue.CSS_MM), new Short(CSSPrimitiveValue.CSS_PC), new Short(CSSPrimitiveValue.CSS_EMS),
						new Short(CSSPrimitiveValue.CSS_EXS) });
			}
			if (showPercent) {
				unitViewer.add(new Short(CSSPrimitiveValue.CSS_PERCENTAGE));
			}
			if (showNumber) {
				unitViewer.add(new Short(CSSPrimitiveValue.CSS_NUMBER));
			}
			unitViewer.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					onUnitSelected();
				}
			});

			initialized = true;
		}
	}

	protected void onUnitSelected() {
		// Unit changes caused by setStyle are ignored; those caused by the user rewrite the
		// property.
		if (!ignoreSelection) {
			applyValue();
		}
	}

	protected void validateText() {
		// Text that parses as a float, such as "12" or "1.5", enables the unit combo; text like
		// "auto" disables it, so computeValue then writes the text alone.
		if (enabled) {
			String text = textCombo.getText();
			try {
				Float.parseFloat(text);
				unitCombo.setEnabled(true);
				// A number with no unit chosen gets defaultUnit, so that computeValue has a unit
				// to append.
				if (unitViewer.getSelection().isEmpty()) {
					unitViewer.setSelection(new StructuredSelection(new Short(defaultUnit)));
				}

			} catch (NumberFormatException e) {
				unitCombo.setEnabled(false);
			}
		}
	}

	protected void onTextModified() {
		validateText();
		// Validation always runs, but writing back is skipped while setStyle is filling the text.
		if (!settingStyle) {
			applyValue();
		}
	}

	private void applyValue() {
		String newValue = computeValue();
		try {
			// Empty text removes the property rather than storing an empty value.
			if (newValue.length() == 0) {
				style.removeProperty(propertyName);
			} else {
				style.setProperty(propertyName, newValue, "");
			}
		} catch (DOMException e) {
			return;
		}
		value = newValue;
		// Listeners are called only after the declaration has accepted the new value.
		fireChanged();
	}

	private void displayText(String text) {
		textCombo.setText(text);
	}

	public void setStyle(CSSStyleDeclaration style) {
		// The flags are reset in the finally block, so an exception while displaying cannot leave
		// later edits blocked.
		settingStyle = true;
		ignoreSelection = true;
		try {
			initControls();
			// The default unit is selected first, so a missing or non-numeric value still leaves a
			// unit chosen.
			unitViewer.setSelection(new StructuredSelection(new Short(defaultUnit)));
			this.style = style;
			CSSValue v = style.getPropertyCSSValue(propertyName);
			value = style.getPropertyValue(propertyName);
			// With no stored value, the text shows whatever getPropertyValue returned for the
			// name.
			if (v == null) {
				displayText(value);
			}
			if (v != null) {
				if (v.getCssValueType() == CSSValue.CSS_PRIMITIVE_VALUE) {
					CSSPrimitiveValue pv = (CSSPrimitiveValue) v;
					final short primitiveType = pv.getPrimitiveType();
					StructuredSelection selection = new StructuredSelection(new Short(primitiveType));
					unitViewer.setSelection(selection);
					switch (primitiveType) {
					case CSSPrimitiveValue.CSS_CM:
					case CSSPrimitiveValue.CSS_EMS:
					case CSSPrimitiveValue.CSS_EXS:
					case CSSPrimitiveValue.CSS_IN:
					case CSSPrimitiveValue.CSS_MM:
					case CSSPrimitiveValue.CSS_NUMBER:
					case CSSPrimitiveValue.CSS_PC:
					case CSSPrimitiveValue.CSS_PERCENTAGE:
					case CSSPrimitiveValue.CSS_PT:
					case CSSPrimitiveValue.CSS_PX:
					case CSSPrimitiveValue.CSS_DEG:
					case CSSPrimitiveValue.CSS_GRAD:
					case CSSPrimitiveValue.CSS_RAD:
					case CSSPrimitiveValue.CSS_HZ:
					case CSSPrimitiveValue.CSS_KHZ:
					case CSSPrimitiveValue.CSS_MS:
					case CSSPrimitiveValue.CSS_S:
					case CSSPrimitiveValue.CSS_DIMENSION:
						// Numeric types show only the number in the text combo, while the unit is
						// shown by the selection made above.
						float num = pv.getFloatValue(primitiveType);
						displayText(formatFloat(num));
						break;
					case CSSPrimitiveValue.CSS_COUNTER:
					case CSSPrimitiveValue.CSS_ATTR:
					case CSSPrimitiveValue.CSS_IDENT:
					case CSSPrimitiveValue.CSS_STRING:
						displayText(value);
						break;
					case CSSPrimitiveValue.CSS_RECT:
					case CSSPrimitiveValue.CSS_UNKNOWN:
					case CSSPrimitiveValue.CSS_RGBCOLOR:
					case CSSPrimitiveValue.CSS_URI:
						displayText(value);
					}
					return;
				}
				// A value that is not primitive, such as a list, is shown through its full CSS
				// text.
				displayText(v.getCssText());
			}
		} finally {
			settingStyle = false;
			ignoreSelection = false;
		}
	}

	private String formatFloat(float n) {
		// Whole numbers drop the fraction, so 12.0 becomes "12" while 1.5 stays "1.5".
		if (Math.rint(n) == n) {
			return String.valueOf((int) n);
		}
		return String.valueOf(n);
	}

	public Combo getTextCombo() {
		return textCombo;
	}

	public void setTextCombo(Combo combo) {
		textCombo = combo;
	}

	public Combo getUnitCombo() {
		return unitCombo;
	}

	public void setUnitCombo(Combo unitCombo) {
		this.unitCombo = unitCombo;
	}

	public void setPresetValues(String presetValues) {
		this.presetValues = presetValues;
	}

	public String getPresetValues() {
		return presetValues;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	private String computeValue() {
		// With a numeric text and a unit chosen, the unit suffix is appended: for example "12"
		// with CSS_PX becomes "12" plus unitSuffix(CSS_PX).
		if (unitCombo.getEnabled() && !unitViewer.getSelection().isEmpty()) {
			final StructuredSelection sel = (StructuredSelection) unitViewer.getSelection();
			short unitType = (Short) sel.getFirstElement();
			switch (unitType) {
			// These types are not among the units initControls offers, which are lengths,
			// percentage and number.
			case CSSPrimitiveValue.CSS_URI:
			case CSSPrimitiveValue.CSS_RECT:
			case CSSPrimitiveValue.CSS_RGBCOLOR:
				assert false : decode("");
				return null;
			default:
				return textCombo.getText() + unitSuffix(unitType);
			}
		}
		// Non-numeric text, or text with no unit selected, is written as typed.
		return textCombo.getText();
	}

	/**
	 * Maps a primitive type code to the text that follows a number in CSS; codes not listed return
	 * "".
	 */
	public static String unitSuffix(short unitType) {
		switch (unitType) {
		case CSSPrimitiveValue.CSS_NUMBER:
			return "";
		case CSSPrimitiveValue.CSS_PERCENTAGE:
			return "";
		case CSSPrimitiveValue.CSS_IN:
			return decode("");
		case CSSPrimitiveValue.CSS_PX:
			return decode("");
		case CSSPrimitiveValue.CSS_PC:
			return decode("");
		case CSSPrimitiveValue.CSS_PT:
			return decode("");
		case CSSPrimitiveValue.CSS_CM:
			return decode("");
		case CSSPrimitiveValue.CSS_MM:
			return decode("");
		case CSSPrimitiveValue.CSS_EMS:
			return decode("");
		case CSSPrimitiveValue.CSS_EXS:
			return decode("");
		case CSSPrimitiveValue.CSS_DEG:
			return decode("");
		case CSSPrimitiveValue.CSS_RAD:
			return decode("");
		case CSSPrimitiveValue.CSS_GRAD:
			return decode("");
		case CSSPrimitiveValue.CSS_MS:
			return decode("");
		case CSSPrimitiveValue.CSS_HZ:
			return decode("");
		case CSSPrimitiveValue.CSS_KHZ:
			return decode("");
		case CSSPrimitiveValue.CSS_URI:
			return decode("");
		case CSSPrimitiveValue.CSS_RECT:
			return decode("");
		case CSSPrimitiveValue.CSS_RGBCOLOR:
			return decode("");
		}
		return "";
	}

	protected void fireChanged() {
		Iterator i = listeners.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			// Entries that are not EventListener instances are skipped; each listener that is
			// called gets a new EventObject whose source is this binding.
			if (o instanceof EventListener) {
				EditListener listener = (EditListener) o;
				listener.edited(new EventObject(this));
			}
		}
	}

	public void addChangeListener(EditListener listener) {
		listeners.add(listener);
	}

	public void removeChangeListener(EditListener listener) {
		listeners.remove(listener);
	}

	/**
	 * @return Returns the showNumber.
	 */
	public boolean isShowNumber() {
		return showNumber;
	}

	/**
	 * @param showNumber
	 *            The showNumber to set.
	 */
	public void setShowNumber(boolean showNumber) {
		this.showNumber = showNumber;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isShowLengthUnits() {
		return showLengthUnits;
	}

	public void setShowLengthUnits(boolean showLengthUnits) {
		this.showLengthUnits = showLengthUnits;
	}

	public boolean isShowPercent() {
		return showPercent;
	}

	public void setShowPercent(boolean showPercent) {
		this.showPercent = showPercent;
	}

	public short getDefaultUnit() {
		return defaultUnit;
	}

	public void setDefaultUnit(short defaultUnit) {
		this.defaultUnit = defaultUnit;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		// Enabling turns on the text combo and rechecks its text, so the unit combo is enabled
		// only for numeric text; disabling turns off both combos.
		if (enabled) {
			textCombo.setEnabled(true);
			validateText();
		} else {
			unitCombo.setEnabled(false);
			textCombo.setEnabled(false);
		}
	}

	/**
	 * Returns the last value read by setStyle or written by applyValue.
	 */
	public String getValue() {
		return value;
	}

	// Decodes an encoded string literal with a repeating five-key XOR.
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		int length = cs.length;
		for (int i = 0; i < length; i++) {
			char c = cs[i];
			int key;
			// Character i is XORed with the key at position i % 5, so index 3 uses key 89; XORing
			// again with the same keys gives back the input.
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 89;
				break;
			default:
				key = 109;
				break;
			}
			cs[i] = (char) (c ^ key);
		}
		return new String(cs);
	}
}
