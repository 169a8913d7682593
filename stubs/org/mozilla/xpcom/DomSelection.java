/* Stand-in for the Gecko engine: the window's selection, a list of DOM ranges that tells its listeners of changes. */
package org.mozilla.xpcom;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.interfaces.*;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;

class DomSelection implements nsISelection, nsISelectionPrivate {
    private final DomNode document;
    final List<DomRange> ranges = new ArrayList<>();
    private final List<nsISelectionListener> listeners = new ArrayList<>();

    DomSelection(DomNode document) {
        this.document = document;
    }

    public nsISupports queryInterface(String iid) {
        return this;
    }

    public boolean getIsCollapsed() {
        return ranges.isEmpty() || ranges.size() == 1 && ranges.get(0).range.getCollapsed();
    }

    public nsIDOMNode getFocusNode() {
        return ranges.isEmpty() ? null : last().getEndContainer();
    }

    public int getFocusOffset() {
        return ranges.isEmpty() ? 0 : last().getEndOffset();
    }

    private DomRange last() {
        return ranges.get(ranges.size() - 1);
    }

    public int getRangeCount() {
        return ranges.size();
    }

    public nsIDOMRange getRangeAt(int index) {
        if (index < 0 || index >= ranges.size()) throw new XPCOMException("no range " + index);
        return ranges.get(index);
    }

    public void removeAllRanges() {
        ranges.clear();
        changed();
    }

    public void addRange(nsIDOMRange range) {
        ranges.add((DomRange) range);
        changed();
    }

    public void deleteFromDocument() {
        for (DomRange r : ranges) r.range.deleteContents();
        changed();
    }

    public void addSelectionListener(nsISelectionListener listener) {
        listeners.add(listener);
    }

    /** Places the selection on the given node: collapsed at its start, or around all its children. */
    void select(Node node, boolean contents) {
        Range r = ((DocumentRange) node.getOwnerDocument()).createRange();
        r.selectNodeContents(node);
        if (!contents) r.collapse(true);
        ranges.clear();
        ranges.add(new DomRange(r));
        changed();
    }

    void changed() {
        for (nsISelectionListener l : new ArrayList<>(listeners)) {
            // The reason is always 0, the engine's no-reason value, while the engine reports flags
            // for drag, mouse, key or select-all changes.
            l.notifySelectionChanged(document, this, (short) 0);
        }
    }
}
