/* Stand-in for the Gecko engine (JavaXPCOM interface nsIIOService): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIIOService extends nsISupports {
    nsIURI newURI(String spec, String charset, nsIURI base);
}
