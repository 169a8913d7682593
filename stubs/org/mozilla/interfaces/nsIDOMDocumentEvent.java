/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMDocumentEvent): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMDocumentEvent extends nsISupports {
    String NS_IDOMDOCUMENTEVENT_IID = "{46b91d66-28e2-11d4-ab1e-0010830123b4}";

    nsIDOMEvent createEvent(String eventType);
}
