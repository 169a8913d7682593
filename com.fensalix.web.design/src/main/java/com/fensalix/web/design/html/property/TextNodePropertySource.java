/*
 * Exposes one text property of a DOM element to the Properties view, and the value lives in a
 * comment child of that element. getPropertyValue returns the trimmed, unescaped text of the first
 * comment child, or emptyValue when there is none. setPropertyValue escapes the new string and
 * writes it into each comment child inside a beginEdit/endEdit pair, refreshing the page view
 * after every write. The property is never reported as set or resettable.
 */
package com.fensalix.web.design.html.property;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.html.Escaper;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySource2;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;

public class TextNodePropertySource implements IPropertySource, IPropertySource2 {
	static final String emptyLabel = "";
	static final String emptyValue = "";
	nsIDOMElement node;
	DesignEditor context;

	public TextNodePropertySource(nsIDOMElement selection, DesignEditor context) {
		super();
		this.context = context;
		this.node = selection;
	}

	public Object getEditableValue() {
		return null;
	}

	public IPropertyDescriptor[] getPropertyDescriptors() {
		// The only descriptor, with an id and a display name, grouped under a category in the
		// Properties view.
		TextPropertyDescriptor descriptor = new TextPropertyDescriptor(decodeString(""), decodeString(""));
		descriptor.setCategory(decodeString(""));
		return new IPropertyDescriptor[] { descriptor };
	}

	public Object getPropertyValue(Object id) {
		nsIDOMNodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			nsIDOMNode child = children.item(i);
			if (child.getNodeType() == nsIDOMNode.COMMENT_NODE)
				return Escaper.unescape(child.getNodeValue().trim());
			if (ElementPropertyProvider.flag)
				break;
		}
		// Without a comment child the view shows an empty string rather than null.
		return emptyValue;
	}

	public boolean isPropertySet(Object id) {
		return false;
	}

	public void resetPropertyValue(Object id) {
	}

	public void setPropertyValue(Object id, Object value) {
		boolean stop = ElementPropertyProvider.flag;
		context.getPage().beginEdit();
		try {
			// Any other id or non-String value still opens and closes an edit, but changes
			// nothing.
			if (value instanceof String && decodeString("").equals(id)) {
				nsIDOMNodeList children = node.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
					nsIDOMNode child = children.item(i);
					if (stop)
						return;
					if (child.getNodeType() == nsIDOMNode.COMMENT_NODE) {
						// Every comment child gets the same value, and the view refreshes after
						// each write.
						child.setNodeValue(Escaper.escape((String) value));
						context.getPage().refreshView();
					}
				}
			}
		} catch (Throwable e) {
			// endEdit is called on the failure path too, and the exception is rethrown so the
			// caller still sees it.
			context.getPage().endEdit();
			throw e;
		}
		// The normal-path endEdit, matching the beginEdit above.
		context.getPage().endEdit();
	}

	public boolean isPropertyResettable(Object id) {
		return false;
	}

    /**
     * Each character is XORed with a key chosen by its position mod 5, e.g. index 3 uses 0xC.
     * Applying the function twice returns the input.
     */
    private static String decodeString(String encoded){
        char[] res = encoded.toCharArray();
        for(int i = 0; i < res.length; ++i){
            int key;
            switch(i % 5){
                case 0: key = 0x7D; break;
                case 1: key = 0x59; break;
                case 2: key = 0x53; break;
                case 3: key = 0xC; break;
                default: key = 6; break;
            }
            res[i] = (char)(encoded.charAt(i) ^ key);
        }
        return new String(res);
    }
}
