package com.fensalix.web.design.html.properties;

import java.io.File;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.ui.views.properties.PropertyDescriptor;

import com.fensalix.web.design.editor.DesignEditor;

/**
 * A property naming a file: its editor opens a file dialog in the folder given as value, and the
 * editor of the page turns the chosen file into the URL to write.
 */
public class ContextPropertyDescriptor extends PropertyDescriptor implements ConfigurableDescriptor {

	Object folder;
	DesignEditor editor;

	public ContextPropertyDescriptor(Object id, String displayName) {
		super(id, displayName);
	}

	public void setValue(Object value) {
		folder = value;
	}

	public void setEditor(DesignEditor editor) {
		this.editor = editor;
	}

	public CellEditor createPropertyEditor(Composite parent) {
		return new DialogCellEditor(parent) {
			protected Object openDialogBox(Control window) {
				FileDialog dialog = new FileDialog(window.getShell());
				if (folder != null) {
					dialog.setFilterPath(folder.toString());
				}
				String name = dialog.open();
				return name == null ? null : editor.fileToUrl(new File(name));
			}
		};
	}
}
