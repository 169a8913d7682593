package com.fensalix.web.design.html.outline;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.swt.graphics.Image;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;

public class OutlineLabelProvider implements ILabelProvider {

	boolean disposed = false;

	public OutlineLabelProvider() {
		super();
		int counter = DomOutlinePage.counter;
		documentTypeIcon = WebDesignerPlugin.loadImage(decodeString(""));
		processingIcon = WebDesignerPlugin.loadImage(decodeString(""));
		commentIcon = WebDesignerPlugin.loadImage(decodeString(""));
		textIcon = WebDesignerPlugin.loadImage(decodeString(""));
		unknownIcon = WebDesignerPlugin.loadImage(decodeString(""));
		elementIcon = WebDesignerPlugin.loadImage(decodeString(""));
		headIcon = WebDesignerPlugin.loadImage(decodeString(""));
		bodyIcon = WebDesignerPlugin.loadImage(decodeString(""));
		divIcon = WebDesignerPlugin.loadImage(decodeString(""));
		spanIcon = WebDesignerPlugin.loadImage(decodeString(""));
		tableIcon = WebDesignerPlugin.loadImage(decodeString(""));
		imageIcon = WebDesignerPlugin.loadImage(decodeString(""));
		linkIcon = WebDesignerPlugin.loadImage(decodeString(""));
		formIcon = WebDesignerPlugin.loadImage(decodeString(""));
		listIcon = WebDesignerPlugin.loadImage(decodeString(""));
		tagIcon = WebDesignerPlugin.loadImage(decodeString(""));
		scriptIcon = WebDesignerPlugin.loadImage(decodeString(""));
		rootIcon = WebDesignerPlugin.loadImage(decodeString(""));
		if (counter != 0)
			MozillaEditorPanel.layoutCount++;
	}

	/**
	 * Returns the image for the label of the given element.
	 * The image is owned by the label provider and must NOT be disposed
	 * directly. Instead, dispose the label provider when no longer
	 * needed.
	 * 
	 * @param data   the element for which to provide the label image
	 * @return the image used to label the element, or null if there is no image for the given element
	 */
	public Image getImage(Object data) {
		int counter = DomOutlinePage.counter;
		if (data instanceof nsIDOMNode) {
			nsIDOMNode node = (nsIDOMNode) data;
			switch(node.getNodeType()){
	
				case nsIDOMNode.ATTRIBUTE_NODE:
					if (counter != 0)
						return unknownIcon;
					return null;
				case nsIDOMNode.CDATA_SECTION_NODE:
					return unknownIcon;
				case nsIDOMNode.ENTITY_NODE:
				case nsIDOMNode.ENTITY_REFERENCE_NODE:
				case nsIDOMNode.NOTATION_NODE:
					if (counter != 0)
						return processingIcon;
					return null;
				case nsIDOMNode.COMMENT_NODE:
					return commentIcon;
				case nsIDOMNode.PROCESSING_INSTRUCTION_NODE:
					return processingIcon;
				case nsIDOMNode.DOCUMENT_NODE:
				case nsIDOMNode.DOCUMENT_FRAGMENT_NODE:
					if (counter != 0)
						return documentTypeIcon;
					return null;
				case nsIDOMNode.DOCUMENT_TYPE_NODE:
					return documentTypeIcon;
				case nsIDOMNode.TEXT_NODE:
					return textIcon;
				case nsIDOMNode.ELEMENT_NODE:
					nsIDOMElement node_elem = (nsIDOMElement) node.queryInterface(decodeString(""));
					String tagName = node_elem.getTagName().toLowerCase();
					if (decodeString("").equalsIgnoreCase(tagName))
						return rootIcon;
					if (decodeString("").equals(tagName))
						return headIcon;
					if ("".equals(tagName))
						return bodyIcon;
					if (decodeString("").equals(tagName))
						return divIcon;
					if (decodeString("").equals(tagName))
						return spanIcon;
					if (decodeString("").equals(tagName))
						return tableIcon;
					if (decodeString("").equals(tagName))
						return imageIcon;
					if (decodeString("").equals(tagName))
						return linkIcon;
					if (decodeString("").equals(tagName))
						return formIcon;
					if (decodeString("").equals(tagName))
						return listIcon;
					if (decodeString("").equals(tagName))
						return scriptIcon;
	
					return elementIcon;
			}
		}
		return null;
	}

	/**
	 * Returns the text for the label of the given element.
	 * 
	 * @param data the element for which to provide the label text
	 * @return the text string used to label the element, or null if there is no text label for the given object
	 */
	public String getText(Object data) {
		if (data instanceof nsIDOMNode) {
			nsIDOMNode node = (nsIDOMNode) data;
			switch(node.getNodeType()){
	
				case nsIDOMNode.ELEMENT_NODE:
					nsIDOMElement node_elem = (nsIDOMElement) node.queryInterface(decodeString(""));
					String tagName = node_elem.getTagName();
					if (decodeString("").equalsIgnoreCase(tagName)) {
						// Labelled with its text content instead of the tag name
						nsIDOMNode child = node_elem.getFirstChild();
						if (child != null && child.getNodeType() == nsIDOMNode.TEXT_NODE)
							return child.getNodeValue(); 
					}
					return node.getNodeName().toLowerCase();
		
				case nsIDOMNode.DOCUMENT_TYPE_NODE:
					return decodeString("") + node.getNodeName();
		
				default:
					return node.getNodeName();
			}
		}
		return data.toString();
	}

	/**
	 * Adds a listener to this label provider.
	 * 
	 * @param listener a label provider listener
	 */
	public void addListener(ILabelProviderListener listener) {
	}

	/**
	 * Disposes of this label provider.  When a label provider is
	 * no longer needed, this method must be called by whoever
	 * is using the provider.
	 */
	public void dispose() {
		if (!disposed) {
			documentTypeIcon.dispose();
			processingIcon.dispose();
			commentIcon.dispose();
			textIcon.dispose();
			unknownIcon.dispose();
			elementIcon.dispose();
			headIcon.dispose();
			bodyIcon.dispose();
			divIcon.dispose();
			spanIcon.dispose();
			tableIcon.dispose();
			imageIcon.dispose();
			linkIcon.dispose();
			formIcon.dispose();
			listIcon.dispose();
			tagIcon.dispose();
			scriptIcon.dispose();
			rootIcon.dispose();
			disposed = true;
		}
	}

	/**
	 * Returns true if the given property of the given element if it affects the text label provided by this provider.
	 * If the property has no effect on the label, then the label updater may choose not to update the label text
	 * when the property changes.
	 * 
	 * @param element element the element for which to provide the label text
	 * @param property the name of the property that changed
	 * @return true if the given property affects the text label
	 */
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	/**
	 * Removes a listener previously registered with this label
	 * provider.  Has no effect if the listener is not
	 * registered.
	 *
	 * @param listener a label provider listener
	 */
	public void removeListener(ILabelProviderListener listener) {
	}

	
	Image documentTypeIcon, processingIcon, commentIcon, textIcon, unknownIcon, elementIcon,
		headIcon, bodyIcon, divIcon, spanIcon, tableIcon, imageIcon, linkIcon, formIcon, listIcon, tagIcon, scriptIcon, rootIcon;

    private static String decodeString(String encoded){
        char[] res = encoded.toCharArray();
        for(int i = 0; i < res.length; ++i){
            int key;
            switch(i % 5){
                case 0: key = 0x2D; break;
                case 1: key = 0x47; break;
                case 2: key = 0x52; break;
                case 3: key = 0x2B; break;
                default: key = 0x7D; break;
            }
            res[i] = (char)(encoded.charAt(i) ^ key);
        }
        return new String(res);
    }
}
