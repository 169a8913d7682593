/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMHTMLTableRowElement): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMHTMLTableRowElement extends nsIDOMElement {
    nsIDOMHTMLCollection getCells();
}
