/*
 * DOM CSSValue whose type is fixed at construction: ofText builds a CSS_CUSTOM value carrying raw
 * text, ofInitial builds a CSS_INHERIT value with no text, and getCssText renders the value
 * according to its type.
 */
package com.fensalix.web.design.css.model;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSValue;

/**
 * Basic CSSValue implementation.
 * 
 */
public class BasicCssValue implements CSSValue {

	String text;
	short valueType;

	protected BasicCssValue(short valueType) {
		super();

		this.valueType = valueType;
	}

	public static CSSValue ofText(String text) {
		BasicCssValue decl = new BasicCssValue(CSSValue.CSS_CUSTOM);
		decl.text = text;
		return decl;
	}

	public static CSSValue ofInitial() {
		BasicCssValue decl = new BasicCssValue(CSSValue.CSS_INHERIT);
		return decl;
	}

	/**
	 * Only the two factory types are handled here, and a subclass that sets another type without
	 * overriding this method gets an empty string.
	 */
	public String getCssText() {
		switch (valueType) {
		case CSSValue.CSS_INHERIT:
			return xorDecode("");
		case CSSValue.CSS_CUSTOM:
			return text;
		}
		return "";
	}

	/**
	 * Values cannot be changed through the DOM API, so every call throws NOT_SUPPORTED_ERR.
	 */
	public void setCssText(String cssText) throws DOMException {
		throw new DOMException(DOMException.NOT_SUPPORTED_ERR, xorDecode(""));
	}

	public short getCssValueType() {
		return valueType;
	}

	/**
	 * XORs each character with one of five fixed keys, chosen by the index modulo 5, so applying
	 * it twice restores the input.
	 */
	private static String xorDecode(String s) {
		char[] chars = s.toCharArray();
		int n = chars.length;

		for (int i = 0; i < n; i++) {
			chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 61 : (i % 5 == 1) ? 108 : (i % 5 == 2) ? 65 : (i % 5 == 3) ? 81 : 48));
		}
		return new String(chars);
	}

}
