/*
 * Stand-in for the Gecko engine: one wrapper per node of a JDK DOM (kept in the node's user data, so
 * the same node always answers the same object). It answers every node interface the callers cast to;
 * DOM errors come back as XPCOMException, and elements answer upper-case names as in an HTML document.
 */
package org.mozilla.xpcom;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.interfaces.*;
import org.w3c.dom.Attr;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.DocumentRange;

class DomNode implements nsIDOMElement, nsIDOMDocument, nsIDOMDocumentFragment, nsIDOMAttr, nsIDOM3Node,
        nsIDOMHTMLTableRowElement, nsIDOMDocumentRange, nsIDOMEventTarget, nsIDOMDocumentEvent {
    private static final String KEY = DomNode.class.getName();
    final Node node;
    private List<nsIDOMEventListener> listeners;

    private DomNode(Node node) {
        this.node = node;
    }

    static DomNode wrap(Node node) {
        if (node == null) return null;
        DomNode w = (DomNode) node.getUserData(KEY);
        if (w == null) {
            w = new DomNode(node);
            node.setUserData(KEY, w, null);
        }
        return w;
    }

    static Node unwrap(nsIDOMNode node) {
        return node == null ? null : ((DomNode) node).node;
    }

    static XPCOMException error(DOMException e) {
        XPCOMException x = new XPCOMException(e.getMessage());
        x.initCause(e);
        return x;
    }

    public nsISupports queryInterface(String iid) {
        return this;
    }

    public short getNodeType() {
        return node.getNodeType();
    }

    public String getNodeName() {
        return node instanceof Element ? node.getNodeName().toUpperCase() : node.getNodeName();
    }

    public String getNodeValue() {
        return node.getNodeValue();
    }

    public void setNodeValue(String value) {
        try { node.setNodeValue(value); } catch (DOMException e) { throw error(e); }
    }

    public nsIDOMNode getParentNode() {
        return wrap(node.getParentNode());
    }

    public nsIDOMNode getFirstChild() {
        return wrap(node.getFirstChild());
    }

    public nsIDOMNode getNextSibling() {
        return wrap(node.getNextSibling());
    }

    public nsIDOMNodeList getChildNodes() {
        return new DomList(node.getChildNodes());
    }

    public nsIDOMDocument getOwnerDocument() {
        return wrap(node.getOwnerDocument());
    }

    public nsIDOMNode appendChild(nsIDOMNode child) {
        try { return wrap(node.appendChild(unwrap(child))); } catch (DOMException e) { throw error(e); }
    }

    public nsIDOMNode insertBefore(nsIDOMNode child, nsIDOMNode ref) {
        try { return wrap(node.insertBefore(unwrap(child), unwrap(ref))); } catch (DOMException e) { throw error(e); }
    }

    public nsIDOMNode removeChild(nsIDOMNode child) {
        try { return wrap(node.removeChild(unwrap(child))); } catch (DOMException e) { throw error(e); }
    }

    public boolean hasChildNodes() {
        return node.hasChildNodes();
    }

    public void normalize() {
        node.normalize();
    }

    public String getTagName() {
        return getNodeName();
    }

    public String getAttribute(String name) {
        Element e = (Element) node;
        return e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    public void setAttribute(String name, String value) {
        try { ((Element) node).setAttribute(name, value); } catch (DOMException e) { throw error(e); }
    }

    public void removeAttribute(String name) {
        try { ((Element) node).removeAttribute(name); } catch (DOMException e) { throw error(e); }
    }

    /** HTML names match in any case; "*" matches every element. */
    public nsIDOMNodeList getElementsByTagName(String name) {
        List<Node> found = new ArrayList<>();
        collect(node, name, found);
        return new DomList(found);
    }

    static void collect(Node parent, String name, List<Node> found) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                if (name.equals("*") || n.getNodeName().equalsIgnoreCase(name)) found.add(n);
                collect(n, name, found);
            }
        }
    }

    public nsIDOMNamedNodeMap getAttributes() {
        return new DomList(node.getAttributes());
    }

    public String getName() {
        return ((Attr) node).getName();
    }

    public void setTextContent(String text) {
        try { node.setTextContent(text); } catch (DOMException e) { throw error(e); }
    }

    public nsIDOMHTMLCollection getCells() {
        List<Node> cells = new ArrayList<>();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equalsIgnoreCase("td") || n.getNodeName().equalsIgnoreCase("th")) cells.add(n);
        }
        return new DomList(cells);
    }

    public nsIDOMElement createElement(String tag) {
        try { return wrap(((Document) node).createElement(tag.toLowerCase())); } catch (DOMException e) { throw error(e); }
    }

    public nsIDOMRange createRange() {
        return new DomRange(((DocumentRange) node).createRange());
    }

    /**
     * The type is ignored and a key event always comes back, while the engine builds an event of
     * the named kind and fails for an unknown type.
     */
    public nsIDOMEvent createEvent(String type) {
        return new DomEvent();
    }

    /** Event types are hidden strings in the callers, so every listener hears every event. */
    public void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture) {
        // The capture flag is ignored, and the same listener added twice is called twice, whereas
        // the DOM keeps one registration per type, listener and capture flag.
        if (listeners == null) listeners = new ArrayList<>();
        listeners.add(listener);
    }

    /**
     * Only this node's own listeners run, in the order added; the DOM would also run listeners on
     * ancestor nodes during capture and bubbling.
     */
    public boolean dispatchEvent(nsIDOMEvent event) {
        for (nsIDOMEventListener l : listeners == null ? new ArrayList<nsIDOMEventListener>() : new ArrayList<>(listeners)) {
            l.handleEvent(event);
        }
        return !((DomEvent) event).prevented;
    }
}
