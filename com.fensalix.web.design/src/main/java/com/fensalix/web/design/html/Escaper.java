package com.fensalix.web.design.html;

import java.io.PrintStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNamedNodeMap;
import org.mozilla.interfaces.nsIDOMNode;

/**
 * Escaping of the text that markup keeps in comments, attribute values and placeholder tags, and the
 * helpers the editor engine uses on the nodes of the edited document.
 */
public class Escaper {

	public static boolean skip;
	public static boolean counting;
	public static boolean aborted;

	/** Tags without an end tag: they never become the element that the following nodes go into. */
	public static String[] blockTags = { "area", "base", "basefont", "br", "col", "frame", "hr", "img",
			"input", "isindex", "link", "meta", "param" };

	static final String[] inlineTags = { "a", "abbr", "acronym", "b", "basefont", "bdo", "big", "br", "cite",
			"code", "dfn", "em", "font", "i", "img", "input", "kbd", "label", "q", "s", "samp", "select",
			"small", "span", "strike", "strong", "sub", "sup", "textarea", "tt", "u", "var" };

	/** The interface id of nsIDOMElement. */
	public static final String ELEMENT_IID = nsIDOMElement.NS_IDOMELEMENT_IID;

	/** Makes text safe inside a comment or an attribute value of markup. */
	public static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String unescape(String text) {
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}

	/** Encodes any text into a value without quotes, markup or entity characters. */
	public static String encodeValue(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8);
	}

	public static String decodeValue(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}

	/** Encodes any text into letters, digits and '_' sequences, usable as a name. */
	public static String encodeName(String text) {
		StringBuilder out = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c < 128 && Character.isLetterOrDigit(c)) {
				out.append(c);
			} else {
				out.append('_').append(String.format("%04x", (int) c));
			}
		}
		return out.toString();
	}

	/** Collapses each run of white space to one space and trims the ends. */
	public static String normalize(String text) {
		return text.replaceAll("\\s+", " ").trim();
	}

	static nsIDOMElement asElement(nsIDOMNode node) {
		return (nsIDOMElement) node.queryInterface(ELEMENT_IID);
	}

	static boolean contains(String[] tags, String tag) {
		for (String t : tags) {
			if (t.equalsIgnoreCase(tag)) return true;
		}
		return false;
	}

	public static boolean hasTag(nsIDOMNode node, String tag) {
		return node.getNodeType() == nsIDOMNode.ELEMENT_NODE && node.getNodeName().equalsIgnoreCase(tag);
	}

	/** Text and other non-element nodes count as inline content. */
	public static boolean isInline(nsIDOMNode node) {
		return node.getNodeType() != nsIDOMNode.ELEMENT_NODE || contains(inlineTags, node.getNodeName());
	}

	/** The node itself or its nearest ancestor with the given tag, or null. */
	public static nsIDOMElement findAncestor(nsIDOMNode node, String tag) {
		for (; node != null; node = node.getParentNode()) {
			if (hasTag(node, tag)) return asElement(node);
		}
		return null;
	}

	/** The node itself or its nearest ancestor that is a block element, or null. */
	public static nsIDOMElement findBlockElement(nsIDOMNode node) {
		for (; node != null; node = node.getParentNode()) {
			if (node.getNodeType() == nsIDOMNode.ELEMENT_NODE && !isInline(node)) return asElement(node);
		}
		return null;
	}

	public static int indexInParent(nsIDOMNode node) {
		nsIDOMNode parent = node.getParentNode();
		if (parent == null) return -1;
		int index = 0;
		for (nsIDOMNode child = parent.getFirstChild(); child != node; child = child.getNextSibling()) {
			index++;
		}
		return index;
	}

	public static boolean isEmpty(nsIDOMElement element) {
		return !element.hasChildNodes();
	}

	/** Holds nothing visible: white space, line breaks and elements (not images...) blank themselves. */
	public static boolean isBlank(nsIDOMElement element) {
		for (nsIDOMNode child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			short type = child.getNodeType();
			if (type == nsIDOMNode.TEXT_NODE) {
				if (normalize(child.getNodeValue()).length() != 0) return false;
			} else if (type != nsIDOMNode.ELEMENT_NODE
					|| !(hasTag(child, "br") || !contains(blockTags, child.getNodeName()) && isBlank(asElement(child)))) {
				return false;
			}
		}
		return true;
	}

	/** Merges adjacent text nodes and drops empty ones. */
	public static void normalizeElement(nsIDOMElement element) {
		element.normalize();
	}

	/** Gives an empty element a line break, so that it keeps its height and takes the caret. */
	public static void fillEmpty(nsIDOMElement element) {
		if (isEmpty(element)) {
			element.appendChild(element.getOwnerDocument().createElement("br"));
		}
	}

	/** Removes the empty text and the empty inline elements that splitting a block leaves, then fills it. */
	public static void cleanUpBlock(nsIDOMElement block) {
		removeEmpty(block);
		fillEmpty(block);
	}

	static void removeEmpty(nsIDOMNode parent) {
		nsIDOMNode child = parent.getFirstChild();
		while (child != null) {
			nsIDOMNode next = child.getNextSibling();
			boolean container = child.getNodeType() == nsIDOMNode.ELEMENT_NODE && isInline(child)
					&& !contains(blockTags, child.getNodeName());
			if (container) removeEmpty(child);
			if (container ? !child.hasChildNodes()
					: child.getNodeType() == nsIDOMNode.TEXT_NODE && child.getNodeValue().length() == 0) {
				parent.removeChild(child);
			}
			child = next;
		}
	}

	/** Writes the document as markup. */
	public static void print(PrintStream out, nsIDOMDocument document) {
		StringBuilder markup = new StringBuilder();
		appendMarkup(markup, document);
		out.println(markup);
	}

	static void appendMarkup(StringBuilder out, nsIDOMNode node) {
		switch (node.getNodeType()) {
		case nsIDOMNode.ELEMENT_NODE:
			String tag = node.getNodeName().toLowerCase();
			out.append('<').append(tag);
			nsIDOMNamedNodeMap attributes = asElement(node).getAttributes();
			for (long i = 0; i < attributes.getLength(); i++) {
				nsIDOMNode a = attributes.item(i);
				out.append(' ').append(a.getNodeName()).append("=\"").append(escape(a.getNodeValue())).append('"');
			}
			out.append('>');
			if (contains(blockTags, tag)) return;
			appendChildren(out, node);
			out.append("</").append(tag).append('>');
			break;
		case nsIDOMNode.TEXT_NODE:
			out.append(escape(node.getNodeValue()));
			break;
		case nsIDOMNode.COMMENT_NODE:
			out.append("<!--").append(node.getNodeValue()).append("-->");
			break;
		default:
			appendChildren(out, node);
		}
	}

	static void appendChildren(StringBuilder out, nsIDOMNode node) {
		for (nsIDOMNode child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			appendMarkup(out, child);
		}
	}
}
