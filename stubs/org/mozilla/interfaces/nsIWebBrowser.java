/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebBrowser): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebBrowser extends nsISupports {
    String NS_IWEBBROWSER_IID = "nsIWebBrowser";

    void setContainerWindow(nsIWebBrowserChrome chrome);
    nsIDOMWindow getContentDOMWindow();
}
