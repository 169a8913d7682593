/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMDocumentRange): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMDocumentRange extends nsISupports {
    nsIDOMRange createRange();
}
