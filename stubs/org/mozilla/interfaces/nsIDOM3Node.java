/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOM3Node): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOM3Node extends nsISupports {
    void setTextContent(String text);
}
