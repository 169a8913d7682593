/*
 * Parses a page into a DOM with MarkupParser and cuts the source into the pieces HtmlSource needs
 * to show only part of it in the engine and later splice edits back. parse must run before any
 * getter. It sets isEmptyDocument when no content element is found, and in that case the whole
 * re-rendered source becomes elementText. Before cutting, it adds a placeholder child to blank
 * elements and escapes mapped attribute values in the tree through the owner. Tag offsets from the
 * tree are applied to sourceElement, so that string must line up with the parsed one up to those
 * positions.
 */
package com.fensalix.web.design.html;

import com.fensalix.web.design.html.c.Doctype;
import com.fensalix.web.design.html.c.Document2;
import com.fensalix.web.design.html.c.ElementList;
import com.fensalix.web.design.html.c.ElementNode;
import com.fensalix.web.design.html.c.MarkupParser;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.NodeList;

/**
 * Splits a document into its different parts. The parts consist of
 * prefix text, opening text, element text, and suffix text.
 */
public class DocumentSplitter {

	/**
	 * When true, prefix and suffix are empty and openingText stays null.
	 */
	boolean isEmptyDocument;

	String prefix;
	String openingText;
	String suffix;
	String elementText;

	boolean hasDoctype;
	
	HtmlSource owner;

	public DocumentSplitter(HtmlSource owner) {
		this.owner = owner;
	}

	public String getPrefix() {
		return prefix;
	}

	public String getOpeningText() {
		return openingText;
	}

	public String getElementText() {
		return elementText;
	}

	public String getSuffix() {
		return suffix;
	}

	public boolean isEmpty() {
		return isEmptyDocument;
	}

	public boolean hasDoctypeFlag() {
		return hasDoctype;
	}

	/**
	 * Overrides whatever parse set. writeDocument calls this only for empty documents, passing a
	 * preference.
	 */
	public void setDoctype(boolean showImages) {
		hasDoctype = showImages;
	}

	public void parse(String source, String sourceElement) {

		Document2 doc = new MarkupParser(source, sourceElement).render();
		Doctype doctypeNode = (Doctype) doc.getDoctype();
		if (doctypeNode != null) {
			String doctypeValue = doctypeNode.getText();
			// Set true only when the doctype text contains the constant, and left false when there
			// is no doctype node.
			hasDoctype = doctypeValue.indexOf(decodeString("")) > -1;
		}

		// Need to establish a place holder for the sub-elements.
		ArrayList tagNames = new ArrayList();
		// Elements of two tag names are gathered into one list so that blank ones can be handled
		// together.
		NodeList list = doc.getElementsByTagName("");
		tagNames.addAll(((ElementList) list).toList());

		list = doc.getElementsByTagName(decodeString(""));
		tagNames.addAll(((ElementList) list).toList());

		for (int i = 0; i < tagNames.size(); i++) {
			ElementNode tag = (ElementNode) tagNames.get(i);
			String name = tag.getText();
			// An element whose text is only whitespace after normalizing gets a new child element,
			// so it is not left empty.
			if (Escaper.normalize(name).trim().length() == 0) {
				tag.appendChild(doc.createElement(decodeString("")));
			}
		}

		// For each tag name in attributeMap, every element of that name has its mapped attribute
		// escaped. ContentFilter and HtmlSource.getAttributeValue apply the reverse through
		// unescapeValue.
		Iterator it = HtmlSource.attributeMap.keySet().iterator();
		while (it.hasNext()) {
			String tagName = (String) it.next();

			NodeList nodes = doc.getElementsByTagName(tagName);
			for (int i = 0; i < nodes.getLength(); i++) {
				ElementNode node = (ElementNode) nodes.item(i);

				String attrName = (String) HtmlSource.attributeMap.get(tagName);
				String value = node.getAttribute(attrName);

				node.setAttribute(attrName, owner.escapeValue(value));
			}
		}

		// Only the first match, item 0, is treated as the content element.
		NodeList nodes = doc.getElementsByTagName(decodeString(""));
		if (nodes.getLength() == 0) {
			isEmptyDocument = true;

			prefix = "";
			suffix = "";
			elementText = doc.getSource();
		} else {
			isEmptyDocument = false;

			ElementNode contentNode = (ElementNode) nodes.item(0);
			// prefix is everything in the original source before the content element's start tag.
			prefix = sourceElement.substring(0, contentNode.getStartTag().start);

			nodes = doc.getElementsByTagName(decodeString(""));
			// With exactly one outer element, its own tags are dropped but its content is kept.
			// For example, if the outer start tag begins at 10, its end tag ends at 40 and the
			// content starts at 50, the result is chars 0–9, then the outer content, then chars
			// 40–49. With zero outer elements, or more than one, openingText equals prefix.
			if (nodes.getLength() == 1) {
				ElementNode outerNode = (ElementNode) nodes.item(0);
				String leadingPart = sourceElement.substring(0, outerNode.getStartTag().start);
				String outerContent = outerNode.getContent();
				String trailingPart = sourceElement.substring(outerNode.getEndTag().end, contentNode.getStartTag().start);
				openingText = leadingPart + outerContent + trailingPart;
			} else {
				openingText = prefix;
			}

			// Without an end tag the suffix is empty. Otherwise it is everything after that end
			// tag.
			if (contentNode.getEndTag() == null) {
				suffix = "";
			} else {
				suffix = sourceElement.substring(contentNode.getEndTag().end);
			}

			// Taken from the modified tree, so it includes the placeholders and escaped values
			// added above.
			elementText = contentNode.getContent();
		}
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(String value) {
		// Uses the same five-position XOR scheme with keys 73, 56, 73, 63 and 42.
		char[] chars = value.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++) {
			char c = chars[i];

			int x;
			switch (i % 5) {
			case 0:
				x = 73;
				break;
			case 1:
				x = 56;
				break;
			case 2:
				x = 73;
				break;
			case 3:
				x = 63;
				break;
			default:
				x = 42;
			}

			c ^= x;
			chars[i] = c;
		}
		
		return new String(chars);
	}
}
