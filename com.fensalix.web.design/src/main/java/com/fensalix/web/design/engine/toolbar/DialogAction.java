/*
 * A push-button action that, each time it runs, looks up the editor's EditorContainer service and
 * opens a DesignerWindow on the shell returned by its getShell2.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.eclipse.DesignerWindow;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.EditorContainer;

public class DialogAction extends Action {
	DesignEditor context;

	public DialogAction(DesignEditor editor) {
		super("Licence", AS_PUSH_BUTTON);
		context = editor;
	}

	public void run() {
		EditorContainer container = (EditorContainer) context
				.getService(EditorContainer.class);
		new DesignerWindow(container.getShell2()).open();
	}
}
