/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebBrowser): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebBrowser extends nsISupports {
    String NS_IWEBBROWSER_IID = "{69e5df00-7b8b-11d3-af61-00a024ffc08c}";

    void setContainerWindow(nsIWebBrowserChrome chrome);
    nsIDOMWindow getContentDOMWindow();
}
