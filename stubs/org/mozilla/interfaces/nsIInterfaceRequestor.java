/* Stand-in for the Gecko engine (JavaXPCOM interface nsIInterfaceRequestor): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIInterfaceRequestor extends nsISupports {
    String NS_IINTERFACEREQUESTOR_IID = "{033a1470-8b2a-11d3-af88-00a024ffc08c}";

    nsISupports getInterface(String iid);
}
