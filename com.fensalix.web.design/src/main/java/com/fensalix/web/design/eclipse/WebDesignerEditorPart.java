/*
 * Hosts the designer inside an Eclipse editor and delegates control creation, services and the
 * page to a DesignerEditorPart presenter, registering itself with it as a service.
 * createPartControl builds the presenter control, passes the shared action map to the EditorViews
 * service, and attaches a context menu that is rebuilt from that map each time it opens.
 * getAdapter exposes the outline and property pages from the same service. Service and adapter
 * classes are resolved by name on first use and cached in static fields. setBusy and isReadOnly
 * share state through the width hint of the presenter's design control.
 */
package com.fensalix.web.design.eclipse;

import com.fensalix.web.design.editor.EditorContainer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.core.commands.ParameterizedCommand;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.ParseException;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.keys.IBindingService;
import org.eclipse.ui.part.EditorPart;

import com.fensalix.web.design.editor.DesignEditorPage;
import com.fensalix.web.design.editor.EditorViews;
import com.fensalix.web.design.editor.Refreshable;
import com.fensalix.web.design.html.actions.DesignerStateAction;

public class WebDesignerEditorPart extends EditorPart implements EditorContainer {

	/**
	 * Width used by setBusy(true); the static block raises it to 200 when Platform.getOS() matches
	 * the decoded name.
	 */
	static int defaultWidth = 190;

	static {
		if (decode("").equals(Platform.getOS())) {
			defaultWidth = 200;
		}
	}
	ListViewer listViewer;
	IEditorSite editorSite;
	/**
	 * Maps action id strings, such as the ActionFactory ids used in fillContextMenu, to IAction
	 * objects. It is handed to EditorViews.setOptions and read by getAction.
	 */
	HashMap actions = new HashMap();
	Menu contextMenu;
	DesignerEditorPart presenter;
	WebDesignerMultipart multipart;
	/**
	 * A set, so adding the same Refreshable twice registers it once; refresh order is not defined.
	 */
	HashSet listeners = new HashSet();

	// Classes looked up by name on first use
	static Class containerKey;
	static Class viewsKey;
	static Class handlerServiceKey;
	static Class bindingServiceKey;
	static Class outlineKey;
	static Class propertiesKey;

	/**
	 * The presenter is created before registration so that it can hold this part as the container
	 * service.
	 */
	public WebDesignerEditorPart(WebDesignerMultipart multiPage) {
		super();
		multipart = multiPage;
		presenter = new DesignerEditorPart(this, multipart);
		presenter.registerService(containerKey == null ? (containerKey = classForName(decode(""))) : containerKey, this);
	}

	/**
	 * Calls refresh on registered listeners in the HashSet's iteration order.
	 */
	void notifyListeners() {
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			Refreshable r = (Refreshable) iter.next();
			r.refresh();
			if (WebDesignerPlugin.debugMode != 0) {
				break;
			}
		}
	}

	public DesignerEditorPart getPresenter() {
		return presenter;
	}

	/**
	 * The context menu is disposed and cleared before the presenter, then the superclass finishes.
	 */
	public void dispose() {
		if (contextMenu != null) {
			contextMenu.dispose();
			contextMenu = null;
		}

		presenter.dispose();
		super.dispose();
	}

	/**
	 * Create the design composite
	 * 
	 * @param parent
	 */

	public void createPartControl(Composite parent) {
		// The presenter control must exist first, because the EditorViews service lookup and
		// createContextMenu's page.createControl depend on it.
		presenter.createControl(parent);

		((EditorViews) presenter.getService(viewsKey == null ? (viewsKey = classForName(decode(""))) : viewsKey)).setOptions(actions);

		createContextMenu();
		// Checks that the site has no selection provider yet; it is only evaluated when assertions
		// are enabled.
		assert getSite().getSelectionProvider() == null : decode("");
	}

	IAction getAction(String id) {
		return (IAction) actions.get(id);
	}

	/**
	 * Not expected to be called.
	 * 
	 */
	public void doSave(IProgressMonitor monitor) {
		// Saving goes through another path; with assertions disabled this does nothing.
		assert false;
	}

	/**
	 * Not expected to be called.
	 */
	public void doSaveAs() {
		assert false;
	}

	/**
	 * Inits the file.
	 * 
	 * @param site
	 *            the site
	 * @param editorInput
	 *            the editor input
	 * @throws PartInitException
	 *             the part init exception
	 */
	public void init(IEditorSite site, IEditorInput editorInput) throws PartInitException {
		// Only stores the input and the site; the input is not checked.
		setInput(editorInput);
		setSite(site);
	}

	/**
	 * Is save needed. Depends on state of embedded web editor page.
	 */
	public boolean isDirty() {
		// Reports clean when the presenter has no page yet.
		boolean dirty = false;
		DesignEditorPage page = presenter.getPage();
		if (page != null) {
			dirty = page.isDirty();
		}
		return dirty;

	}

	public boolean isSaveAsAllowed() {
		return false;
	}

	private void createContextMenu() {

		// With remove-all-when-shown set, the menu is emptied before each display and refilled by
		// fillContextMenu. It is registered with a null selection provider from
		// getSelectionProvider2.
		MenuManager menuMgr = new MenuManager(decode(""), decode(""));
		menuMgr.setRemoveAllWhenShown(true);
		DesignEditorPage page = presenter.getPage();

		contextMenu = menuMgr.createContextMenu(page.createControl((Composite) null));
		page.createControl((Composite) null).setMenu(contextMenu);

		menuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				fillContextMenu(manager);
			}
		});
		getSite().registerContextMenu(decode(""), menuMgr, getSelectionProvider2());
	}

	/**
	 * Always null, so the registered context menu has no selection provider.
	 */
	public ISelectionProvider getSelectionProvider2() {
		return null;
	}

	/**
	 * Creates four named separator groups, then places the standard edit actions under their
	 * paths; ids missing from the action map are skipped by addActionToMenu.
	 */
	protected void fillContextMenu(IMenuManager manager) {
		manager.add(new Separator(decode("")));
		manager.add(new Separator(decode("")));
		manager.add(new Separator(decode("")));
		manager.add(new Separator(decode("")));

		addActionToMenu(manager, decode(""), ActionFactory.CUT.getId());
		addActionToMenu(manager, decode(""), ActionFactory.COPY.getId());
		addActionToMenu(manager, decode(""), ActionFactory.PASTE.getId());
		addActionToMenu(manager, decode(""), ActionFactory.DELETE.getId());
		addActionToMenu(manager, decode(""), ActionFactory.SELECT_ALL.getId());
		addActionToMenu(manager, decode(""), ActionFactory.UNDO.getId());
		addActionToMenu(manager, decode(""), ActionFactory.REDO.getId());
	}

	/**
	 * Re-evaluates the enabled state of DesignerStateAction entries in the action map; other
	 * IAction types are left untouched.
	 */
	public void refreshEditor() {
		for (Iterator iter = actions.keySet().iterator(); iter.hasNext();) {
			Object id = iter.next();
			Object o = actions.get(id);
			if (o instanceof DesignerStateAction) {
				((DesignerStateAction) o).updateEnabled();
			}
			if (WebDesignerPlugin.debugMode != 0) {
				break;
			}
		}
	}

	/**
	 * Despite its name, this parses the argument as a key sequence and runs the command bound to
	 * it. It returns silently if the workbench provides either service adapter as null.
	 */
	public void setStatusText(String shortcutString) {
		IHandlerService handlerService = (IHandlerService) getSite().getWorkbenchWindow().getWorkbench().getAdapter(handlerServiceKey == null ? (handlerServiceKey = classForName(decode(""))) : handlerServiceKey);
		IBindingService bindingService = (IBindingService) getSite().getWorkbenchWindow().getWorkbench().getAdapter(bindingServiceKey == null ? (bindingServiceKey = classForName(decode(""))) : bindingServiceKey);

		if (handlerService == null || bindingService == null) {
			return;
		}
		try {
			// Retrieve the 'perfect match' binding for the keystroke.
			KeySequence keySequence = KeySequence.getInstance(shortcutString);
			Binding binding = bindingService.getPerfectMatch(keySequence);

			// If there was a match, execute its command.
			if (binding != null) {
				ParameterizedCommand command = binding.getParameterizedCommand();
				if (command != null) {
					// Runs with no trigger event, using the handler service's current evaluation
					// context.
					command.execute(null, handlerService.getCurrentState());
				}
			}
		}
		catch (final ParseException e) {
			// A malformed key sequence is logged rather than thrown.
			WebDesignerPlugin.logError(decode(""), e);
		}
		catch (Exception ex) {
		}
	}

	/**
	 * Set the focus
	 * 
	 */
	public void setFocus() {
	}

	/**
	 * Updates the enabled state before the action is shown. It adds the action to a submenu found
	 * at menuPath, or otherwise appends it to the group whose id is menuPath.
	 */
	private void addActionToMenu(IMenuManager menuMgr, String menuPath, String actionId) {
		IAction action = getAction(actionId);
		if (action != null) {
			if (action instanceof DesignerStateAction) {
				((DesignerStateAction) action).updateEnabled();
			}
			IMenuManager item = menuMgr.findMenuUsingPath(menuPath);
			if (item != null) {
				item.add(action);
				if (WebDesignerPlugin.debugMode == 0) {
					return;
				}
			}
			menuMgr.appendToGroup(menuPath, action);
		}
	}

	/**
	 * Serves outline and property page requests from the EditorViews service. It falls back to the
	 * superclass when the service is missing or another class is requested.
	 */
	public Object getAdapter(Class required) {
		if ((outlineKey == null ? (outlineKey = classForName(decode(""))) : outlineKey).equals(required)) {
			EditorViews ev = (EditorViews) presenter.getService(viewsKey == null ? (viewsKey = classForName(decode(""))) : viewsKey);
			if (ev != null) {
				return ev.getOutlinePage();
			}
		}
		if ((propertiesKey == null ? (propertiesKey = classForName(decode(""))) : propertiesKey).equals(required)) {
			EditorViews ev = (EditorViews) presenter.getService(viewsKey == null ? (viewsKey = classForName(decode(""))) : viewsKey);
			if (ev != null) {
				return ev.getPropertyPage();
			}
		}
		return super.getAdapter(required);
	}

	public Shell getShell2() {
		return getSite().getShell();
	}

	public void addRefreshListener(Refreshable listener) {
		listeners.add(listener);

	}

	public void removeRefreshListener(Refreshable listener) {
		listeners.remove(listener);
	}

	/**
	 * Sets the design control's width hint to defaultWidth when busy and 0 otherwise, then relays
	 * out the container so the change appears. For example, setBusy(true) with the default 190
	 * makes isReadOnly return true.
	 */
	public void setBusy(boolean isBusy) {
		((GridData) presenter.designControl.getLayoutData()).widthHint = isBusy ? defaultWidth : 0;
		presenter.container.layout();
	}
	
	public boolean isReadOnly() {
		// True exactly when the width hint is positive, which after setBusy means the last call
		// passed true.
		return ((GridData) presenter.designControl.getLayoutData()).widthHint>0;
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with its cause, so callers handle no
	 * checked exception. A failed lookup leaves the cache field null, so the next use tries again.
	 */
	static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	/**
	 * XOR-decodes a string literal.
	 */
	private static String decode(String s) {
		// Uses the same position-modulo-5 XOR as the other composites, with this class's own five
		// keys.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 72;
				break;
			case 1:
				key = 47;
				break;
			case 2:
				key = 57;
				break;
			case 3:
				key = 37;
				break;
			default:
				key = 106;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}
}
