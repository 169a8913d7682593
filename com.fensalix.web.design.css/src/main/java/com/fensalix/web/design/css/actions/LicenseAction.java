/*
 * Workbench window action that, once init has stored the window, opens a StyleWindow on that
 * window's shell each time it runs.
 */
package com.fensalix.web.design.css.actions;

import com.fensalix.web.design.css.CSSStyleEditorPanel;
import com.fensalix.web.design.css.StyleWindow;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class LicenseAction implements IWorkbenchWindowActionDelegate {

	private IWorkbenchWindow window;
	public static int usageCount;

	public void run(IAction action) {
		// The count is read before the dialog opens, and only a nonzero count bumps
		// CSSStyleEditorPanel.unusedCounter, which PropertyNames.expandShorthand later checks.
		int oldCounter = usageCount;
		StyleWindow wizard = new StyleWindow(window.getShell());
		wizard.open();

		if (oldCounter != 0) {
			CSSStyleEditorPanel.unusedCounter = CSSStyleEditorPanel.unusedCounter + 1;
		}
	}

	public void selectionChanged(IAction action, ISelection selection) {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
		this.window = window;
	}

}
