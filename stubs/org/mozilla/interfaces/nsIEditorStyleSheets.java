/* Stand-in for the Gecko engine (JavaXPCOM interface nsIEditorStyleSheets): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIEditorStyleSheets extends nsISupports {
    void addOverrideStyleSheet(String url);
    void enableStyleSheet(String url, boolean enable);
}
