package com.fensalix.web.design.html.properties;

import com.fensalix.web.design.editor.DesignEditor;

/** A descriptor that needs the editor and a value of the property source to work. */
public interface ConfigurableDescriptor {

	void setValue(Object value);

	void setEditor(DesignEditor editor);
}
