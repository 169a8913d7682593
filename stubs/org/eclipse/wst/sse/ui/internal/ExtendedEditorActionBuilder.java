/*
 * Stand-in for WST's org.eclipse.wst.sse.ui.internal.ExtendedEditorActionBuilder (bundle
 * org.eclipse.wst.sse.ui, which no registry serves): reads the actions that plug-ins contribute to
 * an editor id through the extension point org.eclipse.wst.sse.ui.extendedEditorActions (elements
 * <editorContribution targetID="..."><action class="..." label="..." menubarPath="..."
 * toolbarPath="..."/>) and contributes them to the editor's menus and tool bar.
 */
package org.eclipse.wst.sse.ui.internal;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.texteditor.ITextEditor;
import org.eclipse.ui.texteditor.IUpdate;
import org.eclipse.ui.texteditor.TextEditorAction;

public class ExtendedEditorActionBuilder {

	static final String POINT = "org.eclipse.wst.sse.ui.extendedEditorActions";

	/** The contributor of the actions declared for the editor id, or null if there are none. */
	public IExtendedContributor readActionExtensions(String editorId) {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		if (registry == null) return null;
		List<IConfigurationElement> elements = new ArrayList<>();
		for (IConfigurationElement contribution : registry.getConfigurationElementsFor(POINT)) {
			if (editorId.equals(contribution.getAttribute("targetID"))) {
				for (IConfigurationElement action : contribution.getChildren("action")) elements.add(action);
			}
		}
		return elements.isEmpty() ? null : new Contributor(elements);
	}

	static class Contributor implements IExtendedContributor {
		final List<IConfigurationElement> elements;
		final List<IAction> actions = new ArrayList<>();

		Contributor(List<IConfigurationElement> elements) {
			this.elements = elements;
			for (IConfigurationElement element : elements) {
				try {
					IAction action = (IAction) element.createExecutableExtension("class");
					if (element.getAttribute("label") != null) action.setText(element.getAttribute("label"));
					actions.add(action);
				} catch (CoreException e) {
					actions.add(null);
				}
			}
		}

		public void init(IActionBars bars, IWorkbenchPage page) {
		}

		public void contributeToMenu(IMenuManager menu) {
			contribute(menu, "menubarPath");
		}

		public void contributeToPopupMenu(IMenuManager menu) {
			contribute(menu, "popupmenuPath");
		}

		private void contribute(IMenuManager menu, String pathAttribute) {
			for (int i = 0; i < actions.size(); i++) {
				String path = elements.get(i).getAttribute(pathAttribute);
				if (actions.get(i) != null && path != null) {
					IMenuManager target = menu.findMenuUsingPath(path);
					(target != null ? target : menu).add(actions.get(i));
				}
			}
		}

		public void contributeToToolBar(IToolBarManager toolBar) {
			for (int i = 0; i < actions.size(); i++) {
				if (actions.get(i) != null && elements.get(i).getAttribute("toolbarPath") != null) toolBar.add(actions.get(i));
			}
		}

		public void contributeToStatusLine(IStatusLineManager statusLine) {
		}

		public void setActiveEditor(IEditorPart part) {
			for (IAction action : actions) {
				if (action instanceof TextEditorAction) {
					((TextEditorAction) action).setEditor(part instanceof ITextEditor ? (ITextEditor) part : null);
				}
			}
		}

		public void updateToolbarActions() {
			for (IAction action : actions) {
				if (action instanceof IUpdate) ((IUpdate) action).update();
			}
		}

		public void dispose() {
			actions.clear();
		}
	}
}
