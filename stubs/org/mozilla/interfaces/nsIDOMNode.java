/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMNode): only the members this project uses. */
package org.mozilla.interfaces;

/**
 * Unlike Gecko's nsIDOMNode, this declares no getLastChild, getPreviousSibling, getAttributes or
 * cloneNode.
 */
public interface nsIDOMNode extends nsISupports {
    int ELEMENT_NODE = 1;
    int ATTRIBUTE_NODE = 2;
    int TEXT_NODE = 3;
    int CDATA_SECTION_NODE = 4;
    int ENTITY_REFERENCE_NODE = 5;
    int ENTITY_NODE = 6;
    int PROCESSING_INSTRUCTION_NODE = 7;
    int COMMENT_NODE = 8;
    int DOCUMENT_NODE = 9;
    int DOCUMENT_TYPE_NODE = 10;
    int DOCUMENT_FRAGMENT_NODE = 11;
    int NOTATION_NODE = 12;

    short getNodeType();
    String getNodeName();
    String getNodeValue();
    void setNodeValue(String value);
    nsIDOMNode getParentNode();
    nsIDOMNode getFirstChild();
    nsIDOMNode getNextSibling();
    nsIDOMNodeList getChildNodes();
    nsIDOMDocument getOwnerDocument();
    nsIDOMNode appendChild(nsIDOMNode child);
    nsIDOMNode insertBefore(nsIDOMNode child, nsIDOMNode ref);
    nsIDOMNode removeChild(nsIDOMNode child);
    boolean hasChildNodes();
    void normalize();
}
