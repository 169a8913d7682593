/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebProgress): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebProgress extends nsISupports {
    String NS_IWEBPROGRESS_IID = "nsIWebProgress";
    long NOTIFY_ALL = 0xff;

    void addProgressListener(nsIWebProgressListener listener, long mask);
    void removeProgressListener(nsIWebProgressListener listener);
    nsIDOMWindow getDOMWindow();
    boolean getIsLoadingDocument();
}
