package com.fensalix.web.design.html.properties;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/**
 * An attribute that is either present or absent. Its editor toggles it: present, it takes its own name
 * as value; absent, the empty value (which removes the attribute).
 */
public class CheckPropertyDescriptor extends PropertyDescriptor {

	public CheckPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}

	public CellEditor createPropertyEditor(Composite parent) {
		return new CheckboxCellEditor(parent) {
			protected Object doGetValue() {
				return (Boolean) super.doGetValue() ? String.valueOf(getId()) : "";
			}

			protected void doSetValue(Object value) {
				super.doSetValue(Boolean.valueOf(value != null && value.toString().length() > 0));
			}
		};
	}
}
