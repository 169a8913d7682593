package com.fensalix.web.design.descriptors;

import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/** A property whose value is typed in as text. */
public class ValuePropertyDescriptor extends TextPropertyDescriptor {

	public ValuePropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}
}
