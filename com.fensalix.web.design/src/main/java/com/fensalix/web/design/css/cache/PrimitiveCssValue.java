/*
 * Represents a read-only CSS primitive value. Each factory or constructor sets primitiveType and
 * the one field that type uses, and getCssText switches on that type to choose the field and its
 * format. Numbers go through formatNumber and take a unit suffix, strings, URIs and attributes
 * wrap stringValue2, and counters, rectangles and colours are delegated to their own objects. The
 * setters refuse every change, and the getters return stored fields without checking the type or
 * converting units.
 */
package com.fensalix.web.design.css.cache;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.Counter;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.css.Rect;

public class PrimitiveCssValue extends SimpleCssValue implements
		CSSPrimitiveValue {

	/**
	 * The caller's type is stored as given; getCssText reads rect only when that type is CSS_RECT.
	 */
	public PrimitiveCssValue(RectValue rect, short primitiveType) {
		super(CSSValue.CSS_PRIMITIVE_VALUE);
		this.rect = rect;
		this.primitiveType = primitiveType;
	}

	/**
	 * Type 0 is CSS_UNKNOWN, whose getCssText branch returns identifier; stringValue2 stays null,
	 * so getStringValue returns null for such a value.
	 */
	public static PrimitiveCssValue createIdent(String identifier) {
		PrimitiveCssValue primitivecssvalue = new PrimitiveCssValue();
		primitivecssvalue.primitiveType = 0;
		primitivecssvalue.identifier = identifier;
		return primitivecssvalue;
	}

	/**
	 * Type 25 is CSS_RGBCOLOR, which getCssText renders through ColorValue.toCssString.
	 */
	public static PrimitiveCssValue createRgbColor(ColorValue rgbColor) {
		PrimitiveCssValue primitivecssvalue = new PrimitiveCssValue();
		primitivecssvalue.primitiveType = 25;
		primitivecssvalue.rgbColor = rgbColor;
		return primitivecssvalue;
	}

	/**
	 * Type 23 is CSS_COUNTER, which getCssText renders by calling counter.toCssString, so that
	 * branch needs the non-null counter set here.
	 */
	public static PrimitiveCssValue createCounter(CssCounter counter) {
		PrimitiveCssValue primitivecssvalue = new PrimitiveCssValue();
		primitivecssvalue.primitiveType = 23;
		primitivecssvalue.counter = counter;
		return primitivecssvalue;
	}

	/**
	 * Any type is accepted: a unit type such as CSS_PX gets its suffix in getCssText, while a text
	 * type such as CSS_STRING ignores the number.
	 */
	public static PrimitiveCssValue createFloat(float value, short primitiveType) {
		PrimitiveCssValue primitivecssvalue = new PrimitiveCssValue();
		primitivecssvalue.primitiveType = primitiveType;
		primitivecssvalue.floatValue = value;
		return primitivecssvalue;
	}

	/**
	 * Type 18 is CSS_DIMENSION, which appends unit as it stands: 2.5 with unit q gives 2.5q, and a
	 * null unit is appended as the text null.
	 */
	public static PrimitiveCssValue createFloatWithUnit(float value, String unit) {
		PrimitiveCssValue primitivecssvalue = new PrimitiveCssValue();
		primitivecssvalue.primitiveType = 18;
		primitivecssvalue.unit = unit;
		primitivecssvalue.floatValue = value;
		return primitivecssvalue;
	}

	/**
	 * stringValue2 feeds the CSS_STRING, CSS_URI, CSS_IDENT and CSS_ATTR branches of getCssText,
	 * as well as getStringValue.
	 */
	public PrimitiveCssValue(String value, short primitiveType) {
		super(CSSValue.CSS_PRIMITIVE_VALUE);
		stringValue2 = value;
		this.primitiveType = primitiveType;
	}

	/**
	 * Only the factories call this, and each sets the type and its field right afterwards.
	 */
	private PrimitiveCssValue() {
		super(CSSValue.CSS_PRIMITIVE_VALUE);
	}

	private String formatNumber() {
		// Whole values drop the fraction, so 12.0 becomes 12. Other values print the float, not
		// the widened double, so 0.1f gives 0.1 rather than 0.10000000149011612.
		double x = floatValue;
		if (Math.rint(x) == x)
			return String.valueOf((int) x);
		else
			return String.valueOf(floatValue);
	}

	public String getCssText() {
		// Each numeric case is formatNumber followed by that case's suffix; any type without a
		// case returns an empty string.
		switch (primitiveType) {
		case CSSPrimitiveValue.CSS_UNKNOWN: // '\0'
			return identifier;
		case CSSPrimitiveValue.CSS_NUMBER: // '\001'
			return formatNumber();
		case CSSPrimitiveValue.CSS_PERCENTAGE: // '\002'
			return (new StringBuilder()).append(formatNumber()).append("")
					.toString();
		case CSSPrimitiveValue.CSS_EMS: // '\003'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_EXS: // '\004'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_PX: // '\005'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_CM: // '\006'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_MM: // '\007'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_IN: // '\b'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_PT: // '\t'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_PC: // '\n'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_DEG: // '\013'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_RAD: // '\f'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_GRAD: // '\r'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_MS: // '\016'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_S: // '\017'
			return (new StringBuilder()).append(formatNumber()).append("")
					.toString();
		case CSSPrimitiveValue.CSS_HZ: // '\020'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_KHZ: // '\021'
			return (new StringBuilder()).append(formatNumber())
					.append(decode("")).toString();
		case CSSPrimitiveValue.CSS_DIMENSION: // '\022'
			return (new StringBuilder()).append(formatNumber()).append(unit)
					.toString();
		case CSSPrimitiveValue.CSS_STRING: // '\023'
			return (new StringBuilder()).append("").append(stringValue2)
					.append("").toString();
		case CSSPrimitiveValue.CSS_URI: // '\024'
			return (new StringBuilder()).append(decode("")).append(stringValue2)
					.append("").toString();
		case CSSPrimitiveValue.CSS_IDENT: // '\025'
			return stringValue2;
		case CSSPrimitiveValue.CSS_ATTR: // '\026'
			return (new StringBuilder()).append(decode("")).append(stringValue2)
					.append("").toString();
		case CSSPrimitiveValue.CSS_COUNTER: // '\027'
			return counter.toCssString();
		// The sides are read in CSS order, top, right, bottom, left, so rect and all four of its
		// sides must be set.
		case CSSPrimitiveValue.CSS_RECT: // '\030'
			return (new StringBuilder()).append(decode(""))
					.append(rect.top.getCssText()).append(decode(""))
					.append(rect.right.getCssText()).append(decode(""))
					.append(rect.bottom.getCssText()).append(decode(""))
					.append(rect.left.getCssText()).append("").toString();
		case CSSPrimitiveValue.CSS_RGBCOLOR: // '\031'
			return rgbColor.toCssString();
		}
		return "";
	}

	public short getPrimitiveType() {
		return primitiveType;
	}

	public void setFloatValue(short unitType, float floatValue)
			throws DOMException {
		// Code 9 is NOT_SUPPORTED_ERR in the DOM standard, so this interface cannot change a value
		// after it is created.
		throw new DOMException((short) 9, decode(""));
	}

	/**
	 * unitType is ignored: a value stored as 2 in inches comes back as 2 when asked for in
	 * centimetres, with no conversion.
	 */
	public float getFloatValue(short unitType) throws DOMException {
		return floatValue;
	}

	public void setStringValue(short stringType, String stringValue)
			throws DOMException {
		throw new DOMException((short) 9, decode(""));
	}

	public String getStringValue() throws DOMException {
		return stringValue2;
	}

	public Counter getCounterValue() throws DOMException {
		return counter;
	}

	public Rect getRectValue() throws DOMException {
		return rect;
	}

	@Override
	public RGBColor getRGBColorValue() throws DOMException {
		return rgbColor;
	}

	// Fields

	RectValue rect;
	/**
	 * Only the field that matches primitiveType is set; the others keep their defaults of null or
	 * 0.
	 */
	String unit;
	String stringValue2;
	float floatValue;
	String identifier;
	ColorValue rgbColor;
	CssCounter counter;
	short primitiveType;
	
	// Undoes the XOR masking of string literals with a five-character key.
	private static String decode(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		for (int j = 0; j < i; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 84;
				break;
			case 1:
				key = 54;
				break;
			case 2:
				key = 32;
				break;
			case 3:
				key = 91;
				break;
			default:
				key = 12;
				break;
			}
			ac[j] ^= key;
		}
		return new String(ac);
	}
	
	
}
