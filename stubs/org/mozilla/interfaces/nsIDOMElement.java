/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMElement): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMElement extends nsIDOMNode {
    String NS_IDOMELEMENT_IID = "nsIDOMElement";

    String getTagName();
    String getAttribute(String name);
    void setAttribute(String name, String value);
    void removeAttribute(String name);
    nsIDOMNodeList getElementsByTagName(String name);
    nsIDOMNamedNodeMap getAttributes();
}
