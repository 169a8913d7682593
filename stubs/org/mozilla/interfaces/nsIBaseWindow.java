/* Stand-in for the Gecko engine (JavaXPCOM interface nsIBaseWindow): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIBaseWindow extends nsISupports {
    String NS_IBASEWINDOW_IID = "nsIBaseWindow";

    void setVisibility(boolean visible);
    void setFocus();
}
