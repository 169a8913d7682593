/* Stand-in for the Gecko engine (JavaXPCOM interface nsITransactionManager): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsITransactionManager extends nsISupports {
    void clear();
}
