/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebProgress): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebProgress extends nsISupports {
    void addProgressListener(nsIWebProgressListener listener, long mask);
    void removeProgressListener(nsIWebProgressListener listener);
    nsIDOMWindow getDOMWindow();
    boolean getIsLoadingDocument();
}
