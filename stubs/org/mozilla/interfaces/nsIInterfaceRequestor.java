/* Stand-in for the Gecko engine (JavaXPCOM interface nsIInterfaceRequestor): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIInterfaceRequestor extends nsISupports {
    String NS_IINTERFACEREQUESTOR_IID = "nsIInterfaceRequestor";

    nsISupports getInterface(String iid);
}
