/*
 * Property source for a design-page element with one text property tied to the comment children of
 * the element. A read returns the first comment's data, trimmed and unescaped. A write, made
 * inside the page's beginEdit/endEdit, puts the escaped value into every comment child and the raw
 * value into a text node at index 0. The static TextElementEditor.suspended flag is read once per
 * call and decides how far each loop runs. After a write, the flag is set to the opposite of its
 * starting value when MozillaEditorPanel.layoutCount is nonzero. xorDecode supplies the
 * descriptor's id, name and category.
 */
package com.fensalix.web.design.property;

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

public class ElementPropertySource implements IPropertySource,
        IPropertySource2 {
    /**
     * The element whose direct children are read and written; it is set once in the constructor.
     */
    nsIDOMElement element;
    /**
     * Supplies the page whose beginEdit/endEdit bracket each write and whose refreshView runs
     * after each comment change.
     */
    DesignEditor transactionHost;

    /**
     * Returned by getPropertyValue when the scan finds no comment.
     */
    static final String DEFAULT_VALUE = "";
    static final String PROPERTY_ID = "";

    public ElementPropertySource(nsIDOMElement element,
            DesignEditor transactionHost) {
        this.transactionHost = transactionHost;
        this.element = element;
    }

    public Object getEditableValue() {
        return null;
    }

    /**
     * Always one descriptor. Its id must match the xorDecode call in setPropertyValue, which is
     * given the same argument.
     */
    public IPropertyDescriptor[] getPropertyDescriptors() {
        IPropertyDescriptor propertyDescriptors[] = new IPropertyDescriptor[1];
        TextPropertyDescriptor d = new TextPropertyDescriptor(
                xorDecode(""), xorDecode("")); 
        d.setCategory(xorDecode(""));
        propertyDescriptors[0] = d;
        return propertyDescriptors;
    }

    public Object getPropertyValue(Object id) {
        nsIDOMNodeList childeren = element.getChildNodes();
        // Read once per call. When it is set, the scan stops after the first child that is not a
        // comment and returns DEFAULT_VALUE.
        boolean interrupted = TextElementEditor.suspended;
        for (int i = 0; i < childeren.getLength(); i++) {
            nsIDOMNode item = childeren.item(i);
            if (item.getNodeType() == nsIDOMNode.COMMENT_NODE) {
                return Escaper.unescape(item.getNodeValue()
                        .trim());
            }
            if (interrupted)
                break;

        }
        return DEFAULT_VALUE;
    }

    public boolean isPropertySet(Object id) {
        return false;
    }

    public void resetPropertyValue(Object id) {

    }

    public void setPropertyValue(Object id, Object value) {
        // Read once, before the edit opens. It decides whether anything is written and also the
        // value the flag receives at the end.
        boolean interrupted = TextElementEditor.suspended;
        // The edit opens outside the try and closes in finally, so an exception from the DOM calls
        // still ends it.
        transactionHost.getPage().beginEdit();
        try {
            // Non-String values and other ids skip the loop, but they still open and close an edit
            // and still reach the flag update at the end.
            if (value instanceof String
                    && xorDecode("").equals(
                            id)) {
                nsIDOMNodeList childeren = element
                        .getChildNodes();
                for (int i = 0; i < childeren.getLength(); i++) {
                    nsIDOMNode item = childeren.item(i);
                    // With the flag set, the loop breaks at the first child, so nothing is
                    // written.
                    if (interrupted)
                        break;
                    // When not suspended, every comment child is written, not just the first, and
                    // the view is refreshed after each one. The continue skips the text-node check
                    // for comments.
                    if (item.getNodeType() == nsIDOMNode.COMMENT_NODE) {
                        item.setNodeValue(Escaper.escape((String) value));
                        transactionHost.getPage().refreshView();
                        if (!interrupted)
                            continue;
                    }

                    // Only a text node at index 0 is touched, and it receives the raw value rather
                    // than the escaped one. For children [text, comment] and value "a<b", the text
                    // node gets "a<b" and the comment gets Escaper.escape("a<b").
                    if (i == 0
                            && item.getNodeType() == nsIDOMNode.TEXT_NODE) {
                        item.setNodeValue((String) value);
                    }
                    if (interrupted)
                        break;
                }
            }
        } finally {
            transactionHost.getPage().endEdit();
        }
        // Runs after endEdit, and only if the body did not throw. When layoutCount is nonzero the
        // flag becomes the opposite of the value read at the start (false becomes true, true
        // becomes false), so if nothing else changes it, successive calls alternate between
        // writing and skipping.
        if (MozillaEditorPanel.layoutCount != 0)
            TextElementEditor.suspended = !interrupted;
    }

    public boolean isPropertyResettable(Object id) {
        return false;
    }

	// XOR-decodes a string constant with a fixed five-character key.
	private static String xorDecode(String s) {
		final char[] text = s.toCharArray();

		final char[] key = new char[5];
		key[0] = 16;
		key[1] = 21;
		key[2] = 114;
		key[3] = 102;
		key[4] = 3;

		// Position i uses key[i % 5], so positions 0 and 5 share a key value. The output has the
		// input's length, and applying the function twice gives back the input.
		for (int i = 0, size = text.length; i < size; i++) {
			text[i] ^= key[i % key.length];
		}
		return new String(text);
	}
}
