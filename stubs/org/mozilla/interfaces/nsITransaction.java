/* Stand-in for the Gecko engine (JavaXPCOM interface nsITransaction): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsITransaction extends nsISupports {
    void doTransaction();
    void undoTransaction();
    void redoTransaction();
    boolean getIsTransient();
    boolean merge(nsITransaction other);
}
