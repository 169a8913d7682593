/*
 * Exposes the comment child of a DOM element as one editable text property in an Eclipse
 * properties view. Reading returns the first comment child's value, trimmed and then unescaped.
 * Writing escapes the value into the comment children inside a beginEdit/endEdit bracket on the
 * editor page and refreshes the view. Reset is never offered, and the property never reports
 * itself as set.
 */
package com.fensalix.web.design.properties;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.Escaper;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySource2;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;

public class CommentPropertySource implements IPropertySource,
		IPropertySource2 {

	/**
	 * Returned by getPropertyValue when the element has no comment child.
	 */
	static final String defaultText = "";
	static final String fallbackText = "";
	nsIDOMElement element;
	DesignEditor context;

	public CommentPropertySource(nsIDOMElement element, DesignEditor context) {
		this.context = context;
		this.element = element;
	}

	public Object getEditableValue() {
		return null;
	}

	/**
	 * The descriptor's id is what setPropertyValue compares against, since both come from the same
	 * decode call on the same input.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		TextPropertyDescriptor descriptor = new TextPropertyDescriptor(decode(""),
				decode(""));

		descriptor.setCategory(decode(""));
		return new IPropertyDescriptor[] { descriptor };
	}

	/**
	 * The id argument is ignored, and the first comment child found wins.
	 */
	public Object getPropertyValue(Object arg0) {
		nsIDOMNodeList nl = element.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			nsIDOMNode n = nl.item(i);
			if (n.getNodeType() == nsIDOMNode.COMMENT_NODE)
				return Escaper.unescape(n.getNodeValue().trim());
		}
		return defaultText;
	}

	public boolean isPropertySet(Object arg0) {
		return false;
	}

	public void resetPropertyValue(Object arg0) {
	}

	public void setPropertyValue(Object id, Object value) {
		// endEdit sits in the finally block, so every beginEdit is closed even when a DOM call
		// throws.
		context.getPage().beginEdit();
		try {
			// A non-String value or a different id changes nothing but still opens and closes the
			// edit.
			if ((value instanceof String)
					&& decode("").equals(id)) {
				nsIDOMNodeList nl = element.getChildNodes();
				// Unlike reading, every comment child is overwritten, and refreshView runs once
				// for each one.
				for (int i = 0; i < nl.getLength(); i++) {
					nsIDOMNode n = nl.item(i);
					if (n.getNodeType() == nsIDOMNode.COMMENT_NODE) {
						n.setNodeValue(Escaper.escape((String) value));
						context.getPage().refreshView();
					}
				}
			}
		} finally {
			context.getPage().endEdit();
		}
		// Raises CommentFilter.guard only after the edit bracket has closed.
		if (MozillaEditorPanel.layoutCount != 0) {
			CommentFilter.guard += 1;
		}
	}

	public boolean isPropertyResettable(Object arg0) {
		return false;
	}




/**
 * XORs each char with the key at index mod 5, so indices 0, 5 and 10 share the first key; the
 * output length equals the input length.
 */
private static String decode(String ciphertext) {
	char[] cipherChars = ciphertext.toCharArray();
	int cipherLength = cipherChars.length;
	for (int i=0; i<cipherLength; ++i) {
		char character = cipherChars[i];
		char decoder = 0;
		switch (i % 5) {
			case 0: decoder = 87 ; break;
			case 1: decoder = 103 ; break;
			case 2: decoder = 31 ; break;
			case 3: decoder = 118 ; break;
			default: decoder = 33 ; break;
		}
		cipherChars[i] = (char) (character ^ decoder);
	}
	return new String(cipherChars);
}
}
