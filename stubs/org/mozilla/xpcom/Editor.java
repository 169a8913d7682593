/*
 * Stand-in for the Gecko engine: the HTML editor of one loaded document. Edits work on the JDK DOM,
 * transactions run and are kept for undo, the modification count tells the document state listeners
 * and the command observers, and output is serialised through jsoup.
 */
package org.mozilla.xpcom;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Entities;
import org.mozilla.interfaces.*;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ranges.DocumentRange;
import org.w3c.dom.ranges.Range;
import org.w3c.dom.ranges.RangeException;

class Editor implements nsIEditor, nsIHTMLEditor, nsITableEditor, nsIEditorStyleSheets, nsIHTMLInlineTableEditor,
        nsITransactionManager {
    private final WebBrowser browser;
    final List<nsITransaction> undoStack = new ArrayList<>();
    private final List<nsIDocumentStateListener> stateListeners = new ArrayList<>();
    final Map<String, Boolean> styleSheets = new LinkedHashMap<>();
    private int modificationCount;
    private int batchDepth;
    private boolean batchChanged;
    boolean cssEnabled;
    boolean inlineTableEditing = true;

    Editor(WebBrowser browser) {
        this.browser = browser;
    }

    private Document doc() {
        return (Document) browser.document.node;
    }

    /**
     * Any interface ID gives back this object, unlike Gecko, which fails with NS_NOINTERFACE for
     * an interface the editor does not implement.
     */
    public nsISupports queryInterface(String iid) {
        return this;
    }

    public nsISelection getSelection() {
        return browser.selection;
    }

    public nsIDOMDocument getDocument() {
        return browser.document;
    }

    /**
     * In this stub a batch only holds back the command observer notification until the outermost
     * end; unlike Gecko, the transactions done inside it are not merged into one undo step.
     */
    public void beginTransaction() {
        batchDepth++;
    }

    public void endTransaction() {
        if (batchDepth > 0 && --batchDepth == 0 && batchChanged) {
            batchChanged = false;
            browser.notifyObservers();
        }
    }

    public void doTransaction(nsITransaction t) {
        t.doTransaction();
        undoStack.add(t);
        incrementModificationCount(1);
    }

    public nsITransactionManager getTransactionManager() {
        return this;
    }

    public void clear() {
        undoStack.clear();
    }

    public void incrementModificationCount(int n) {
        boolean wasDirty = modificationCount != 0;
        modificationCount += n;
        boolean dirty = modificationCount != 0;
        if (dirty != wasDirty) {
            for (nsIDocumentStateListener l : new ArrayList<>(stateListeners)) l.notifyDocumentStateChanged(dirty);
        }
        if (batchDepth > 0) batchChanged = true;
        else browser.notifyObservers();
    }

    public void resetModificationCount() {
        incrementModificationCount(-modificationCount);
    }

    public boolean getDocumentModified() {
        return modificationCount != 0;
    }

    public void addDocumentStateListener(nsIDocumentStateListener listener) {
        stateListeners.add(listener);
    }

    /** Flags as the engine's encoder: 2 formatted, 4 raw, 0x10000 HTML entities for non-ASCII text. */
    public String outputToString(String formatType, long flags) {
        // The formatType argument is ignored and markup is always returned, unlike Gecko, which
        // gives plain text for "text/plain".
        org.jsoup.nodes.Document out = new org.jsoup.nodes.Document("");
        copy(doc(), out);
        out.outputSettings().prettyPrint((flags & 2) != 0 && (flags & 4) == 0).escapeMode(Entities.EscapeMode.base)
                .charset((flags & 0x10000) != 0 ? StandardCharsets.US_ASCII : StandardCharsets.UTF_8);
        return out.outerHtml();
    }

    private static void copy(Node from, org.jsoup.nodes.Element to) {
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            switch (n.getNodeType()) {
            case Node.ELEMENT_NODE:
                org.jsoup.nodes.Element e = new org.jsoup.nodes.Element(n.getNodeName().toLowerCase());
                for (int i = 0; i < n.getAttributes().getLength(); i++) {
                    Node a = n.getAttributes().item(i);
                    e.attr(a.getNodeName(), a.getNodeValue());
                }
                to.appendChild(e);
                copy(n, e);
                break;
            case Node.TEXT_NODE:
            case Node.CDATA_SECTION_NODE:
                to.appendChild(to.normalName().equals("style") || to.normalName().equals("script")
                        ? new org.jsoup.nodes.DataNode(n.getNodeValue()) : new org.jsoup.nodes.TextNode(n.getNodeValue()));
                break;
            case Node.COMMENT_NODE:
                to.appendChild(new org.jsoup.nodes.Comment(n.getNodeValue()));
                break;
            case Node.DOCUMENT_TYPE_NODE:
                DocumentType t = (DocumentType) n;
                to.appendChild(new org.jsoup.nodes.DocumentType(t.getName(), nonNull(t.getPublicId()), nonNull(t.getSystemId())));
                break;
            default:
            }
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public void updateBaseURL() {
        if (browser.currentURI != null) doc().setDocumentURI(browser.currentURI.name);
    }

    private Range range() {
        if (browser.selection.ranges.isEmpty()) browser.selection.select(body(), false);
        return browser.selection.ranges.get(0).range;
    }

    Node body() {
        Node body = doc().getElementsByTagName("body").item(0);
        return body != null ? body : doc().getDocumentElement();
    }

    /** The innermost element around the node (itself included) with the tag, and the attribute value if one is named. */
    private static Element around(Node n, String tag, String attr, String value) {
        for (; n != null; n = n.getParentNode()) {
            if (n instanceof Element && n.getNodeName().equalsIgnoreCase(tag)) {
                Element e = (Element) n;
                if (attr == null || attr.isEmpty() || e.hasAttribute(attr) && (value == null || value.isEmpty() || value.equals(e.getAttribute(attr)))) return e;
            }
        }
        return null;
    }

    public void setInlineProperty(nsIAtom property, String attribute, String value) {
        try {
            for (DomRange r : new ArrayList<>(browser.selection.ranges)) {
                // A collapsed range is skipped, whereas Gecko keeps the style for the next typed
                // text; the element is also always a tag even with CSS enabled, and the edit adds
                // nothing to the undo stack.
                if (r.range.getCollapsed()) continue;
                Element e = doc().createElement(((Named) property).name.toLowerCase());
                if (attribute != null && !attribute.isEmpty()) e.setAttribute(attribute, value);
                r.range.surroundContents(e);
            }
        } catch (DOMException | RangeException e) {
            throw DomRange.fail(e);
        }
        incrementModificationCount(1);
    }

    public void getInlineProperty(nsIAtom property, String attribute, String value, boolean[] first, boolean[] any, boolean[] all) {
        String tag = ((Named) property).name;
        first[0] = any[0] = all[0] = false;
        for (DomRange r : browser.selection.ranges) {
            boolean start = around(r.range.getStartContainer(), tag, attribute, value) != null;
            boolean end = around(r.range.getEndContainer(), tag, attribute, value) != null;
            if (r == browser.selection.ranges.get(0)) {
                first[0] = start;
                all[0] = true;
            }
            any[0] |= start || end;
            all[0] &= start && end;
        }
    }

    public void removeInlineProperty(nsIAtom property, String attribute) {
        String tag = ((Named) property).name;
        for (DomRange r : new ArrayList<>(browser.selection.ranges)) {
            for (Node at : new Node[] {r.range.getStartContainer(), r.range.getEndContainer()}) {
                Element e = around(at, tag, attribute, null);
                if (e == null) continue;
                if (attribute != null && !attribute.isEmpty()) {
                    e.removeAttribute(attribute);
                } else {
                    while (e.getFirstChild() != null) e.getParentNode().insertBefore(e.getFirstChild(), e);
                    e.getParentNode().removeChild(e);
                }
            }
        }
        incrementModificationCount(1);
    }

    public void insertHTML(String html) {
        Document parsed = WebBrowser.parse(html);
        DocumentFragment fragment = doc().createDocumentFragment();
        Node from = parsed.getElementsByTagName("body").item(0);
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling()) {
            fragment.appendChild(doc().importNode(n, true));
        }
        insert(fragment, true);
    }

    private void insert(Node node, boolean deleteSelection) {
        try {
            Range r = range();
            if (deleteSelection) r.deleteContents();
            Node last = node instanceof DocumentFragment ? node.getLastChild() : node;
            r.insertNode(node);
            if (last != null && last.getParentNode() != null) {
                r.setStartAfter(last);
                r.collapse(true);
            }
        } catch (DOMException | RangeException e) {
            throw DomRange.fail(e);
        }
        browser.selection.changed();
        incrementModificationCount(1);
    }

    /** Gecko's empty tag name asks for any element; the selection must hold exactly that element. */
    public nsIDOMElement getSelectedElement(String tag) {
        if (browser.selection.ranges.isEmpty()) return null;
        Range r = browser.selection.ranges.get(0).range;
        Node c = r.getStartContainer();
        if (c != r.getEndContainer() || r.getEndOffset() != r.getStartOffset() + 1) return null;
        Node n = c.getChildNodes().item(r.getStartOffset());
        if (!(n instanceof Element) || !tag.isEmpty() && !n.getNodeName().equalsIgnoreCase(tag)) return null;
        return DomNode.wrap(n);
    }

    public nsIDOMElement createElementWithDefaults(String tag) {
        // No default attributes are added, unlike Gecko, which gives some tags, such as a table,
        // default attributes.
        return browser.document.createElement(tag);
    }

    public void insertElementAtSelection(nsIDOMElement element, boolean deleteSelection) {
        insert(DomNode.unwrap(element), deleteSelection);
    }

    public void insertLinkAroundSelection(nsIDOMElement anchor) {
        if (browser.selection.getIsCollapsed()) return;
        try {
            range().surroundContents(doc().importNode(DomNode.unwrap(anchor), false));
        } catch (DOMException | RangeException e) {
            throw DomRange.fail(e);
        }
        incrementModificationCount(1);
    }

    public void rebuildDocumentFromSource(String html) {
        browser.replaceContent(WebBrowser.parse(html));
        incrementModificationCount(1);
    }

    public void setIsCSSEnabled(boolean enabled) {
        cssEnabled = enabled;
    }

    private Element around(String tag) {
        return around(DomNode.unwrap(browser.selection.getFocusNode()), tag, null, null);
    }

    private Element cell() {
        Element td = around("td");
        return td != null ? td : around("th");
    }

    public void deleteTableCell(int n) {
        Element cell = cell();
        if (cell == null) return;
        Node row = cell.getParentNode();
        for (Node c = cell; c != null && n-- > 0;) {
            Node next = c.getNextSibling();
            while (next != null && !(next instanceof Element)) next = next.getNextSibling();
            row.removeChild(c);
            c = next;
        }
        if (DomNode.wrap(row).getCells().getLength() == 0) row.getParentNode().removeChild(row);
        incrementModificationCount(1);
    }

    public void deleteTableColumn(int n) {
        Element cell = cell();
        if (cell == null) return;
        Element table = around(cell, "table", null, null);
        int column = index(cell);
        List<Node> rows = new ArrayList<>();
        DomNode.collect(table, "tr", rows);
        for (Node row : rows) {
            nsIDOMHTMLCollection cells = DomNode.wrap(row).getCells();
            List<Node> gone = new ArrayList<>();
            for (int i = column; i < column + n && i < cells.getLength(); i++) gone.add(DomNode.unwrap(cells.item(i)));
            for (Node c : gone) row.removeChild(c);
        }
        incrementModificationCount(1);
    }

    private static int index(Element cell) {
        nsIDOMHTMLCollection cells = DomNode.wrap(cell.getParentNode()).getCells();
        for (int i = 0; i < cells.getLength(); i++) if (DomNode.unwrap(cells.item(i)) == cell) return i;
        return 0;
    }

    public void deleteTableRow(int n) {
        Element row = around("tr");
        if (row == null) return;
        for (Node r = row; r != null && n-- > 0;) {
            Node next = r.getNextSibling();
            while (next != null && !next.getNodeName().equalsIgnoreCase("tr")) next = next.getNextSibling();
            r.getParentNode().removeChild(r);
            r = next;
        }
        incrementModificationCount(1);
    }

    public void addOverrideStyleSheet(String url) {
        // This stub only records the URL; unlike Gecko, no style sheet is loaded or applied to the
        // document.
        styleSheets.put(url, true);
    }

    public void enableStyleSheet(String url, boolean enable) {
        styleSheets.put(url, enable);
    }

    public void setInlineTableEditingEnabled(boolean enabled) {
        // Only the flag is stored; unlike Gecko, no inline table editing controls are shown.
        inlineTableEditing = enabled;
    }
}
