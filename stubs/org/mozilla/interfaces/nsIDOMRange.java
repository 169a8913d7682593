/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMRange): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMRange extends nsISupports {
    nsIDOMNode getStartContainer();
    nsIDOMNode getEndContainer();
    int getStartOffset();
    int getEndOffset();
    void setStart(nsIDOMNode node, int offset);
    void setEnd(nsIDOMNode node, int offset);
    void setStartBefore(nsIDOMNode node);
    void setStartAfter(nsIDOMNode node);
    void setEndBefore(nsIDOMNode node);
    void setEndAfter(nsIDOMNode node);
    nsIDOMDocumentFragment extractContents();
    void insertNode(nsIDOMNode node);
}
