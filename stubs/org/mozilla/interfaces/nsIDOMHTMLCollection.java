/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMHTMLCollection): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMHTMLCollection extends nsISupports {
    long getLength();
    nsIDOMNode item(long index);
}
