/* Stand-in for the Gecko engine (JavaXPCOM interface nsIEditingSession): only the members this project uses. */
package org.mozilla.interfaces;

public interface nsIEditingSession extends nsISupports {
    void makeWindowEditable(nsIDOMWindow window, String editorType, boolean doAfterUriLoad);
    nsIEditor getEditorForWindow(nsIDOMWindow window);
}
