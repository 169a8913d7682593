/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMKeyEvent): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMKeyEvent extends nsIDOMEvent {
    long getKeyCode();
    long getCharCode();
    boolean getCtrlKey();
    boolean getAltKey();
    boolean getShiftKey();
}
