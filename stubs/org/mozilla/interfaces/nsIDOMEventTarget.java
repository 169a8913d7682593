/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMEventTarget): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMEventTarget extends nsISupports {
    String NS_IDOMEVENTTARGET_IID = "{1c773b30-d1cf-11d2-bd95-00805f8ae3f4}";

    boolean dispatchEvent(nsIDOMEvent event);
    void addEventListener(String type, nsIDOMEventListener listener, boolean useCapture);
}
