/* Stand-in for the Gecko engine (JavaXPCOM interface nsIRequest): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIRequest extends nsISupports {
}
