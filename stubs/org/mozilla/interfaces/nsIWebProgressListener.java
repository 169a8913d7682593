/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebProgressListener): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebProgressListener extends nsISupports {
    void onStateChange(nsIWebProgress progress, nsIRequest request, long flags, long status);
    void onProgressChange(nsIWebProgress progress, nsIRequest request, int curSelf, int maxSelf, int curTotal, int maxTotal);
    void onLocationChange(nsIWebProgress progress, nsIRequest request, nsIURI location);
    void onStatusChange(nsIWebProgress progress, nsIRequest request, long status, String message);
    void onSecurityChange(nsIWebProgress progress, nsIRequest request, long state);
}
