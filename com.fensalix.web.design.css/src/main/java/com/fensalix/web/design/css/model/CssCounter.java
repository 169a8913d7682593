/*
 * DOM Counter with no setters that holds an identifier, an optional list style and an optional
 * separator; buildCssText assembles their CSS text for the CSS_COUNTER case of PrimitiveCssValue.
 */
package com.fensalix.web.design.css.model;

import org.w3c.dom.css.Counter;

/**
 * Counter implementation.
 * 
 */
public class CssCounter implements Counter {

	String identifier;
	String listStyle;
	String separator;

	public CssCounter(String identifier, String listStyle, String separator) {
		this.identifier = identifier;
		this.listStyle = listStyle;
		this.separator = separator;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getListStyle() {
		return listStyle;
	}

	public String getSeparator() {
		return separator;
	}

	String buildCssText() {
		StringBuffer sb = new StringBuffer();

		// A null separator selects the single-identifier layout, and otherwise the separator
		// follows the identifier after a fixed piece. In both layouts the list style, with its own
		// leading piece, is added only when it is non-null.
		if (separator == null) {
			sb.append(xorDecode("")).append(identifier).append(
					listStyle == null ? "" : new StringBuffer().append(xorDecode(""))
							.append(listStyle).toString()).append("");
		} else {
			sb.append(xorDecode("")).append(identifier).append(xorDecode(""))
					.append(separator).append(
							listStyle == null ? "" : new StringBuffer().append(xorDecode(""))
									.append(listStyle).toString()).append("");
		}
		return sb.toString();
	}

	/** XOR-decode the string */
	private static String xorDecode(String s) {
		// The key cycles through five values by the index modulo 5, and because XOR is its own
		// inverse the same routine reverses itself.
		char[] chars = s.toCharArray();
		int n = chars.length;

		for (int i = 0; i < n; i++) {
			chars[i] = (char) (chars[i] ^ (char) ((i % 5 == 0) ? 111 : (i % 5 == 1) ? 69 : (i % 5 == 2) ? 49 : (i % 5 == 3) ? 64 : 63));
		}
		return new String(chars);
	}

}
