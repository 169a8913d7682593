/* Stand-in for the Gecko engine (JavaXPCOM interface nsIAtom): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIAtom extends nsISupports {
}
