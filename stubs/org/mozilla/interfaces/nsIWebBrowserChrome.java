/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebBrowserChrome): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebBrowserChrome extends nsISupports {
    String NS_IWEBBROWSERCHROME_IID = "{ba434c60-9d52-11d3-afb0-00a024ffc08c}";
}
