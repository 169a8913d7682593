package com.fensalix.web.design.html.properties;

import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/** A property edited as free text. */
public class CustomPropertyDescriptor extends TextPropertyDescriptor {

	public CustomPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}
}
