/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebNavigation): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebNavigation extends nsISupports {
    void loadURI(String uri, long flags, nsIURI referrer, nsIInputStream postData, nsIInputStream headers);
}
