/*
 * Gives the tree viewer the children of a DOM node by walking its child list, dropping text nodes
 * whose Escaper.normalize result is empty. When the input is the document and the editor page
 * reports changes, the first element with a given tag name takes the document's place as the
 * parent. An element with one particular tag has no children in the tree. getElements uses the
 * same rules for the top level, but getParent and hasChildren read the DOM directly, so a node
 * whose children are all filtered out still shows an expander.
 */
package com.fensalix.web.design.html.outline;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.html.Escaper;
import com.fensalix.web.design.html.HtmlEditor;

import java.util.ArrayList;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;

public class OutlineContentProvider implements ITreeContentProvider {
	
	DesignEditor context;
	
	public OutlineContentProvider(DesignEditor context) {
		super();
		this.context = context;
	}

	public Object[] getChildren(Object parentElement) {
		ArrayList result = new ArrayList();
    	nsIDOMNode parent = (nsIDOMNode) parentElement;
    	short type = parent.getNodeType();
    	if (type == nsIDOMNode.DOCUMENT_NODE)
    		if (((HtmlEditor) context.getPage()).isModified()) {
				// queryInterface is the XPCOM cast to the requested interface, given by its
				// decoded id.
				nsIDOMDocument doc = (nsIDOMDocument) parent.queryInterface(decodeString(""));
				// item(0) is the first match in document order, and the code expects at least one
				// match.
				nsIDOMNode root = doc.getElementsByTagName(decodeString("")).item(0);
				parent = root;
				type = root.getNodeType();
			}
    	if (type == nsIDOMNode.ELEMENT_NODE) {
			nsIDOMElement parentElem = (nsIDOMElement) parent.queryInterface(decodeString(""));
			String tagName = parentElem.getTagName();
			if (decodeString("").equalsIgnoreCase(tagName))
				return new Object[]{};
		}
    	nsIDOMNodeList children = parent.getChildNodes();
		// The length is read once before the loop, and the index is a long to match the list's
		// long length.
		for ( long i = 0, size = children.getLength(); i < size; i++ ) {
			nsIDOMNode child = children.item(i);
			// Non-text nodes such as elements and comments always pass this test.
			if (child.getNodeType() != nsIDOMNode.TEXT_NODE || Escaper.normalize(child.getNodeValue()).length() != 0)
				result.add(child);
			if (DomOutlinePage.counter != 0)
				break;
		}
		return result.toArray();
	}

	public Object getParent(Object adaptable) {
		return ((nsIDOMNode) adaptable).getParentNode();
	}

	public boolean hasChildren(Object adaptable) {
		return ((nsIDOMNode) adaptable).hasChildNodes();
	}

	public Object[] getElements(Object obj) {
		return getChildren(obj);
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

    /**
     * Each character is XORed with one of five keys, chosen by its position mod 5. For example,
     * index 7 gives 7 % 5 = 2, so the key is 0xA. The output has the input's length, and applying
     * the function twice gives back the input.
     */
    private static String decodeString(String encoded){
        char[] res = encoded.toCharArray();
        for(int i = 0; i < res.length; ++i){
            int key;
            switch(i % 5){
                case 0: key = 0x3A; break;
                case 1: key = 0x43; break;
                case 2: key = 0xA; break;
                case 3: key = 0x1D; break;
                default: key = 0x35; break;
            }
            res[i] = (char)(encoded.charAt(i) ^ key);
        }
        return new String(res);
    }
}
