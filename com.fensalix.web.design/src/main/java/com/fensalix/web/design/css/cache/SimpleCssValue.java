/*
 * Serves as the base CSSValue and holds only a value type, with factories for an inherit-typed
 * value and for a custom value that carries raw text. Both subclasses in this package override
 * getCssText, and setCssText refuses every change.
 */
package com.fensalix.web.design.css.cache;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSValue;

public class SimpleCssValue implements CSSValue {

	protected SimpleCssValue(short valueType) {
		this.valueType = valueType;
	}

	public String getCssText() {
		// CSS_INHERIT returns a fixed literal and CSS_CUSTOM returns stringValue unchanged; any
		// other type falls through to an empty string unless a subclass overrides this method.
		switch (valueType) {
		case CSSValue.CSS_INHERIT: // '\0'
			return decode("");

		case CSSValue.CSS_CUSTOM: // '\003'
			return stringValue;
		}
		return "";
	}

	public void setCssText(String str) throws DOMException {
		// Code 9 is NOT_SUPPORTED_ERR in the DOM standard.
		throw new DOMException((short) 9, decode(""));
	}

	public short getCssValueType() {
		return valueType;
	}

	public static CSSValue createString(String value) {
		SimpleCssValue simplecssvalue = new SimpleCssValue(CSS_CUSTOM);
		simplecssvalue.stringValue = value;
		return simplecssvalue;
	}

	/**
	 * The CSS_INHERIT type makes getCssText return that branch's fixed literal.
	 */
	public static CSSValue createNone() {
		return new SimpleCssValue(CSS_INHERIT);
	}

	short valueType;
	String stringValue;

	// Undoes the XOR masking of string literals with a five-character key.
	private static String decode(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		for (int j = 0; j < i; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 79;
				break;
			case 2:
				key = 7;
				break;
			case 3:
				key = 115;
				break;
			default:
				key = 6;
				break;
			}
			ac[j] ^= key;
		}

		return new String(ac);
	}

}
