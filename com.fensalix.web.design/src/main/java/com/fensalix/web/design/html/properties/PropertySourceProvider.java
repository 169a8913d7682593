package com.fensalix.web.design.html.properties;

import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.IPropertySourceProvider;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.html.Escaper;
import com.fensalix.web.design.html.HtmlEditor;

/**
 * Gives the Properties view a source for the node selected in the design page: the source of the
 * document's handler if it has one for the element, else the element's attributes. A text node stands
 * for the element that holds it.
 */
public class PropertySourceProvider implements IPropertySourceProvider {

	DesignEditor model;

	public PropertySourceProvider(DesignEditor model) {
		this.model = model;
	}

	public IPropertySource getPropertySource(Object object) {
		nsIDOMNode node = (nsIDOMNode) object;
		if (node.getNodeType() != nsIDOMNode.ELEMENT_NODE) {
			node = node.getParentNode();
		}
		nsIDOMElement element = (nsIDOMElement) node.queryInterface(Escaper.ELEMENT_IID);
		HtmlEditor page = (HtmlEditor) model.getPage();
		IPropertySource source = page.getPropertySource(element);
		return source != null ? source : new AttributeSource(element, page);
	}

	/** The attributes of an element, with the descriptors the registry has for its tag. */
	class AttributeSource implements IPropertySource {
		nsIDOMElement element;
		HtmlEditor page;

		AttributeSource(nsIDOMElement element, HtmlEditor page) {
			this.element = element;
			this.page = page;
		}

		public Object getEditableValue() {
			return element;
		}

		public IPropertyDescriptor[] getPropertyDescriptors() {
			Object folder = null;
			if (model.getEditorInput2() instanceof IFileEditorInput) {
				folder = ((IFileEditorInput) model.getEditorInput2()).getFile().getParent().getLocation().toOSString();
			}
			return (IPropertyDescriptor[]) HtmlPropertyDescriptors.getDescriptors(element, folder, model)
					.toArray(new IPropertyDescriptor[0]);
		}

		public Object getPropertyValue(Object id) {
			String value = page.getAttribute(element, id.toString());
			return value == null ? "" : value;
		}

		public boolean isPropertySet(Object id) {
			return false;
		}

		public void resetPropertyValue(Object id) {
		}

		public void setPropertyValue(Object id, Object value) {
			page.beginEdit();
			try {
				page.setAttribute(element, id.toString(), value.toString());
			} finally {
				page.endEdit();
			}
		}
	}
}
