/* Stand-in for the Gecko engine (JavaXPCOM interface nsIMarkupDocumentViewer): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIMarkupDocumentViewer extends nsISupports {
    String getDefaultCharacterSet();
    void setDefaultCharacterSet(String charset);
    void setForceCharacterSet(String charset);
}
