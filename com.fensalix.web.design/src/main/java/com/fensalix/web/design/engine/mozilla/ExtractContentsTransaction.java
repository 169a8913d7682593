/*
 * Wraps a DOM range extraction as an undoable editor transaction. doTransaction records the
 * range's boundary points and then cuts its contents into a document fragment. undoTransaction
 * inserts that fragment back at the range. redoTransaction resets the range to the recorded
 * boundaries before extracting again.
 */
package com.fensalix.web.design.engine.mozilla;

import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsITransaction;
import org.mozilla.xpcom.Mozilla;

public class ExtractContentsTransaction implements nsITransaction {

    MozillaEditorPanel engine;
    nsIDOMRange range;
    /**
     * Holds the nodes cut out by the latest doTransaction; undo inserts it at the range's current
     * start.
     */
    nsIDOMDocumentFragment extracted;
    nsIDOMNode startNode;
    nsIDOMNode endNode;
    int startOffset;
    int endOffset;

    public ExtractContentsTransaction(MozillaEditorPanel engine, nsIDOMRange range) {
        this.engine = engine;
        this.range = range;
    }

    public void doTransaction() {

        // The boundaries are read before extractContents because extraction collapses the range,
        // and redo needs the original endpoints.
        startNode = range.getStartContainer();
        startOffset = range.getStartOffset();
        endNode = range.getEndContainer();
        endOffset = range.getEndOffset();

        extracted = range.extractContents();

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
        
        range.insertNode(extracted);

    }
    
    public nsISupports queryInterface(String aIID) {
        return Mozilla.queryInterface(this, aIID);
    }

}
