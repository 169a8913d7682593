/* Stand-in for the Gecko engine (JavaXPCOM interface nsIURI): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIURI extends nsISupports {
}
