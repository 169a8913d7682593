/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDirectoryService): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDirectoryService extends nsISupports {
}
