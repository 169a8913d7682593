/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMAttr): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMAttr extends nsIDOMNode {
    String getName();
}
