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
        
        // A document fragment: remove each of its child nodes from its current parent.
        if (node.getNodeType() == 11) {
            nsIDOMNodeList l = node.getChildNodes();
            for (int e = 0; e < l.getLength(); e++)
            {
                nsIDOMNode n = l.item(e);
                nsIDOMNode p = n.getParentNode();
                p.removeChild(n);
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
