/* Stand-in for the Gecko engine (JavaXPCOM interface nsIComponentManager): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIComponentManager extends nsISupports {
    nsISupports createInstanceByContractID(String contractID, nsISupports outer, String iid);
}
