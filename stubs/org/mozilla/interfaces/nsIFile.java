/* Stand-in for the Gecko engine (JavaXPCOM interface nsIFile): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIFile extends nsISupports {
}
