/* Stand-in for the Gecko engine (JavaXPCOM): the unchecked error an engine call reports. */
package org.mozilla.xpcom;

public class XPCOMException extends RuntimeException {
    public XPCOMException(String message) {
        super(message);
    }
}
