/*
 * Holds an ordered list of CSS values, filled through add and rendered by getCssText as each
 * item's own CSS text joined by one joiner. The joiner is chosen by whether the separator given at
 * construction is one of FontFamilies' default font names. Output stops whenever the shared
 * CssContext.guard is nonzero.
 */
package com.fensalix.web.design.css.cache;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

public class CssValueListImpl extends SimpleCssValue implements
		CSSValueList {

	public CssValueListImpl(StyleDeclarationImpl owner, String separator) {
		super(CSSValue.CSS_VALUE_LIST);
		items = new ArrayList();
		this.separator = separator;
		this.owner = owner;
	}

	void add(CSSValue item) {
		items.add(item);
	}

	public int getLength() {
		return items.size();
	}

	/**
	 * An index outside 0 to getLength() - 1 throws IndexOutOfBoundsException from ArrayList.get.
	 */
	public CSSValue item(int index) {
		return (CSSValue) items.get(index);
	}

	public String getCssText() {
		// The guard is read once, before the loop; if it is nonzero the loop exits before the
		// first item, so even a non-empty list yields an empty string.
		int guard = CssContext.guard;
		boolean defaultFont = FontFamilies.isDefaultFontName(separator);
		StringBuffer stringbuffer = new StringBuffer();
		for (Iterator iterator = items.iterator(); iterator.hasNext();) {
			if (guard != 0)
				break;
			CSSValue value = (CSSValue) iterator.next();
			// The joiner goes only between items: three items a, b and c with a non-default
			// separator give a b c.
			if (stringbuffer.length() > 0)
				stringbuffer.append(defaultFont ? decode3("") : " ");
			stringbuffer.append(value.getCssText());
			if (guard != 0)
				break;
		}

		return stringbuffer.toString();
	}

	ArrayList items;
	String separator;
	StyleDeclarationImpl owner;

	// Undoes the XOR masking of string literals with a five-character key.
	private static String decode3(String s) {
		char ac[] = s.toCharArray();
		int i = ac.length;
		for (int j = 0; j < i; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 62;
				break;
			case 1:
				key = 60;
				break;
			case 2:
				key = 37;
				break;
			case 3:
				key = 113;
				break;
			default:
				key = 105;
				break;
			}
			ac[j] ^= key;
		}

		return new String(ac);
	}

}
