/* Stand-in for the Gecko engine (JavaXPCOM interface nsIFactory): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIFactory extends nsISupports {
    nsISupports createInstance(nsISupports outer, String iid);
    void lockFactory(boolean lock);
}
