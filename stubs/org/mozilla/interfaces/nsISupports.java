/* Stand-in for the Gecko engine (JavaXPCOM interface nsISupports): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsISupports {
    nsISupports queryInterface(String iid);
}
