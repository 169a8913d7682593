/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMKeyEvent): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMKeyEvent extends nsIDOMEvent {
    String NS_IDOMKEYEVENT_IID = "nsIDOMKeyEvent";

    void initKeyEvent(String type, boolean canBubble, boolean cancelable, nsIDOMAbstractView view, boolean ctrlKey,
            boolean altKey, boolean shiftKey, boolean metaKey, long keyCode, long charCode);
    long getKeyCode();
    long getCharCode();
    boolean getCtrlKey();
    boolean getAltKey();
    boolean getShiftKey();
}
