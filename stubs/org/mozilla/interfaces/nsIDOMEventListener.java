/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMEventListener): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMEventListener extends nsISupports {
    void handleEvent(nsIDOMEvent event);
}
