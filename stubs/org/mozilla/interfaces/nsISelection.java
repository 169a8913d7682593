/* Stand-in for the Gecko engine (JavaXPCOM interface nsISelection): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsISelection extends nsISupports {
    boolean getIsCollapsed();
    nsIDOMNode getFocusNode();
    int getFocusOffset();
    int getRangeCount();
    nsIDOMRange getRangeAt(int index);
    void removeAllRanges();
    void addRange(nsIDOMRange range);
    void deleteFromDocument();
}
