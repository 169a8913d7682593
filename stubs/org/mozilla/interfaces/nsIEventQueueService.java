/* Stand-in for the Gecko engine (JavaXPCOM interface nsIEventQueueService): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIEventQueueService extends nsISupports {
    nsIEventQueue getSpecialEventQueue(int which);
}
