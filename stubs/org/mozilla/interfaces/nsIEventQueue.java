/* Stand-in for the Gecko engine (JavaXPCOM interface nsIEventQueue): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIEventQueue extends nsISupports {
    boolean pendingEvents();
    void processPendingEvents();
}
