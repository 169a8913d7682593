/* Stand-in for the Gecko engine (JavaXPCOM interface nsIObserver): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIObserver extends nsISupports {
    void observe(nsISupports subject, String topic, String data);
}
