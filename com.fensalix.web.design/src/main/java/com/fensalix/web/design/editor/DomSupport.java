/*
 * Defines the document support for the designer: getting and setting attributes on Mozilla DOM
 * elements, escaping and unescaping text, supplying property-sheet sources for elements, and
 * storing values by full name and type.
 */
package com.fensalix.web.design.editor;

import com.fensalix.web.design.palette.PaletteView;

import org.eclipse.ui.views.properties.IPropertySource;
import org.mozilla.interfaces.nsIDOMElement;

public interface DomSupport {
	
	public abstract String translateKey(String name);
	public abstract String escapeText(String text);
	public abstract String unescapeText(String text);
	public abstract IPropertySource getPropertySource(nsIDOMElement elem);
	public abstract void setDocumentSource(PaletteView paletteView);
	public abstract String getAttribute(nsIDOMElement elem, String attrName);
	public abstract void setAttribute( nsIDOMElement elem, String attrName,
			String state);
	public abstract void storeValue(String fullName, String newText, String type);

}
