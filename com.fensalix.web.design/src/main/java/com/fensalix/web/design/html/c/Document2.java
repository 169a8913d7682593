/*
 * Root of the parsed tree. Its source is its children's source joined together, and it answers two
 * lookups: the first doctype child, and a depth-first search for elements by name. createElement
 * builds an element that is not attached to the tree.
 */
package com.fensalix.web.design.html.c;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** The root of the tree {@link MarkupParser} builds. */
public class Document2 extends Constants {

	public short getNodeType() {
		return DOCUMENT_NODE;
	}

	/**
	 * Looks only at direct children and returns the first one of type DOCUMENT_TYPE_NODE, or null
	 * if there is none.
	 */
	public Node getDoctype() {
		for (Node child : children.nodes) {
			if (child.getNodeType() == DOCUMENT_TYPE_NODE) return child;
		}
		return null;
	}

	/** The elements under the document with the given name, in document order. */
	public NodeList getElementsByTagName(String name) {
		ElementList found = new ElementList();
		collect(this, name, found);
		return found;
	}

	/**
	 * Pre-order recursion: an element is added before its descendants, which yields document
	 * order. The search descends only through elements, and it compares the name
	 * case-insensitively against the start tag's attributes field.
	 */
	static void collect(Constants parent, String name, ElementList found) {
		for (Node child : parent.children.nodes) {
			if (child.getNodeType() == ELEMENT_NODE) {
				if (name.equalsIgnoreCase(((ElementNode) child).start.attributes)) found.nodes.add(child);
				collect((Constants) child, name, found);
			}
		}
	}

	/**
	 * The new element has no end tag, so its getSource renders only the start tag followed by its
	 * content.
	 */
	public ElementNode createElement(String name) {
		MarkupParser.Tag tag = new MarkupParser.Tag();
		tag.attributes = name;
		return new ElementNode(tag);
	}

	public String getText() {
		return getSource();
	}

	public String getSource() {
		return childSource();
	}
}
