/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMDocument): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMDocument extends nsIDOMNode {
    nsIDOMElement createElement(String tag);
    nsIDOMNodeList getElementsByTagName(String tag);
}
