/* Stand-in for the Gecko engine (JavaXPCOM interface nsIHTMLEditor): only the members this project uses. */
package org.mozilla.interfaces;

/**
 * Unlike Gecko's nsIHTMLEditor, this declares no removeAllInlineProperties, selectElement or
 * font-size methods.
 */
public interface nsIHTMLEditor extends nsISupports {
    void updateBaseURL();
    void setInlineProperty(nsIAtom property, String attribute, String value);
    void getInlineProperty(nsIAtom property, String attribute, String value, boolean[] first, boolean[] any, boolean[] all);
    void removeInlineProperty(nsIAtom property, String attribute);
    void insertHTML(String html);
    nsIDOMElement getSelectedElement(String tag);
    nsIDOMElement createElementWithDefaults(String tag);
    void insertElementAtSelection(nsIDOMElement element, boolean deleteSelection);
    void insertLinkAroundSelection(nsIDOMElement anchor);
    void rebuildDocumentFromSource(String html);
    void setIsCSSEnabled(boolean enabled);
}
