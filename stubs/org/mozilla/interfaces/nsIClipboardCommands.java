/* Stand-in for the Gecko engine (JavaXPCOM interface nsIClipboardCommands): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIClipboardCommands extends nsISupports {
    void selectAll();
}
