/*
 * Base of the parsed markup tree. Each node keeps a parent pointer and an ElementList of children,
 * and subclasses render themselves through getSource; container nodes build that source by joining
 * their children's source in childSource. appendChild links a child under this node. Each other
 * org.w3c.dom.Node method declared in this class throws a NOT_SUPPORTED_ERR DOMException, so
 * callers can use only the parent, the child list, the node type and the source and text
 * accessors.
 */
package com.fensalix.web.design.html.c;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.UserDataHandler;

/**
 * The base of the nodes {@link MarkupParser} builds: a node with its parent and children, which writes
 * itself back as markup. The static flag {@link #enabled} stays false.
 */
public abstract class Constants implements Node {

	public static boolean enabled;

	/**
	 * Set by appendChild. It stays null for a node that was never appended, and getParentNode
	 * returns it as it is.
	 */
	Constants parent;
	/**
	 * Final, so one list object serves for the node's whole life: a NodeList taken from
	 * getChildNodes sees later appends, and also the in-place clear done by
	 * ElementNode.setContent.
	 */
	final ElementList children = new ElementList();

	/** The node's markup as it is now. */
	public abstract String getSource();

	/**
	 * Each subclass decides what counts as text: PlainText returns its own text, ElementNode
	 * gathers it from its text and element children, and Document2 returns its full source.
	 */
	public abstract String getText();

	/**
	 * Joins the children's source in list order and returns an empty string when there are no
	 * children. The cast holds because appendChild only lets Constants instances in.
	 */
	String childSource() {
		StringBuilder out = new StringBuilder();
		for (Node child : children.nodes) {
			out.append(((Constants) child).getSource());
		}
		return out.toString();
	}

	public Node getParentNode() {
		return parent;
	}

	public NodeList getChildNodes() {
		return children;
	}

	public boolean hasChildNodes() {
		return children.getLength() > 0;
	}

	/**
	 * The cast runs first, so a Node that is not a Constants throws ClassCastException before the
	 * list changes. The child is not removed from a previous parent: appending it twice leaves it
	 * in both lists, with parent pointing at the last one.
	 */
	public Node appendChild(Node child) {
		((Constants) child).parent = this;
		children.nodes.add(child);
		return child;
	}

	/**
	 * Returns a new DOMException with NOT_SUPPORTED_ERR and no message. Callers throw it, so every
	 * stub below fails the same way.
	 */
	static DOMException unsupported() {
		return new DOMException(DOMException.NOT_SUPPORTED_ERR, null);
	}

	/**
	 * Every method from here to the end of the class throws unsupported(); none of them reads or
	 * changes the tree.
	 */
	public String getNodeName() { throw unsupported(); }
	public String getNodeValue() { throw unsupported(); }
	public void setNodeValue(String v) { throw unsupported(); }
	public Node getFirstChild() { throw unsupported(); }
	public Node getLastChild() { throw unsupported(); }
	public Node getPreviousSibling() { throw unsupported(); }
	public Node getNextSibling() { throw unsupported(); }
	public NamedNodeMap getAttributes() { throw unsupported(); }
	public Document getOwnerDocument() { throw unsupported(); }
	public Node insertBefore(Node n, Node ref) { throw unsupported(); }
	public Node replaceChild(Node n, Node old) { throw unsupported(); }
	public Node removeChild(Node old) { throw unsupported(); }
	public Node cloneNode(boolean deep) { throw unsupported(); }
	public void normalize() { throw unsupported(); }
	public boolean isSupported(String feature, String version) { throw unsupported(); }
	public String getNamespaceURI() { throw unsupported(); }
	public String getPrefix() { throw unsupported(); }
	public void setPrefix(String prefix) { throw unsupported(); }
	public String getLocalName() { throw unsupported(); }
	public boolean hasAttributes() { throw unsupported(); }
	public String getBaseURI() { throw unsupported(); }
	public short compareDocumentPosition(Node other) { throw unsupported(); }
	public String getTextContent() { throw unsupported(); }
	public void setTextContent(String text) { throw unsupported(); }
	public boolean isSameNode(Node other) { throw unsupported(); }
	public String lookupPrefix(String uri) { throw unsupported(); }
	public boolean isDefaultNamespace(String uri) { throw unsupported(); }
	public String lookupNamespaceURI(String prefix) { throw unsupported(); }
	public boolean isEqualNode(Node other) { throw unsupported(); }
	public Object getFeature(String feature, String version) { throw unsupported(); }
	public Object setUserData(String key, Object data, UserDataHandler handler) { throw unsupported(); }
	public Object getUserData(String key) { throw unsupported(); }
}
