/* Stand-in for the Gecko engine (JavaXPCOM interface nsIDOMAbstractView): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIDOMAbstractView extends nsISupports {
}
