/*
 * Stores an ordered list of CSS values as a DOM CSSValueList and renders it as one string. Package
 * code appends values through add, callers read them back by index, and getCssText joins them with
 * a separator chosen by PropertyNames.isEdgeProperty.
 */
package com.fensalix.web.design.css.model;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.CSSValueList;

/**
 * Holds list of values
 */
public class ValueList extends BasicCssValue implements CSSValueList {
	
	/**
	 * Raw list of CSSValue entries in insertion order; item casts each one on the way out.
	 */
	ArrayList items = new ArrayList();
	String separator;
	Stylesheet owner;
		
	public ValueList(Stylesheet owner, String separator){
		super(CSSValue.CSS_VALUE_LIST);
		this.separator = separator;
		this.owner = owner;
	}
	
	void add (CSSValue value){
		this.items.add(value);
	}
	
	public int getLength() {
		return this.items.size();
	}

	/**
	 * Backed by ArrayList.get, so an index outside 0 to getLength()-1 throws
	 * IndexOutOfBoundsException rather than returning null.
	 */
	public CSSValue item(int index) {
		return (CSSValue) this.items.get(index);
	}

	public String getCssText() {
		boolean edge = PropertyNames.isEdgeProperty(separator);
		StringBuffer buf = new StringBuffer();
		for (Iterator i = items.iterator(); i.hasNext();) {
			CSSValue value = (CSSValue) i.next();
			// The separator goes only between entries, so a single value prints alone and an empty
			// list gives no text.
			if (buf.length() > 0) {
				buf.append(edge ? xorString("") : " ");
			}
			// Each entry supplies its own text, so nested lists render recursively.
			buf.append(value.getCssText());
		}
		return buf.toString();
	}
	
	// Decodes an obfuscated string literal
	private static String xorString(String inString) {
		char[] chars = inString.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 76;
				break;
			case 1:
				key = 126;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 48;
				break;
			default:
				key = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
