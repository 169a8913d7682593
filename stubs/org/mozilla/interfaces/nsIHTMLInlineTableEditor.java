/* Stand-in for the Gecko engine (JavaXPCOM interface nsIHTMLInlineTableEditor): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIHTMLInlineTableEditor extends nsISupports {
    void setInlineTableEditingEnabled(boolean enabled);
}
