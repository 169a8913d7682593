/*
 * Inserts a node at a DOM range as an undoable transaction and takes it out again on undo.
 * doTransaction saves the range boundaries so redoTransaction can restore them. When the node is a
 * document fragment (node type 11), its children are recorded first, because insertion moves them
 * out and leaves the fragment empty. On undo, those children are appended back into the fragment;
 * any other node is detached from its parent.
 */
package com.fensalix.web.design.engine.mozilla;

import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsITransaction;
import org.mozilla.xpcom.Mozilla;

public class InsertNodeTransaction implements nsITransaction {

    MozillaEditorPanel engine;
    nsIDOMRange range;
    nsIDOMNode node;
    nsIDOMNode startNode;
    nsIDOMNode endNode;
    int startOffset;
    int endOffset;
    /**
     * Snapshot of the fragment's children, taken before insertion. It is filled only when node is
     * a fragment, and undo reads it only in that case.
     */
    nsIDOMNode[] fragmentChildren;

    public InsertNodeTransaction(MozillaEditorPanel engine, nsIDOMRange range, nsIDOMNode node) {
        this.engine = engine;
        this.range = range;
        this.node = node;
    }

    public void doTransaction() {

        startNode = range.getStartContainer();
        startOffset = range.getStartOffset();
        endNode = range.getEndContainer();
        endOffset = range.getEndOffset();

        // A document fragment empties itself into the document: keep its children for the undo.
        if (node.getNodeType() == 11) {
            nsIDOMNodeList l = node.getChildNodes();
            // The child NodeList is live and empties once the fragment is inserted, so its items
            // are copied into a plain array first.
            fragmentChildren = new nsIDOMNode[(int) l.getLength()];
            for (int e = 0; e < fragmentChildren.length; e++)
                fragmentChildren[e] = l.item(e);
        }
        range.insertNode(node);

    }

    public boolean getIsTransient() {
        return false;
    }

    public boolean merge(nsITransaction aTransaction) {
        return false;
    }

    public void redoTransaction() {
        range.setStart(startNode, startOffset);
        range.setEnd(endNode, endOffset);
        doTransaction();
    }

    public void undoTransaction() {
        
        boolean trace = XpcomServices.trace;
        
        // A document fragment: move each of its inserted child nodes back into it.
        if (node.getNodeType() == 11) {
            for (int e = 0; e < fragmentChildren.length; e++)
            {
                nsIDOMNode n = fragmentChildren[e];
                node.appendChild(n);
                if(trace) return;
            }
            if(!trace) return;
        }
        
        // We get the parent node of the inserted node.
        nsIDOMNode parent = node.getParentNode();
        // We remove the inserted node.
        parent.removeChild(node);

    }
    
    public nsISupports queryInterface(String aIID) {
        return Mozilla.queryInterface(this, aIID);
    }

}
