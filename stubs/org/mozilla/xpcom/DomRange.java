/* Stand-in for the Gecko engine: a DOM range over the JDK's org.w3c.dom.ranges.Range. */
package org.mozilla.xpcom;

import org.mozilla.interfaces.*;
import org.w3c.dom.DOMException;
import org.w3c.dom.ranges.Range;
import org.w3c.dom.ranges.RangeException;

class DomRange implements nsIDOMRange {
    final Range range;

    DomRange(Range range) {
        this.range = range;
    }

    /**
     * Every iid answers this object, while the engine fails the query for an interface a range
     * does not support.
     */
    public nsISupports queryInterface(String iid) {
        return this;
    }

    public nsIDOMNode getStartContainer() {
        return DomNode.wrap(range.getStartContainer());
    }

    public nsIDOMNode getEndContainer() {
        return DomNode.wrap(range.getEndContainer());
    }

    public int getStartOffset() {
        return range.getStartOffset();
    }

    public int getEndOffset() {
        return range.getEndOffset();
    }

    public void setStart(nsIDOMNode node, int offset) {
        try { range.setStart(DomNode.unwrap(node), offset); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    public void setEnd(nsIDOMNode node, int offset) {
        try { range.setEnd(DomNode.unwrap(node), offset); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    public void setStartBefore(nsIDOMNode node) {
        try { range.setStartBefore(DomNode.unwrap(node)); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    public void setStartAfter(nsIDOMNode node) {
        try { range.setStartAfter(DomNode.unwrap(node)); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    public void setEndBefore(nsIDOMNode node) {
        try { range.setEndBefore(DomNode.unwrap(node)); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    public void setEndAfter(nsIDOMNode node) {
        try { range.setEndAfter(DomNode.unwrap(node)); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    public nsIDOMDocumentFragment extractContents() {
        try { return DomNode.wrap(range.extractContents()); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    public void insertNode(nsIDOMNode node) {
        try { range.insertNode(DomNode.unwrap(node)); } catch (RangeException | DOMException e) { throw fail(e); }
    }

    static XPCOMException fail(RuntimeException e) {
        XPCOMException x = new XPCOMException(e.getMessage());
        x.initCause(e);
        return x;
    }
}
