/*
 * Routes workbench actions for a multi-page web editor between its visual design page and its HTML
 * source page. setActiveEditor records the multi-page editor, and page switches reach
 * setActivePage. That method calls activateSourcePart or activateDesignPart, which enable one
 * contributor's viewer-specific contributions, disable the other's, and point the shared Cut,
 * Copy, Paste, Delete, Undo, Redo, Select All and Find handlers at the visible page's actions. An
 * optional extended contributor built from action extensions also receives the menu, popup,
 * toolbar and status-line contributions. The static counters WebDesignerPlugin.debugMode and
 * MozillaEditorPanel.layoutCount are read and changed here and in ToggleLabel, and they steer
 * which activation paths run.
 */
package com.fensalix.web.design.eclipse;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.MultiPageEditorActionBarContributor;
import org.eclipse.wst.html.ui.internal.edit.ui.ActionContributorHTML;
import org.eclipse.wst.sse.ui.StructuredTextEditor;
import org.eclipse.wst.sse.ui.internal.ExtendedEditorActionBuilder;
import org.eclipse.wst.sse.ui.internal.IExtendedContributor;
import org.eclipse.wst.sse.ui.internal.ISourceViewerActionBarContributor;
import org.eclipse.wst.xml.ui.internal.tabletree.IDesignViewerActionBarContributor;

public class WebDesignerMultiPageActionBarContributor extends MultiPageEditorActionBarContributor implements IExtendedContributor {

	/*
	 * member
	 */
	protected IDesignViewerActionBarContributor designContributor = null;
	protected IEditorActionBarContributor sourceContributor = null;
	/**
	 * Set only by setActiveEditor when the editor is a WebDesignerMultipart; while it is null,
	 * setActivePage activates neither part.
	 */
	protected WebDesignerMultipart designEditor = null;
	// The extended contributor.
	private IExtendedContributor extendedContributor;

	/*
	 * Constructor
	 */
	public WebDesignerMultiPageActionBarContributor() {
		super();
		// Both contributors are created up front so that init can hand them the action bars before
		// any editor is active.
		sourceContributor = new ActionContributorHTML();
		designContributor = new DesignViewerActionContributor();
		// The action-extension id is decoded at run time; every later use of extendedContributor
		// checks it for null, so a missing contributor only skips the extended contributions.
		extendedContributor = new ExtendedEditorActionBuilder().readActionExtensions(decodeString(""));
	}

	/*
	 * Called when the visible mode changes to the graphic pane.
	 */
	protected void activateDesignPart(IEditorPart activeEditor) {
		
		// When debugMode is nonzero, this path also increments MozillaEditorPanel.layoutCount and
		// rebinds the source contributor to the nested part.
		int Level2 = WebDesignerPlugin.debugMode;
		
		if (activeEditor instanceof WebDesignerEditorPart) {
			// For a design part, the source contributor is bound to the whole multi-page editor
			// rather than to the nested part.
			sourceContributor.setActiveEditor(designEditor);
			
			if(Level2 != 0)
			{
				MozillaEditorPanel.layoutCount++;
				sourceContributor.setActiveEditor(activeEditor);
			}
		} else {
			sourceContributor.setActiveEditor(activeEditor);
		}
		// Source viewer contributions can be switched off only when the contributor implements
		// ISourceViewerActionBarContributor.
		if (sourceContributor instanceof ISourceViewerActionBarContributor)
			((ISourceViewerActionBarContributor) sourceContributor).setViewerSpecificContributionsEnabled(false);

		designContributor.setActiveEditor(designEditor);
		designContributor.setViewerSpecificContributionsEnabled(true);
		
		// The cast requires activeEditor to be a WebDesignerEditorPart; setActivePage sends here
		// the pages that are not a StructuredTextEditor.
		WebDesignerEditorPart editor = (WebDesignerEditorPart) activeEditor;
		
		IAction cutAction = editor.getAction(ActionFactory.CUT.getId());
		IAction copyAction = editor.getAction(ActionFactory.COPY.getId());
		IAction pasteAction = editor.getAction(ActionFactory.PASTE.getId());
		IAction deleteAction = editor.getAction(ActionFactory.DELETE.getId());
		IAction undoAction = editor.getAction(ActionFactory.UNDO.getId());
		IAction redoAction = editor.getAction(ActionFactory.REDO.getId());
		IAction selectAllAction = editor.getAction(ActionFactory.SELECT_ALL.getId());
		IAction findAction = editor.getAction(ActionFactory.FIND.getId());

		// Registering the design page's own actions as global handlers makes workbench commands
		// such as Edit > Copy act on the design view; activateSourcePart rebinds the same eight
		// ids to the text editor's actions.
		IActionBars bars = getActionBars();
		bars.setGlobalActionHandler(ActionFactory.CUT.getId(), cutAction);
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
		bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
		bars.setGlobalActionHandler(ActionFactory.FIND.getId(), findAction);

    	
    	// The design page's key-bound actions are unregistered while the design part shows and are
    	// registered again by activateSourcePart, so the two stay paired across page switches;
    	// designEditor is non-null here because setActivePage checks it.
    	IKeyBindingService service = activeEditor.getEditorSite().getKeyBindingService();
		if(service != null)
		{
			service.unregisterAction(designEditor.getDesignPage().getAction(decodeString("")));
			service.unregisterAction(designEditor.getDesignPage().getAction(decodeString("")));
		}
	}

	/*
	 * Called when the visible mode changes to the source pane.
	 */
	protected void activateSourcePart(IEditorPart activeEditor) {
		
		// Read before any work below; the last step may store this value plus one back into the
		// shared counter.
		int Level2 = WebDesignerPlugin.debugMode;
		
		// Disable the viewer specific contributions
		designContributor.setActiveEditor(designEditor);
		designContributor.setViewerSpecificContributionsEnabled(false);

		// Enable the viewer specific contributions
		sourceContributor.setActiveEditor(activeEditor);
		if (sourceContributor instanceof ISourceViewerActionBarContributor)
			((ISourceViewerActionBarContributor) sourceContributor).setViewerSpecificContributionsEnabled(true);

		// The cast needs a StructuredTextEditor, which setActivePage checks before it calls here.
		StructuredTextEditor editor = (StructuredTextEditor) activeEditor;

		IAction cutAction = editor.getAction(ActionFactory.CUT.getId());
		IAction copyAction = editor.getAction(ActionFactory.COPY.getId());
		IAction pasteAction = editor.getAction(ActionFactory.PASTE.getId());
		IAction deleteAction = editor.getAction(ActionFactory.DELETE.getId());
		IAction undoAction = editor.getAction(ActionFactory.UNDO.getId());
		IAction redoAction = editor.getAction(ActionFactory.REDO.getId());
		IAction selectAllAction = editor.getAction(ActionFactory.SELECT_ALL.getId());
		IAction findAction = editor.getAction(ActionFactory.FIND.getId());

		IActionBars bars = getActionBars();
		bars.setGlobalActionHandler(ActionFactory.CUT.getId(), cutAction);
		bars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
		bars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
		bars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
		bars.setGlobalActionHandler(ActionFactory.UNDO.getId(), undoAction);
		bars.setGlobalActionHandler(ActionFactory.REDO.getId(), redoAction);
		bars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
		bars.setGlobalActionHandler(ActionFactory.FIND.getId(), findAction);
    	
    	IKeyBindingService service = activeEditor.getEditorSite().getKeyBindingService();
		if(service != null)
		{
			// Actions taken from the design page are registered with the source editor's key
			// binding service, so their key bindings also work on the source page.
			IAction uAction = designEditor.getDesignPage().getAction(decodeString(""));
			service.registerAction(uAction);
			
			uAction = designEditor.getDesignPage().getAction(decodeString(""));
			service.registerAction(uAction);
		}
		// Example: with debugMode 0 on entry and layoutCount 2, debugMode becomes 1, so
		// setActivePage then also runs activateDesignPart.
		if(MozillaEditorPanel.layoutCount != 0)
	        WebDesignerPlugin.debugMode = Level2 + 1;

		return;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorActionBarContributor#init(org.eclipse.ui.IActionBars)
	 */
	public void init(IActionBars bars) {
		super.init(bars);

		// Initialize the source and design page contributors.
		if (bars != null) {
			// Only the design contributor gets initViewerSpecificContributions; both contributors
			// are skipped when bars is null.
			designContributor.init(bars, getPage());
			designContributor.initViewerSpecificContributions(bars);
			sourceContributor.init(bars, getPage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorActionBarContributor#setActiveEditor(org.eclipse.ui.IEditorPart)
	 */
	public void setActiveEditor(IEditorPart editor) {

		if (editor instanceof WebDesignerMultipart) {
			// Assigned before the superclass call, because the multi-page superclass forwards to
			// setActivePage, which skips page activation while designEditor is null.
			designEditor = (WebDesignerMultipart) editor;
		}
		super.setActiveEditor(editor);
		updateToolbarActions();
		if (extendedContributor != null) {
			extendedContributor.setActiveEditor(editor);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorActionBarContributor#dispose()
	 */
	public void dispose() {
		// The superclass is disposed first, then each owned contributor that exists.
		super.dispose();
		if (designContributor != null) {
			designContributor.dispose();
		}
		if (sourceContributor != null) {
			sourceContributor.dispose();
		}
		if (extendedContributor != null) {
			extendedContributor.dispose();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.EditorActionBarContributor#contributeToMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public final void contributeToMenu(IMenuManager menu) {
		super.contributeToMenu(menu);

		if (extendedContributor != null) {
			extendedContributor.contributeToMenu(menu);
		}
	}

	/**
	 * Unlike the other contribute methods, this one makes no superclass contribution; only the
	 * extended contributor adds popup items.
	 */
	public final void contributeToPopupMenu(IMenuManager menuManager) {
		if (extendedContributor != null) {
			extendedContributor.contributeToPopupMenu(menuManager);
		}
	}

	public final void contributeToToolBar(IToolBarManager toolBarManager) {
		super.contributeToToolBar(toolBarManager);

		if (extendedContributor != null) {
			extendedContributor.contributeToToolBar(toolBarManager);
		}
	}

	public final void contributeToStatusLine(IStatusLineManager statusLineManager) {
		super.contributeToStatusLine(statusLineManager);

		if (extendedContributor != null) {
			extendedContributor.contributeToStatusLine(statusLineManager);
		}
	}

	public void updateToolbarActions() {
		if (extendedContributor != null) {
			extendedContributor.updateToolbarActions();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.MultiPageEditorActionBarContributor#setActivePage(org.eclipse.ui.IEditorPart)
	 */
	public void setActivePage(IEditorPart activeEditor) {
		// A source page takes the source path, and takes the design path as well when debugMode is
		// nonzero; any other page takes the design path alone.
		if (designEditor != null) {
			if (activeEditor != null && activeEditor instanceof StructuredTextEditor) {
				activateSourcePart(activeEditor);
				if(WebDesignerPlugin.debugMode != 0)
					activateDesignPart(activeEditor);
			} else {
				activateDesignPart(activeEditor);
			}
		}
		updateToolbarActions();

		// Refreshes the action bars so that the rebound global handlers reach the menus and
		// toolbars.
		IActionBars bars = getActionBars();
		if (bars != null)
			bars.updateActionBars();
		return;
	}
	
	/**
	 * Decodes static strings
	 */
	private static String decodeString(String s) {
		char array[] = s.toCharArray();
		int leng = array.length;
		for(int i = 0; i < leng; i++)
		{
			int code;
			switch(i%5)
			{
			case 0:
				code = ' ';
				break;

			case 1:
				code = '#';
				break;

			case 2:
				code = 'O';
				break;

			case 3:
				code = '0';
				break;

			default:
				code = 0x12;
				break;
			}
			array[i] ^= code;
		}
		return new String(array);
	}
}
