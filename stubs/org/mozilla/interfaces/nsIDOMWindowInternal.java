/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMWindowInternal): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMWindowInternal extends nsIDOMWindow {
    void focus();
}
