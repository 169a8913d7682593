/* Stand-in for the Gecko engine (JavaXPCOM interface nsIInputStream): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIInputStream extends nsISupports {
}
