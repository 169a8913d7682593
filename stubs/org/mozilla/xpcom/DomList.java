/* Stand-in for the Gecko engine: node list, attribute map and HTML collection over a JDK DOM. */
package org.mozilla.xpcom;

import java.util.List;

import org.mozilla.interfaces.*;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DomList implements nsIDOMNodeList, nsIDOMNamedNodeMap, nsIDOMHTMLCollection {
    private final Object items;

    DomList(Object items) {
        this.items = items;
    }

    /**
     * Any iid gets this object back, whereas the engine fails a query for an interface the object
     * does not support.
     */
    public nsISupports queryInterface(String iid) {
        return this;
    }

    public long getLength() {
        if (items instanceof NodeList) return ((NodeList) items).getLength();
        if (items instanceof NamedNodeMap) return ((NamedNodeMap) items).getLength();
        return ((List<?>) items).size();
    }

    public nsIDOMNode item(long index) {
        if (index < 0 || index >= getLength()) return null;
        int i = (int) index;
        if (items instanceof NodeList) return DomNode.wrap(((NodeList) items).item(i));
        if (items instanceof NamedNodeMap) return DomNode.wrap(((NamedNodeMap) items).item(i));
        return DomNode.wrap((Node) ((List<?>) items).get(i));
    }
}
