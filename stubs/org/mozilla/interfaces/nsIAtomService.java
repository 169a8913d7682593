/* Stand-in for the Gecko engine (JavaXPCOM interface nsIAtomService): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIAtomService extends nsISupports {
    nsIAtom getAtom(String value);
}
