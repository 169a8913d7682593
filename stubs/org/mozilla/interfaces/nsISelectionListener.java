/* Stand-in for the Gecko engine (JavaXPCOM interface nsISelectionListener): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsISelectionListener extends nsISupports {
    void notifySelectionChanged(nsIDOMDocument doc, nsISelection sel, short reason);
}
