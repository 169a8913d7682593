/* Stand-in for the Gecko engine (JavaXPCOM interface nsIWebProgressListener2): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIWebProgressListener2 extends nsIWebProgressListener {
    void onProgressChange64(nsIWebProgress progress, nsIRequest request, long curSelf, long maxSelf, long curTotal, long maxTotal);
}
