/*
 * Stores a CSS counter's identifier, list style and separator as given and writes them back as CSS
 * text when PrimitiveCssValue.getCssText meets a CSS_COUNTER value.
 */
package com.fensalix.web.design.css.cache;

import org.w3c.dom.css.Counter;

public class CssCounter
    implements Counter
{

    public CssCounter(String identifier, String listStyle, String separator)
    {
        this.identifier = identifier;
        this.listStyle = listStyle;
        this.separator = separator;
    }

    public String getIdentifier()
    {
        return identifier;
    }

    public String getListStyle()
    {
        return listStyle;
    }

    public String getSeparator()
    {
        return separator;
    }

    String toCssString()
    {
        // A null separator picks the form without a separator part; otherwise the separator
        // follows the identifier. In both forms a null listStyle drops its whole part instead of
        // printing null, while a null identifier is appended by StringBuffer as the text null.
        if(separator == null)
			return new StringBuffer().append(decode("")).append(identifier).append(listStyle == null ? "" : new StringBuffer().append(decode("")).append(listStyle).toString()).append("").toString();
        else
			return new StringBuffer().append(decode("")).append(identifier).append(decode("")).append(separator).append(listStyle == null ? "" : new StringBuffer().append(decode("")).append(listStyle).toString()).append("").toString();
    }

    /**
     * Package-private and not final, so code in this package can change them after construction;
     * toCssString reads them on every call.
     */
    String identifier;
    String listStyle;
    String separator;
    
    // Undoes the XOR masking of string literals with a five-character key.
    private static String decode(String s) {
	    char ac[] = s.toCharArray();
		int i = ac.length;
		// Character j is XORed with the key for j % 5, so position 7 uses the same key as position
		// 2; XOR undoes itself, so a second pass restores the input.
		for (int j = 0; j < i; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 101;
				break;
			case 1:
				key = 1;
				break;
			case 2:
				key = 64;
				break;
			case 3:
				key = 2;
				break;
			default:
				key = 62;
				break;
			}
			ac[j] ^= key;
		}

		return new String(ac);
	}
}
