/* Stand-in for the Gecko engine (JavaXPCOM interface nsIServiceManager): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIServiceManager extends nsISupports {
    nsISupports getServiceByContractID(String contractID, String iid);
}
