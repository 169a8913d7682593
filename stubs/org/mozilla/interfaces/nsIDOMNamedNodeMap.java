/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMNamedNodeMap): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMNamedNodeMap extends nsISupports {
    long getLength();
    nsIDOMNode item(long index);
}
