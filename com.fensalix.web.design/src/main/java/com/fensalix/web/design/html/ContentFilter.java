/*
 * Rebuilds markup from the page the engine renders by acting as the visitor that
 * MarkupParser.render calls for each tag and text run. The state field decides what is kept: a
 * matching opening token switches to STATE_COLLECTING, a matching closing token switches to
 * STATE_DONE, and only tokens seen while collecting reach output. Along the way, mapped attribute
 * values are passed back through the owner's unescapeValue, and some tags get new trailing text
 * when the owner's document had a doctype. HtmlSource.getText creates one filter per call, runs
 * parseHtml, then reads getResult.
 */
package com.fensalix.web.design.html;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.html.c.HtmlAttribute;
import com.fensalix.web.design.html.c.MarkupParser;

/**
 * Collects the markup of the edited part of a document while it is parsed.
 */
class ContentFilter implements ContentVisitor {

	/**
	 * The state field holds one of these three values, and only STATE_COLLECTING makes the visit
	 * methods append anything.
	 */
	static final int STATE_INITIAL = 1;
	static final int STATE_COLLECTING = 2;
	static final int STATE_DONE = 3;

	int state = STATE_INITIAL;
	boolean skipping;
	/**
	 * Holds the tokens and text gathered while collecting, in the order the parser reports them.
	 */
	StringBuffer output = new StringBuffer();


	HtmlSource owner;
	
	public ContentFilter(HtmlSource owner) {
		this.owner = owner;
	}
	
	public String getResult() {
		return output.toString();
	}
	
	/**
	 * The same string is passed as both parser arguments. Through render(this), each piece of the
	 * page comes back to the visit methods, so this must run before getResult.
	 */
	public void parseHtml(String s) {
		new MarkupParser(s, s).render(this);
	}

	/**
	 * The token is returned unchanged, so filtering never alters what the parser produces, and it
	 * is appended only while collecting.
	 */
	public String visitText(String token) {
		if (state == STATE_COLLECTING) {
			output.append(token);
		}
		return token;
	}

	public String visitEncodedText(String token) {
		if (state == STATE_COLLECTING) {
			output.append(token);
		}
		return token;
	}

	public void visitToken(MarkupParser.Tag token) {
		// The state switches before the append further down, so the opening tag itself becomes the
		// first thing written to output.
		if (decodeString("").equalsIgnoreCase(token.attributes)) {
			if (!token.hasNoTagName()) {
				state = STATE_COLLECTING;
			}
		}

		// While collecting, and only if the owner recorded a doctype, tags whose name is in the
		// list below get their trailing text replaced with a constant unless that text already
		// contains the searched string.
		if (owner.hasDoctype) {
			if (state == STATE_COLLECTING) {
				if (!token.hasNoTagName()) {
					String tagName = token.attributes;

					String[] tagNames = { 
						decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString(""),
                        decodeString("")
                    };
					if (FileUtil.containsObject(tagName, tagNames)) {
						if (token.trailing.indexOf("") == -1) {
							token.trailing = decodeString("");
						}
					}
				}
			}
		}

		// attributeMap is keyed by lowercase tag name, hence toLowerCase. The mapped attribute is
		// unescaped before render below, so output holds the unescaped value.
		if (!token.hasNoTagName()) {
			String tagName = token.attributes.toLowerCase();

			String attrName = (String) HtmlSource.attributeMap.get(tagName);
			if (attrName != null) {

				HtmlAttribute attr =  token.findChild(attrName);
				if (attr != null) {
					String value = attr.getValue();
					attr.setValue(owner.unescapeValue(value));
				}
			}
		}

		// A fragment document does not write out its enclosing tag.
        boolean ignored = owner.isFragment && decodeString("").equalsIgnoreCase(token.attributes);
		// In a fragment, both the opening and the closing token of the enclosing tag are dropped,
		// but everything between them is kept.
		if (state == STATE_COLLECTING && !ignored) {
			output.append(token.render());
		}

		// This check comes after the append, so the closing tag is written before collecting
		// stops.
		if (decodeString("").equalsIgnoreCase(token.attributes)) {
			if (token.hasNoTagName()) {
				state = STATE_DONE;
			}
		}

	}

	// Decodes an obfuscated string constant.
	private static String decodeString(String value) {
		// Each character is XORed with a key that repeats every five positions (8, 13, 30, 88,
		// 51), so the length is unchanged and applying it twice gives back the input.
		char[] chars = value.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++) {
			char c = chars[i];

			int x;
			switch (i % 5) {
			case 0:
				x = 8;
				break;
			case 1: 
				x = 13;
				break;
			case 2:
				x = 30;
				break;
			case 3:
				x = 88;
				break;
			default:
				x = 51;
			}

			c ^= x;
			chars[i] = c;
		}
		
		return new String(chars);
	}
}
