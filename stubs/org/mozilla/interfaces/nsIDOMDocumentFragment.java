/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMDocumentFragment): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMDocumentFragment extends nsIDOMNode {
}
