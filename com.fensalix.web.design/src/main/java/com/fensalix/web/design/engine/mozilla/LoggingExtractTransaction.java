/*
 * Cuts a DOM range's contents into a fragment as an undoable transaction, and exposes that
 * fragment to package callers through getExtracted. doTransaction records the range boundaries and
 * then extracts. undoTransaction reinserts the fragment and writes the whole editor document to
 * standard output through Escaper.print. redoTransaction restores the recorded boundaries and
 * extracts again.
 */
package com.fensalix.web.design.engine.mozilla;

import com.fensalix.web.design.html.Escaper;

import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsITransaction;
import org.mozilla.xpcom.Mozilla;

public class LoggingExtractTransaction implements nsITransaction {

    MozillaEditorPanel engine;
    nsIDOMRange range;
    nsIDOMDocumentFragment extracted;
    nsIDOMNode startNode;
    nsIDOMNode endNode;
    int startOffset;
    int endOffset;

    public LoggingExtractTransaction(MozillaEditorPanel engine, nsIDOMRange range) {
        this.engine = engine;
        this.range = range;
    }

    /**
     * Returns null until doTransaction has run; after that, it returns the fragment from the most
     * recent extraction.
     */
    nsIDOMDocumentFragment getExtracted() {
        return extracted;
    }

    public void doTransaction() {

        // These are read before extractContents, which collapses the range.
        startNode = range.getStartContainer();
        endNode = range.getEndContainer();
        startOffset = range.getStartOffset();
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

        // Inserting moves the fragment's children into the document and leaves the fragment empty,
        // so a second undo without a redo in between inserts nothing.
        range.insertNode(extracted);
        // Dump the restored document
        System.out.println(xorDecode(""));
        Escaper.print(System.out, engine.getEditor().getDocument());

    }

    public nsISupports queryInterface(String aIID) {
        return Mozilla.queryInterface(this, aIID);
    }

    /**
     * XORs each character with a five-entry key chosen by position modulo 5; for example, index 7
     * uses key[2], which is 59. Applying it twice returns the input.
     */
    private static String xorDecode(String in) {
        char[] chars = in.toCharArray();
        int[] key = {86, 82, 59, 95, 109};
        int len = chars.length;
        for(int e = 0; e < len; e++) {
            int p = e % key.length;
            chars[e] = (char)(chars[e] ^ key[p]);
        }
        return new String(chars);
    }

}
