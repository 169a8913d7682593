/* Stand-in for the Gecko engine (JavaXPCOM interface nsICommandParams): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsICommandParams extends nsISupports {
    void setCStringValue(String name, String value);
    String getCStringValue(String name);
    boolean getBooleanValue(String name);
}
