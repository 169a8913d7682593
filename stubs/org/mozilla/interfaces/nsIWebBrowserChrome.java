/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebBrowserChrome): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebBrowserChrome extends nsISupports {
    String NS_IWEBBROWSERCHROME_IID = "nsIWebBrowserChrome";
}
