/* Stand-in for the Gecko engine (JavaXPCOM interface nsIProperties): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIProperties extends nsISupports {
    nsISupports get(String prop, String iid);
}
