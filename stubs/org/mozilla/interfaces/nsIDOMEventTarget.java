/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMEventTarget): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMEventTarget extends nsISupports {
    String NS_IDOMEVENTTARGET_IID = "nsIDOMEventTarget";

    boolean dispatchEvent(nsIDOMEvent event);
    void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture);
}
