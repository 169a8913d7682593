/* Stand-in for the Gecko engine (JavaXPCOM interface nsIEmbeddingSiteWindow): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIEmbeddingSiteWindow extends nsISupports {
    String NS_IEMBEDDINGSITEWINDOW_IID = "nsIEmbeddingSiteWindow";

    void setDimensions(long flags, int x, int y, int cx, int cy);
    void getDimensions(long flags, int[] x, int[] y, int[] cx, int[] cy);
    void setFocus();
    boolean getVisibility();
    void setVisibility(boolean visible);
    String getTitle();
    void setTitle(String title);
    long getSiteWindow();
}
