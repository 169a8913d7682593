/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMEvent): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMEvent extends nsISupports {
    void preventDefault();
}
