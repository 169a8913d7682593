/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDocumentStateListener): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDocumentStateListener extends nsISupports {
    void notifyDocumentCreated();
    void notifyDocumentStateChanged(boolean dirty);
    void notifyDocumentWillBeDestroyed();
}
