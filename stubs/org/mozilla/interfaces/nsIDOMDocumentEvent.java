/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMDocumentEvent): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMDocumentEvent extends nsISupports {
    String NS_IDOMDOCUMENTEVENT_IID = "nsIDOMDocumentEvent";

    nsIDOMEvent createEvent(String eventType);
}
