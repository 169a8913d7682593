/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMNodeList): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMNodeList extends nsISupports {
    long getLength();
    nsIDOMNode item(long index);
}
