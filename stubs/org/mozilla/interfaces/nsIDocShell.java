/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDocShell): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDocShell extends nsISupports {
    void setCurrentURI(nsIURI uri);
    nsIContentViewer getContentViewer();
}
