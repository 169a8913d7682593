/* Stand-in for the Gecko engine (JavaXPCOM interface nsICommandManager): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsICommandManager extends nsISupports {
    void addCommandObserver(nsIObserver observer, String command);
    boolean isCommandEnabled(String command, nsIDOMWindow window);
    void doCommand(String command, nsICommandParams params, nsIDOMWindow window);
    void getCommandState(String command, nsIDOMWindow window, nsICommandParams params);
}
