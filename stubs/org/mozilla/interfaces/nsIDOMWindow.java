/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMWindow): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMWindow extends nsISupports {
    nsIDOMDocument getDocument();
}
