/* Stand-in for the Gecko engine (JavaXPCOM interface nsISelectionPrivate): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsISelectionPrivate extends nsISupports {
    void addSelectionListener(nsISelectionListener listener);
}
