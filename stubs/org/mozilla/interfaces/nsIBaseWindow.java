/* Stand-in for the Gecko engine (JavaXPCOM interface nsIBaseWindow): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIBaseWindow extends nsISupports {
    String NS_IBASEWINDOW_IID = "{046bc8a0-8015-11d3-af70-00a024ffc08c}";

    void setVisibility(boolean visible);
    void setFocus();
}
