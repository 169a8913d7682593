/* Stand-in for the Gecko engine: a DOM key event as the embedder's view reports it. */
package org.mozilla.xpcom;

import org.mozilla.interfaces.*;

class DomEvent implements nsIDOMKeyEvent {
    private long keyCode, charCode;
    private boolean ctrl, alt, shift;
    boolean prevented;

    public nsISupports queryInterface(String iid) {
        return this;
    }

    /**
     * The type, bubbling and cancelable flags, view and meta key are dropped here; the engine
     * keeps them on the event.
     */
    public void initKeyEvent(String type, boolean canBubble, boolean cancelable, nsIDOMAbstractView view,
            boolean ctrlKey, boolean altKey, boolean shiftKey, boolean metaKey, long keyCode, long charCode) {
        this.ctrl = ctrlKey;
        this.alt = altKey;
        this.shift = shiftKey;
        this.keyCode = keyCode;
        this.charCode = charCode;
    }

    /**
     * This marks even a non-cancelable event, while in the DOM preventDefault has no effect on
     * one.
     */
    public void preventDefault() {
        prevented = true;
    }

    public long getKeyCode() {
        return keyCode;
    }

    public long getCharCode() {
        return charCode;
    }

    public boolean getCtrlKey() {
        return ctrl;
    }

    public boolean getAltKey() {
        return alt;
    }

    public boolean getShiftKey() {
        return shift;
    }
}
