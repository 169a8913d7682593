package com.fensalix.web.design.descriptors;

import java.util.Arrays;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.views.properties.PropertyDescriptor;

/** A property whose value is one of a list of strings, chosen in a drop-down list. */
public class ChoicePropertyDescriptor extends PropertyDescriptor {

	String[] choices;

	public ChoicePropertyDescriptor(Object id, String displayName, String[] choices) {
		super(id, displayName);
		this.choices = choices;
	}

	/** The editor takes and gives the chosen string; a value not in the list stays as it was. */
	public CellEditor createPropertyEditor(Composite parent) {
		CellEditor editor = new ComboBoxCellEditor(parent, choices, SWT.READ_ONLY) {
			Object original;

			protected Object doGetValue() {
				int index = (Integer) super.doGetValue();
				return index < 0 ? original : choices[index];
			}

			protected void doSetValue(Object value) {
				original = value;
				super.doSetValue(Arrays.asList(choices).indexOf(value));
			}
		};
		if (getValidator() != null) {
			editor.setValidator(getValidator());
		}
		return editor;
	}
}
