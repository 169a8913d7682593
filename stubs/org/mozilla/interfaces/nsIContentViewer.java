/* Stand-in for the Gecko engine (JavaXPCOM interface nsIContentViewer): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIContentViewer extends nsISupports {
}
