/* Stand-in for the Gecko engine (JavaXPCOM interface nsIEditor): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIEditor extends nsISupports {
    nsISelection getSelection();
    nsIDOMDocument getDocument();
    void beginTransaction();
    void endTransaction();
    void doTransaction(nsITransaction t);
    nsITransactionManager getTransactionManager();
    void incrementModificationCount(int n);
    void resetModificationCount();
    boolean getDocumentModified();
    String outputToString(String formatType, long flags);
    void addDocumentStateListener(nsIDocumentStateListener listener);
}
