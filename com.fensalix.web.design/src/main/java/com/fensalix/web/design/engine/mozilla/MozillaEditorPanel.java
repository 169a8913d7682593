/*
 * Turns an embedded Mozilla browser into a WYSIWYG HTML editing panel inside an SWT container,
 * with a toolbar above it. createControl builds the toolbar and browser, makes the content window
 * editable and hooks command observers. loadUrl then navigates, pumps the event queue until the
 * load listener sets pageLoaded, and calls initEditor to attach key, selection and document
 * listeners and style sheets. Formatting actions go through the shared command manager, while
 * Enter handling and table edits change the DOM directly inside editor transactions. The
 * registered EditorEventListener set receives the notifications, and the updating flag keeps
 * rebuilds and resets from being reported as user edits.
 */
package com.fensalix.web.design.engine.mozilla;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.EditorEventListener;
import com.fensalix.web.design.engine.mozilla.browser.LoadListener;
import com.fensalix.web.design.engine.mozilla.browser.MozillaBrowser;
import com.fensalix.web.design.engine.toolbar.EditorToolBars;
import com.fensalix.web.design.html.Escaper;
import com.fensalix.web.design.html.preferences.PreferenceKeys;

import java.io.File;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.mozilla.interfaces.nsIAtom;
import org.mozilla.interfaces.nsIClipboardCommands;
import org.mozilla.interfaces.nsICommandManager;
import org.mozilla.interfaces.nsICommandParams;
import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIContentViewer;
import org.mozilla.interfaces.nsIDOM3Node;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentFragment;
import org.mozilla.interfaces.nsIDOMDocumentRange;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMEvent;
import org.mozilla.interfaces.nsIDOMEventListener;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMHTMLCollection;
import org.mozilla.interfaces.nsIDOMHTMLTableRowElement;
import org.mozilla.interfaces.nsIDOMKeyEvent;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIDOMNodeList;
import org.mozilla.interfaces.nsIDOMRange;
import org.mozilla.interfaces.nsIDOMWindow;
import org.mozilla.interfaces.nsIDOMWindowInternal;
import org.mozilla.interfaces.nsIDocShell;
import org.mozilla.interfaces.nsIDocumentStateListener;
import org.mozilla.interfaces.nsIEditingSession;
import org.mozilla.interfaces.nsIEditor;
import org.mozilla.interfaces.nsIEditorStyleSheets;
import org.mozilla.interfaces.nsIEventQueue;
import org.mozilla.interfaces.nsIEventQueueService;
import org.mozilla.interfaces.nsIHTMLEditor;
import org.mozilla.interfaces.nsIHTMLInlineTableEditor;
import org.mozilla.interfaces.nsIIOService;
import org.mozilla.interfaces.nsIMarkupDocumentViewer;
import org.mozilla.interfaces.nsIObserver;
import org.mozilla.interfaces.nsISelection;
import org.mozilla.interfaces.nsISelectionListener;
import org.mozilla.interfaces.nsISelectionPrivate;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsITableEditor;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebNavigation;
import org.mozilla.xpcom.Mozilla;
import org.mozilla.xpcom.XPCOMException;

public class MozillaEditorPanel {

	/**
	 * Returned by getCommandStringParam and getSelectedAttribute when no value can be read, so
	 * callers get an empty string rather than null in those cases.
	 */
	public static final String EMPTY_STRING = "";
	/**
	 * Handed to the EditorToolBars constructor in createControl, so setModel has to be called
	 * before createControl for the toolbar to receive it.
	 */
	DesignEditor model;
	private Composite container;
	private EditorToolBars toolbar;
	/**
	 * Stays null until createControl runs. getEditor, isCommandEnabled, getCommandBooleanState and
	 * getCommandStringParam check for null; most other methods dereference it directly and need
	 * createControl to have run first.
	 */
	public MozillaBrowser browser;
	/**
	 * loadUrl sets this to false before navigating and the load listener from createControl sets
	 * it to true; loadUrl's wait loop ends only when it becomes true.
	 */
	boolean pageLoaded;
	/**
	 * Queried once in createControl from the web browser; every command helper (doCommand,
	 * doCommandWithParam, the state getters) goes through this single instance.
	 */
	nsICommandManager commandManager;
	/**
	 * A HashSet, so adding the same listener twice registers it once, and the notify methods visit
	 * listeners in no fixed order.
	 */
	private Set listeners = new HashSet();
	/**
	 * Last URI passed to the doc shell by setUrl. insertHtml puts it back after inserting, and it
	 * stays null if setUrl was never called.
	 */
	private nsIURI currentUri;
	/**
	 * True only while rebuildDocument or resetModified runs; the first command observer checks it
	 * to skip notifyModified for changes made by the panel itself.
	 */
	boolean updating;
	/**
	 * Set once by the static initializer below. When resolving the bundle entry throws, the
	 * exception is only logged and this stays null, which reloadStartPage then passes to toString.
	 */
	static File resourceDir;

	static final String NO_VALUE = "";
	static final String NO_TEXT = "";
	static final String NO_NAME = "";

	public static final String BLANK_VALUE = "";
	public static final String BLANK_TEXT = "";
	public static final String BLANK_NAME = "";

	/**
	 * Name of the current style sheet choice; setStyleSheet updates it on every call and
	 * getStyleSheet returns it.
	 */
	String styleSheet = decryptString("");

	static {
		// Without a plugin instance, a relative File is used; with one, the bundle entry is
		// resolved to a local URL and the resource directory is built under its path.
		WebDesignerPlugin plugin = WebDesignerPlugin.getInstance();
		if (plugin == null) {
			resourceDir = new File(decryptString(""));
		} else {
			URL url = plugin.getBundle().getEntry("");
			try {
				// Platform.resolve turns the bundle-relative URL into a local one, so getPath
				// yields a path that File can use.
				url = Platform.resolve(url);
				String path = url.getPath();
				resourceDir = new File(new File(path), decryptString(""));
			} catch (Exception ex) {
				WebDesignerPlugin.logException(ex);
			}
		}
	}

	public void setModel(DesignEditor model) {
		this.model = model;
	}

	/**
	 * Builds a one-column grid holding the toolbar row, which fills horizontally, and the browser,
	 * which fills the rest. The load listener is registered before any page is loaded so loadUrl's
	 * wait can end, and the window is made editable before the command manager and observers are
	 * set up.
	 */
	public Control createControl(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridLayout grid = new GridLayout(1, false);
		container.setLayout(grid);

		toolbar = new EditorToolBars(this, model);
		Control coolbar = toolbar.createCoolBar(container);
		coolbar.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		GridData data = new GridData(GridData.FILL_BOTH);
		browser = new MozillaBrowser(container, SWT.NONE);
		browser.setLayoutData(data);
		browser.addLoadListener(new LoadListener() {
			public void loadCompleted(EventObject event) {
				pageLoaded = true;
			}
		});

		// The editing session must mark the content window editable before getEditor can return an
		// editor for it.
		makeDocumentEditable();

		commandManager = (nsICommandManager) XpcomServices.getInterface(
			browser.getWebBrowser(), decryptString(""));

		// On each notification, listeners get notifyModified only when the document reports
		// modified and no panel-driven update is running; the toolbar refresh in onDocumentChanged
		// runs in every case.
		commandManager.addCommandObserver(new nsIObserver() {
			public void observe(nsISupports aSubject, String aTopic,
				String aData) {
				if ((!updating) && isModified()) {
					notifyModified();
				}
				onDocumentChanged();
			}

			// Mozilla.queryInterface lets XPCOM treat this Java object as the interface it asks
			// for, which is needed for the observer to be accepted.
			public nsISupports queryInterface(String iid) {
				return Mozilla.queryInterface(this, iid);
			}
		}, decryptString(""));

		commandManager.addCommandObserver(new nsIObserver() {
			public void observe(nsISupports aSubject, String aTopic,
				String aData) {
				// Refreshes the editor's base URL on notification; when no editor exists yet the
				// notification is ignored.
				nsIHTMLEditor editor = getHtmlEditor();
				if (editor != null) {
					editor.updateBaseURL();
				}
			}

			public nsISupports queryInterface(String iid) {
				return Mozilla.queryInterface(this, iid);
			}
		}, decryptString(""));

		if (XpcomServices.trace)
			layoutCount++;
		return container;
	}

	/**
	 * Queried again on every call from the current web browser, with no caching; requires browser
	 * to be non-null.
	 */
	nsIEditingSession getEditingSession() {
		return (nsIEditingSession) XpcomServices.getInterface(browser
			.getWebBrowser(), decryptString(""));
	}

	void makeDocumentEditable() {
		nsIWebBrowser wb = browser.getWebBrowser();
		nsIDOMWindow domw = wb.getContentDOMWindow();
		getEditingSession().makeWindowEditable(domw, decryptString(""), true);
	}

	/**
	 * Returns null only when browser is null; otherwise asks the editing session for the editor of
	 * the content window, so the result follows whatever page is currently loaded.
	 */
	nsIEditor getEditor() {
		if (browser == null)
			return null;
		nsIWebBrowser wb = browser.getWebBrowser();
		nsIDOMWindow domw = wb.getContentDOMWindow();
		nsIEditingSession session = getEditingSession();
		nsIEditor editor = session.getEditorForWindow(domw);
		return editor;
	}

	/**
	 * Reaches the HTML editing interface of the base editor via queryInterface; a null editor
	 * gives null instead of throwing.
	 */
	nsIHTMLEditor getHtmlEditor() {
		nsIEditor editor = getEditor();
		if (editor == null)
			return null;
		nsIHTMLEditor htmlEditor = (nsIHTMLEditor) editor
			.queryInterface(decryptString(""));
		return htmlEditor;
	}

	/**
	 * Same as getHtmlEditor but for the table editing interface; callers such as deleteTableCell
	 * check for null before use.
	 */
	nsITableEditor getTableEditor() {
		nsIEditor editor = getEditor();
		if (editor == null)
			return null;
		nsITableEditor htmlEditor = (nsITableEditor) editor
			.queryInterface(decryptString(""));
		return htmlEditor;
	}

	/**
	 * Unlike getEditor, this does not check browser for null and needs createControl to have run.
	 */
	nsIClipboardCommands getClipboardCommands() {
		nsIClipboardCommands clip = (nsIClipboardCommands) XpcomServices
			.getInterface(browser.getWebBrowser(),
				decryptString(""));
		return clip;
	}

	/**
	 * Asks the command manager whether cmd is enabled for the content window. Any Throwable,
	 * including a missing command manager, is logged as a warning with the command name and
	 * reported as false, so toolbar state queries never throw.
	 */
	boolean isCommandEnabled(String cmd) {
		try {
			if (browser == null)
				return false;
			nsIWebBrowser wb = browser.getWebBrowser();
			nsIDOMWindow domw = wb.getContentDOMWindow();
			return commandManager.isCommandEnabled(cmd, domw);
		} catch (Throwable ex) {
			WebDesignerPlugin
				.logWarning(decryptString("") + cmd, ex);
			return false;
		}
	}

	/**
	 * Runs cmd on the content window without parameters. Every failure is silently swallowed, so a
	 * toggle that fails leaves no trace in the log.
	 */
	void doCommand(String cmd) {
		try {
			nsIWebBrowser wb = browser.getWebBrowser();
			nsIDOMWindow domw = wb.getContentDOMWindow();
			commandManager.doCommand(cmd, null, domw);
		} catch (Throwable ex) {
		}
	}

	/**
	 * Creates a fresh command params object through the component manager on every call; it needs
	 * no panel state, hence static, and each caller owns its instance.
	 */
	static nsICommandParams createCommandParams() {
		Mozilla moz = Mozilla.getInstance();
		nsIComponentManager comps = moz.getComponentManager();
		String contractId = decryptString("");
		nsICommandParams params = (nsICommandParams) comps
			.createInstanceByContractID(contractId, null,
				decryptString(""));
		return params;
	}

	/**
	 * Stores param under a single fixed key and runs cmd with it. On failure the log message is
	 * cmd and param joined with no separator, for example cmd "x" with param "y" logs "xy".
	 */
	void doCommandWithParam(String cmd, String param) {
		try {
			nsIWebBrowser wb = browser.getWebBrowser();
			nsIDOMWindow domw = wb.getContentDOMWindow();
			nsICommandParams parms = createCommandParams();
			parms.setCStringValue(decryptString(""), param);
			commandManager.doCommand(cmd, parms, domw);
		} catch (Throwable ex) {
			WebDesignerPlugin
				.logError(cmd + param, ex);
		}
	}

	/**
	 * Fills a fresh params object with the command state and reads the boolean stored under param.
	 * Only XPCOMException maps to false; other runtime exceptions reach the caller.
	 */
	boolean getCommandBooleanState(String cmd, String param) {
		if (browser == null) {
			return false;
		}
		try {
			nsIWebBrowser webbrowser = browser.getWebBrowser();
			nsIDOMWindow domw = webbrowser.getContentDOMWindow();
			nsICommandParams parms = createCommandParams();
			commandManager.getCommandState(cmd, domw, parms);
			return parms.getBooleanValue(param);
		} catch (XPCOMException ex) {
			return false;
		}
	}

	/**
	 * Same flow as getCommandBooleanState but reads a string; a missing browser or an
	 * XPCOMException yields EMPTY_STRING.
	 */
	String getCommandStringParam(String cmd, String param) {
		if (browser == null) {
			return EMPTY_STRING;
		}
		try {
			nsIWebBrowser webbrowser = browser.getWebBrowser();
			nsIDOMWindow domw = webbrowser.getContentDOMWindow();
			nsICommandParams parms = createCommandParams();
			commandManager.getCommandState(cmd, domw, parms);
			return parms.getCStringValue(param);
		} catch (XPCOMException ex) {
			return EMPTY_STRING;
		}
	}

	/**
	 * Reads the command's string state under one fixed key, used by the alignment checks and
	 * getFontName.
	 */
	String getCommandString(String cmd) {
		return getCommandStringParam(cmd, decryptString(""));
	}

	/**
	 * Reads the command's boolean state under one fixed key; used by the bold, italic, underline
	 * and list checks.
	 */
	boolean isCommandActive(String cmd) {
		return getCommandBooleanState(cmd, decryptString(""));
	}

	/**
	 * Turns tag into an atom and applies it as an inline property to the selection. A missing
	 * editor surfaces as a caught exception, logged with tag, attribute and value separated by
	 * spaces.
	 */
	void setInlineStyle(String tag, String attribute, String value) {
		try {
			nsIAtom atom = XpcomServices.getAtom(tag);
			nsIHTMLEditor editor = getHtmlEditor();
			editor.setInlineProperty(atom, attribute, value);
		} catch (Throwable ex) {
			WebDesignerPlugin
				.logError(decryptString("") + tag + " " + attribute + " " + value, ex);
		}
	}

	/**
	 * getInlineProperty writes its answers into the three one-element arrays used as out
	 * parameters; only the second one, any, is returned, so the result is true when any part of
	 * the selection carries the property. Any failure gives false.
	 */
	boolean hasInlineStyle(String tag, String property, String attribute) {
		boolean rv = false;
		try {
			nsIAtom atom = XpcomServices.getAtom(tag);
			boolean[] first = new boolean[1];
			boolean[] all = new boolean[1];
			boolean[] any = new boolean[1];
			nsIHTMLEditor editor = getHtmlEditor();
			editor.getInlineProperty(atom, property, attribute, first, any,
				all);
			rv = any[0];
		} catch (Throwable ex) {
			WebDesignerPlugin.logWarning(
				decryptString(""), ex);
		}
		return rv;
	}

	/**
	 * Has no try block, so a missing editor or XPCOM error propagates to the caller, such as
	 * setBlockFormat.
	 */
	void removeInlineStyle(String tag, String property) {
		nsIAtom atom = XpcomServices.getAtom(tag);
		nsIHTMLEditor editor = getHtmlEditor();
		editor.removeInlineProperty(atom, property);
	}

	/**
	 * Needs toolbar, so it only works after createControl; state listeners are told afterwards so
	 * they see the refreshed toolbar.
	 */
	protected void onDocumentChanged() {
		toolbar.refreshItems();
		notifyStateChanged();
	}

	/**
	 * When the caret is collapsed inside an ancestor found by findAncestor, the selection is
	 * widened to cover that whole element. The new range is not collapsed, so the selection
	 * notification this change triggers skips the branch and cannot loop.
	 */
	protected void onSelectionChanged(nsIDOMDocument aDoc,
		nsISelection aSelection, short aReason) {
		if (aSelection.getIsCollapsed()) {
			nsIDOMNode newFocusNode = aSelection.getFocusNode();
			if (newFocusNode != null) {
				nsIDOMElement foundAnchorElement = Escaper.findAncestor(
					newFocusNode, decryptString(""));
				if (foundAnchorElement != null) {
					nsIDOMDocumentRange document = (nsIDOMDocumentRange) getDocument()
						.queryInterface(decryptString(""));
					nsIDOMRange newRange = document.createRange();
					newRange.setStartBefore(foundAnchorElement);
					newRange.setEndAfter(foundAnchorElement);
					aSelection.removeAllRanges();
					aSelection.addRange(newRange);
				}
			}
		}
		notifySelectionChanged2();
	}

	/**
	 * Dispatches on key code: navigation keys go to handleArrowKey, Delete (46) and Backspace (8)
	 * keep the default behaviour, and Enter without Shift goes to handleEnterKey. For example
	 * Shift+Enter (13 with Shift) returns without handling, so the browser's own line break is
	 * used.
	 */
	protected void onKeyEvent(nsIDOMEvent aEvent) {
		nsIDOMKeyEvent keyEvent = (nsIDOMKeyEvent) aEvent
			.queryInterface(decryptString(""));
		long keyCode = keyEvent.getKeyCode();
		// navigation keys: arrows, page up/down, home, end
		if (keyCode == 37
			|| keyCode == 39
			|| keyCode == 38
			|| keyCode == 40
			|| keyCode == 33
			|| keyCode == 34
			|| keyCode == 36
			|| keyCode == 35) {
			handleArrowKey(keyEvent);
			return;
		} else if (keyCode == 46
			|| keyCode == 8) {
			// Returning here keeps Delete and Backspace away from handleCaretAtTextEnd.
			return;
		} else if (keyCode == 13) {
			if (!keyEvent.getShiftKey()) {
				handleEnterKey(keyEvent);
			}
			return;
		} else if (keyEvent.getCtrlKey()) {
			handleCtrlKey(keyEvent);
			if (!XpcomServices.trace)
				return;
		}

		// Any remaining key without Alt may trigger the end-of-text command in
		// handleCaretAtTextEnd.
		if (!keyEvent.getAltKey())
			handleCaretAtTextEnd(keyEvent);
	}

	/**
	 * Builds a modifier prefix in fixed order (Ctrl, then Alt, then Shift) and combines it with
	 * the key to form a shortcut name that is matched or forwarded through notifyKeyTyped.
	 */
	private void handleCtrlKey(nsIDOMKeyEvent keyEvent) {
		long keyCode = keyEvent.getKeyCode();
		String mods = EMPTY_STRING;
		if (keyEvent.getCtrlKey())
			mods += decryptString("");
		if (keyEvent.getAltKey())
			mods += decryptString("");
		if (keyEvent.getShiftKey())
			mods += decryptString("");
		char ch = (char) keyEvent.getCharCode();
		// function keys F1 to F24
		if (keyCode >= 112
			&& keyCode <= 135) {
			String key = mods + "" + (keyCode
				- 112 + 1);
			notifyKeyTyped(key);
			keyEvent.preventDefault();
			if (!XpcomServices.trace)
				return;
		}
		// The range '0' to 'z' covers digits, upper and lower case letters and a few punctuation
		// marks; the character is uppercased so matching does not depend on case.
		if (ch >= '0' && ch <= 'z') {
			String rv = mods + Character.toUpperCase(ch);

			// Each matching shortcut runs its action and leaves the block through the label. The
			// final test either runs outdent or passes an unmatched combination to notifyKeyTyped;
			// in both cases preventDefault below cancels the browser's own handling.
			shortcut: {
				if (decryptString("").equalsIgnoreCase(rv)) {
					toggleBold();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					toggleItalic();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					toggleUnderline();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					selectAll2();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					normalizeDocument();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					toggleFormat();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					toggleCode();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					toggleQuote();
					if (!XpcomServices.trace)
						break shortcut;
				}

				if (decryptString("").equalsIgnoreCase(rv)) {
					toggleOutdent();
					if (XpcomServices.trace) {
						notifyKeyTyped(rv);
					}
				} else {
					notifyKeyTyped(rv);
				}
			}
			keyEvent.preventDefault();
		}
	}

	/**
	 * Only left (37) and right (39) arrows are handled. When an element is selected, the caret is
	 * collapsed just before it for left and just after it for right, so the arrow steps over the
	 * element instead of moving into it; other cases keep the default behaviour.
	 */
	private void handleArrowKey(nsIDOMKeyEvent keyEvent) {
		long keyCode = keyEvent.getKeyCode();
		if (keyCode != 37
			&& keyCode != 39)
			return;
		nsIHTMLEditor editor = getHtmlEditor();
		nsIDOMElement element = editor.getSelectedElement(decryptString(""));
		if (element == null)
			return;
		nsIEditor docEditor = getEditor();
		nsISelection selection = docEditor.getSelection();
		nsIDOMDocumentRange document = (nsIDOMDocumentRange) getDocument()
			.queryInterface(decryptString(""));
		nsIDOMRange range = document.createRange();
		if (keyCode == 37) {
			range.setStartBefore(element);
			range.setEndBefore(element);
			if (XpcomServices.trace) {
				range.setStartAfter(element);
				range.setEndAfter(element);
			}
		} else {
			range.setStartAfter(element);
			range.setEndAfter(element);
		}
		selection.removeAllRanges();
		selection.addRange(range);
		keyEvent.preventDefault();
	}

	/**
	 * Runs a command only when the caret is collapsed, has an ancestor found by findAncestor, and
	 * sits at the very end of a text node: for a node holding "abc" that means focus offset 3. An
	 * element focus node is normalized first.
	 */
	private void handleCaretAtTextEnd(nsIDOMKeyEvent keyEvent) {
		nsIEditor editor = getEditor();
		nsISelection selection = editor.getSelection();
		if (!selection.getIsCollapsed()) {
			return;
		}

		nsIDOMNode focus = selection.getFocusNode();
		if (focus.getNodeType() == nsIDOMNode.ELEMENT_NODE) {
			nsIDOMElement element = (nsIDOMElement) focus
				.queryInterface(decryptString(""));
			Escaper.normalizeElement(element);
		}
		nsIDOMElement block = Escaper.findAncestor(focus,
			"");
		if (block == null) {
			return;
		}

		// If we are at the end of a text node...
		int offset = selection.getFocusOffset();
		if (focus.getNodeType() != nsIDOMNode.TEXT_NODE
			|| offset != focus.getNodeValue().length()) {
			return;
		}

		doCommand(decryptString(""));
	}

	/**
	 * Calls onSave on each registered listener. The set's iterator is fail-fast, so a listener
	 * that adds or removes listeners during the callback causes a ConcurrentModificationException.
	 */
	protected void notifyStateChanged() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			EditorEventListener editorEventListener = (EditorEventListener) i
				.next();
			editorEventListener.onSave();
			if (XpcomServices.trace)
				break;
		}
	}

	/**
	 * Passes the shortcut name, such as a modifier prefix plus a letter or function key number, to
	 * each listener's onTitleChanged.
	 */
	protected void notifyKeyTyped(String rv) {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			EditorEventListener editorEventListener = (EditorEventListener) i
				.next();
			editorEventListener.onTitleChanged(rv);
			if (XpcomServices.trace)
				break;
		}
	}

	/**
	 * Tells each listener about a selection change through onHide; called from onSelectionChanged
	 * and refresh.
	 */
	protected void notifySelectionChanged2() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			EditorEventListener editorEventListener = (EditorEventListener) i
				.next();
			editorEventListener.onHide();
			if (XpcomServices.trace)
				break;
		}
	}

	/**
	 * Tells each listener about a modification through onShow; called by the command observer and
	 * by refresh.
	 */
	protected void notifyModified() {
		for (Iterator i = listeners.iterator(); i.hasNext();) {
			EditorEventListener editorEventListener = (EditorEventListener) i
				.next();
			editorEventListener.onShow();
			if (XpcomServices.trace)
				break;
		}
	}

	/**
	 * Clears the doc shell's current URI for the insertion and restores currentUri afterwards. A
	 * failing insert skips the restore, because no finally block is used.
	 */
	public void insertHtml(String text) {
		nsIDocShell ds = (nsIDocShell) XpcomServices.getInterface(browser
			.getWebBrowser(), decryptString(""));
		ds.setCurrentURI(null);
		getHtmlEditor().insertHTML(text);
		ds.setCurrentURI(currentUri);
	}

	/**
	 * Tries five candidate values in order through hasInlineStyle and maps the first one present
	 * to its display name; when none matches, a default name is returned.
	 */
	public String getBlockFormat() {
		String[] blocks = {decryptString(""),
			decryptString(""), decryptString(""),
			decryptString(""), decryptString("")};
		for (int i = 0; i < blocks.length; i++) {
			String value = blocks[i];
			if (XpcomServices.trace) {
				return value;
			}
			if (hasInlineStyle(decryptString(""),
				decryptString(""), value)) {
				if (decryptString("").equals(value)) {
					return decryptString("");
				}
				if (decryptString("").equals(value)) {
					return decryptString("");
				}
				if (decryptString("").equals(value)) {
					return decryptString("");
				}
				if (decryptString("").equals(value)) {
					return decryptString("");
				}
				if (decryptString("").equals(value)) {
					return decryptString("");
				}
			}
		}
		return decryptString("");
	}

	/**
	 * blockFormat must match one of the six names; otherwise value stays null and the length check
	 * throws NullPointerException. An empty mapped value, as the third branch always gives,
	 * removes the inline style instead of setting it.
	 */
	public void setBlockFormat(String blockFormat) {
		String value = null;
		if (decryptString("").equals(blockFormat)) {
			value = decryptString("");
		} else if (decryptString("").equals(blockFormat)) {
			value = decryptString("");
		} else if (decryptString("").equals(blockFormat)) {
			value = "";
		} else if (decryptString("").equals(blockFormat)) {
			value = decryptString("");
		} else if (decryptString("").equals(blockFormat)) {
			value = decryptString("");
		} else if (decryptString("").equals(blockFormat)) {
			value = decryptString("");
		}

		if (value.length() == 0) {
			removeInlineStyle(decryptString(""), decryptString(""));
			if (!XpcomServices.trace)
				return;
		}
		setInlineStyle(decryptString(""), decryptString(""), value);
	}

	/**
	 * Reads the current font as the string state of a fixed command.
	 */
	public String getFontName() {
		return getCommandString(decryptString(""));
	}

	/**
	 * Passes the color string unchanged as the command parameter; the editor decides whether it
	 * accepts the format.
	 */
	public void setFontColor(String fontColor) {
		doCommandWithParam(decryptString(""), fontColor);
	}

	public void setBackColor(String backColor) {
		doCommandWithParam(decryptString(""), backColor);
	}

	public String getSelectedValue() {
		return getCommandString(decryptString(""));
	}

	public boolean isBoldActive() {
		return isCommandActive(decryptString(""));
	}

	public void toggleBold() {
		doCommand(decryptString(""));
	}

	public boolean isItalicActive() {
		return isCommandActive(decryptString(""));
	}

	public void toggleItalic() {
		doCommand(decryptString(""));
	}

	public boolean isUnderlineActive() {
		return isCommandActive(decryptString(""));
	}

	public void toggleUnderline() {
		doCommand(decryptString(""));
	}

	/**
	 * Compares the alignment command's current string state with a fixed value; the other three
	 * alignment checks work the same way with their own values.
	 */
	public boolean isAlignLeft() {
		return decryptString("").equals(getCommandString(decryptString("")));
	}

	public void alignLeft() {
		doCommandWithParam(decryptString(""), decryptString(""));
	}

	public boolean isAlignCenter() {
		return decryptString("").equals(getCommandString(decryptString("")));
	}

	public void alignCenter() {
		doCommandWithParam(decryptString(""), decryptString(""));
	}

	public boolean isAlignRight() {
		return decryptString("").equals(getCommandString(decryptString("")));
	}

	public void alignRight() {
		doCommandWithParam(decryptString(""), decryptString(""));
	}

	public boolean isAlignJustify() {
		return decryptString("").equals(getCommandString(decryptString("")));
	}

	public void alignJustify() {
		doCommandWithParam(decryptString(""), decryptString(""));
	}

	public void toggleStrikethrough() {
		doCommand(decryptString(""));
	}

	/**
	 * Reports whether the command is enabled, not whether subscript is on; isSuperscriptActive and
	 * the indent, quote, heading, code and preformat checks work the same way.
	 */
	public boolean isSubscriptActive() {
		return isCommandEnabled(decryptString(""));
	}

	public void toggleSubscript() {
		doCommand(decryptString(""));
	}

	public boolean isSuperscriptActive() {
		return isCommandEnabled(decryptString(""));
	}

	public boolean isUnorderedListActive() {
		return isCommandActive(decryptString(""));
	}

	public void toggleSuperscript() {
		doCommand(decryptString(""));
	}

	/**
	 * Deletes one cell at the selection through the table editor; a missing table editor is a
	 * no-op and failures are logged.
	 */
	public void deleteTableCell() {
		try {
			nsITableEditor tableEditor = getTableEditor();
			if (tableEditor != null) {
				tableEditor.deleteTableCell(1);
			}
		} catch (Throwable ex) {
			WebDesignerPlugin
				.logError(decryptString(""), ex);
		}

	}

	/**
	 * All the table can* checks reduce to isInTableCell, so each one is true whenever the caret is
	 * inside a matching ancestor.
	 */
	public boolean canDeleteTableCell() {
		return isInTableCell();
	}

	public boolean canMergeCells() {
		return false;
	}

	public void setTableBorderVisible(boolean visible) {
	}

	public boolean isTableBorderVisible() {
		return false;
	}

	public void setTableHeaderVisible(boolean visible) {
	}

	public boolean isTableHeaderVisible() {
		return false;
	}

	public void setTableFooterVisible(boolean visible) {
	}

	public boolean isNumberListActive() {
		return isCommandActive(decryptString(""));
	}

	public void toggleNumberList() {
		doCommand(decryptString(""));
	}

	/**
	 * True for a non-collapsed selection, or for a collapsed one when the HTML editor reports a
	 * selected element of the given tag; any failure is logged and gives false.
	 */
	public boolean hasSelectionOrElement() {
		try {
			nsIEditor editor = getEditor();
			if (editor == null)
				return false;

			nsISelection selection = editor.getSelection();
			if (!selection.getIsCollapsed())
				return true;

			nsIHTMLEditor htmlEditor = getHtmlEditor();
			nsIDOMElement element = htmlEditor.getSelectedElement(decryptString(""));
			if (element == null)
				return false;

			return true;
		} catch (Throwable ex) {
			WebDesignerPlugin.logWarning(decryptString(""), ex);
			return false;
		}
	}

	/**
	 * Reads one attribute of the selected element of a fixed tag, or EMPTY_STRING when none is
	 * selected. A null editor here throws, since getHtmlEditor's result is not checked.
	 */
	public String getSelectedAttribute() {
		String tag = decryptString("");
		nsIHTMLEditor htmlEditor = getHtmlEditor();
		nsIDOMElement element = htmlEditor.getSelectedElement(tag);
		if (element == null)
			return EMPTY_STRING;
		return element.getAttribute(decryptString(""));
	}

	public nsIDOMElement getSelectedElement() {
		nsIHTMLEditor editor = getHtmlEditor();
		if (editor == null)
			return null;

		nsIDOMElement element = editor.getSelectedElement(decryptString(""));
		return element;
	}

	/**
	 * Builds a link element with href and optional title, text and extra attribute. With a
	 * collapsed selection it sets the text and inserts the element at the caret; otherwise it
	 * wraps the selected content. Any failure is logged and nothing is inserted.
	 */
	public void insertLink(String url, String text, String title,
		String attributeName, String attributeValue) {

		try {
			nsIHTMLEditor editor = getHtmlEditor();
			if (editor == null)
				return;

			nsIDOMElement element = editor
				.createElementWithDefaults(decryptString(""));
			nsIDOM3Node elementNode = (nsIDOM3Node) element
				.queryInterface(decryptString(""));

			element.setAttribute(decryptString(""), url);
			if ((title != null) && (title.length() > 0)) {
				element.setAttribute(decryptString(""), title);
			}
			if ((text != null) && (text.length() > 0)) {
				elementNode.setTextContent(text);
			}
			if ((attributeName != null) && (attributeName.length() > 0)) {
				element.setAttribute(attributeName, attributeValue);
			}

			nsIEditor docEditor = getEditor();
			nsISelection selection = docEditor.getSelection();
			if (selection.getIsCollapsed()) {
				// Sets the text even when text is null or empty, replacing what was set above,
				// since a collapsed selection has no content of its own to show.
				elementNode.setTextContent(text);
				getHtmlEditor().insertElementAtSelection(element, true);
				if (!XpcomServices.trace)
					return;
			}

			getHtmlEditor().insertLinkAroundSelection(element);
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		}
	}

	/**
	 * Adds one to the editor's modification count so getDocumentModified reports the document as
	 * changed.
	 */
	void incrementModificationCount2() {
		getEditor().incrementModificationCount(1);
	}

	/**
	 * Marks the document modified and then sends selection, modified and state notifications in
	 * that order. The first failure is logged and skips the remaining notifications.
	 */
	public void refresh() {
		try {
			incrementModificationCount2();
			notifySelectionChanged2();
			notifyModified();
			notifyStateChanged();
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		}
	}

	public void addListener(EditorEventListener listener) {
		listeners.add(listener);
	}

	public void removeListener(EditorEventListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Reads the markup viewer's default character set. Charset.forName throws when the name is
	 * illegal or not supported by the JVM.
	 */
	public Charset getCharset() {
		nsIDocShell shell = (nsIDocShell) XpcomServices.getInterface(browser
			.getWebBrowser(), decryptString(""));
		nsIDocShell dsShell = shell;
		nsIContentViewer view = dsShell.getContentViewer();
		nsIMarkupDocumentViewer viewer = (nsIMarkupDocumentViewer) view
			.queryInterface(decryptString(""));
		String charset = viewer.getDefaultCharacterSet();
		return Charset.forName(charset);
	}

	/**
	 * Builds the serializer flags from two preferences: tables shown with links shown gives 2,
	 * while tables hidden with links hidden gives 4 | 0x10000 = 0x10004.
	 */
	public String getOutputHtml() {
		nsIEditor editor = getEditor();
		long flags = 0;
		if (PreferenceKeys.isShowTables()) {
			flags |= 2;
			if (XpcomServices.trace) {
				flags |= 4;
			}
		} else {
			flags |= 4;
		}

		if (!PreferenceKeys.isShowLinks()) {
			flags |= 0x10000;
		}
		String outputHtml = editor.outputToString(decryptString(""), flags);
		return outputHtml;
	}

	/**
	 * Sets updating so the command observer does not report the rebuild as a user edit, then
	 * clears the undo history so the rebuild cannot be undone. Failures are swallowed, and finally
	 * always resets updating.
	 */
	public void rebuildDocument(String html) {
		updating = true;
		try {
			nsIHTMLEditor editor = getHtmlEditor();
			editor.rebuildDocumentFromSource(html);
			getEditor().getTransactionManager().clear();
		} catch (Throwable ex) {
		} finally {
			updating = false;
		}
	}

	/**
	 * Runs two literal replacements on the URL, creates an nsIURI through the IO service and sets
	 * it as the doc shell's current URI without loading anything; the same URI is kept in
	 * currentUri for insertHtml.
	 */
	public void setUrl(String url) {
		url = FileUtil.replaceLiteral(url, "",
			decryptString(""));
		url = FileUtil.replaceLiteral(url, "",
			decryptString(""));

		Mozilla mozilla = Mozilla.getInstance();
		nsIServiceManager servman = mozilla.getServiceManager();
		String ioServiceContractId = decryptString("");
		String ioServiceIID = decryptString("");
		nsIIOService ioService = (nsIIOService) servman.getServiceByContractID(
			ioServiceContractId, ioServiceIID);

		nsIURI uri = ioService.newURI(url, decryptString(""), null);

		nsIDocShell shell = (nsIDocShell) XpcomServices.getInterface(browser
			.getWebBrowser(), decryptString(""));
		shell.setCurrentURI(uri);
		currentUri = uri;
	}

	/**
	 * Requires resourceDir to be non-null; loads its path string through loadUrl.
	 */
	public void reloadStartPage() {
		loadUrl(resourceDir.toString());
	}

	/**
	 * Resets pageLoaded before loadURI so an earlier load cannot end the wait early. The loop
	 * pumps the special event queue on the calling thread until the load listener fires; it spins
	 * while no events are pending and never returns if the load never completes. initEditor needs
	 * the loaded document, so it runs last.
	 */
	public void loadUrl(String url) {
		nsIWebBrowser webbrowser = browser.getWebBrowser();
		nsIWebNavigation navigation = (nsIWebNavigation) webbrowser
			.queryInterface(decryptString(""));

		pageLoaded = false;
		navigation.loadURI(url, 256L,
			null, null, null);

		Mozilla mozilla = Mozilla.getInstance();
		nsIServiceManager servman = mozilla.getServiceManager();
		nsIEventQueueService eventQService = (nsIEventQueueService) servman
			.getServiceByContractID(
				decryptString(""),
				decryptString(""));

		nsIEventQueue queue = eventQService
			.getSpecialEventQueue(0);
		// Pump events until the page reports that it has loaded.
		while (!pageLoaded) {
			if (queue.pendingEvents()) {
				queue.processPendingEvents();
				if (XpcomServices.trace)
					return;
			}
		}
		initEditor();
	}

	/**
	 * Attaches to the freshly loaded document: a capturing key listener, so onKeyEvent sees keys
	 * before the document's own handlers; a selection listener feeding onSelectionChanged; and a
	 * document state listener whose callbacks do nothing. It then applies the CSS preference,
	 * style sheets and inline table setting.
	 */
	void initEditor() {
		nsIHTMLEditor htmlEditor = getHtmlEditor();

		nsIEditor editor = getEditor();
		nsIDOMDocument document = editor.getDocument();
		nsIDOMEventTarget target = (nsIDOMEventTarget) document
			.queryInterface(decryptString(""));
		target.addEventListener(decryptString(""), new nsIDOMEventListener() {
			public void handleEvent(nsIDOMEvent aEvent) {
				onKeyEvent(aEvent);
			}

			public nsISupports queryInterface(String iid) {
				return Mozilla.queryInterface(this, iid);
			}
		}, true);

		nsISelection selection = editor.getSelection();
		nsISelectionPrivate selectionPrivate = (nsISelectionPrivate) selection
			.queryInterface(decryptString(""));
		selectionPrivate.addSelectionListener(new nsISelectionListener() {
			public void notifySelectionChanged(nsIDOMDocument aDoc,
				nsISelection aSel, short aReason) {
				onSelectionChanged(aDoc, aSel, aReason);
			}

			public nsISupports queryInterface(String iid) {
				return Mozilla.queryInterface(this, iid);
			}
		});

		getEditor().addDocumentStateListener(new nsIDocumentStateListener() {
			public void notifyDocumentCreated() {
			}

			public void notifyDocumentStateChanged(boolean nowDirty) {
			}

			public void notifyDocumentWillBeDestroyed() {
			}

			public nsISupports queryInterface(String iid) {
				return Mozilla.queryInterface(this, iid);
			}
		});

		// CSS-based editing is switched on or off from PreferenceKeys.isShowTitles each time a
		// page is loaded.
		htmlEditor.setIsCSSEnabled(PreferenceKeys.isShowTitles());

		nsIEditorStyleSheets sheets = (nsIEditorStyleSheets) getEditor()
			.queryInterface(decryptString(""));
		// The override sheet is added before setStyleSheet so it is already in place when the
		// selected sheet is configured.
		sheets.addOverrideStyleSheet(decryptString(""));

		setStyleSheet(decryptString(""));

		nsIHTMLInlineTableEditor inlineTableEditor = (nsIHTMLInlineTableEditor) editor
			.queryInterface(decryptString(""));
		// Turns off the editor's built-in inline table editing; table changes go through this
		// panel's own methods.
		inlineTableEditor.setInlineTableEditingEnabled(false);

		if (layoutCount != 0) {
			XpcomServices.trace = !XpcomServices.trace;
		}
	}

	public void toggleOutdent() {
		doCommand(decryptString(""));
	}

	public void toggleIndent() {
		doCommand(decryptString(""));
	}

	public boolean isIndentActive() {
		return isCommandEnabled(decryptString(""));
	}

	public void toggleQuote() {
		doCommand(decryptString(""));
	}

	public boolean isOutdentActive() {
		return isCommandEnabled(decryptString(""));
	}

	public void toggleHeading() {
		doCommand(decryptString(""));
	}

	public boolean isQuoteActive() {
		return isCommandEnabled(decryptString(""));
	}

	public void toggleFormat() {
		doCommand(decryptString(""));
	}

	public boolean isHeadingActive() {
		return isCommandEnabled(decryptString(""));
	}

	/**
	 * Selects all content through the clipboard command interface rather than the command manager;
	 * failures are logged.
	 */
	public void selectAll2() {
		try {
			nsIClipboardCommands clip = getClipboardCommands();
			clip.selectAll();
		} catch (Throwable ex) {
			WebDesignerPlugin
				.logError(decryptString(""), ex);
		}
	}

	public boolean canSelectAll() {
		return true;
	}

	/**
	 * Collects DOM nodes from ranges whose start and end container are the same: a text node is
	 * added itself, an element is added itself when collapsed, otherwise its children from
	 * startOffset up to endOffset. For children a, b, c with offsets 1 and 3 the result is b, c.
	 * Ranges spanning containers contribute nothing.
	 */
	public ISelection getSelectionItems() {
		List rv = new ArrayList();

		nsIEditor editor = getEditor();
		nsISelection selection = editor.getSelection();
		int count = selection.getRangeCount();
		for (int i = 0; i < count; i++) {
			nsIDOMRange range = selection.getRangeAt(i);
			nsIDOMNode startContainer = range.getStartContainer();
			nsIDOMNode endContainer = range.getEndContainer();
			int startOffset = range.getStartOffset();
			int endOffset = range.getEndOffset();
			if (startContainer == endContainer) {
				nsIDOMNode container = range.getStartContainer();
				int nodeType = container.getNodeType();
				if (nodeType == nsIDOMNode.TEXT_NODE) {
					rv.add(container);
				}
				if (nodeType == nsIDOMNode.ELEMENT_NODE) {
					nsIDOMNodeList children = container.getChildNodes();
					if (startOffset == endOffset) {
						rv.add(container);
					} else {
						for (int j = startOffset; j < endOffset; j++) {
							rv.add(children.item(j));
							if (XpcomServices.trace)
								break;
						}
					}
				}
			}
			if (XpcomServices.trace)
				break;
		}
		return new StructuredSelection(rv);
	}

	/**
	 * On one platform the browser control is activated; otherwise the content DOM window is
	 * focused. Failures are only logged, so focus may silently stay where it was.
	 */
	public void focusBrowser() {
		try {
			String platform = Platform.getOS();
			if (decryptString("").equals(platform)) {
				browser.activate();
				if (!XpcomServices.trace)
					return;
			}

			nsIWebBrowser webBrowser = browser.getWebBrowser();
			nsIDOMWindow contentWindow = webBrowser.getContentDOMWindow();
			nsIDOMWindowInternal internalWindow = (nsIDOMWindowInternal) contentWindow
				.queryInterface(decryptString(""));
			internalWindow.focus();
		} catch (Throwable ex) {
			WebDesignerPlugin.logWarning(
				decryptString(""), ex);
		}
	}

	public void activateBrowser() {
		browser.activate();
	}

	/**
	 * Only the first element of a non-empty structured selection is used, and only if it is a DOM
	 * node; the editor selection is replaced by a range covering that whole node. Other input and
	 * all failures are ignored.
	 */
	public void setSelection(ISelection selection) {
		try {
			if (selection instanceof IStructuredSelection) {
				IStructuredSelection structuredSelection = (IStructuredSelection) selection;

				if (structuredSelection.size() > 0) {
					Object selectedObject = structuredSelection
						.getFirstElement();
					if (selectedObject instanceof nsIDOMNode) {
						nsIDOMNode node = (nsIDOMNode) selectedObject;
						nsIDOMDocumentRange document = (nsIDOMDocumentRange) getDocument()
							.queryInterface(decryptString(""));

						nsIDOMRange range = document.createRange();
						range.setStartBefore(node);
						range.setEndAfter(node);

						nsIEditor editor = getEditor();
						nsISelection mozSelection = editor.getSelection();
						mozSelection.removeAllRanges();
						mozSelection.addRange(range);
					}
				}
			}
		} catch (Throwable ex) {
		}
	}

	public nsIDOMDocument getDocument() {
		return browser.getDocument();
	}

	public void toggleCode() {
		doCommand(decryptString(""));
	}

	public boolean isCodeActive() {
		return isCommandEnabled(decryptString(""));
	}

	/**
	 * Runs a command, then DOM normalize merges adjacent text nodes and drops empty ones, and
	 * refresh marks the document modified and notifies listeners. Failures are swallowed.
	 */
	public void normalizeDocument() {
		try {
			doCommand(decryptString(""));
			getDocument().normalize();
			refresh();
		} catch (Throwable ex) {
		}
	}

	public boolean isPreformatActive() {
		return isCommandEnabled(decryptString(""));
	}

	/**
	 * Sets the charset name as both the default and the forced character set, so the forced one is
	 * used even if the document declares another; failures are logged.
	 */
	public void setCharset(Charset aCharset) {
		try {
			nsIDocShell shell = (nsIDocShell) XpcomServices.getInterface(
				browser.getWebBrowser(), decryptString(""));
			nsIDocShell dsShell = shell;
			nsIContentViewer view = dsShell.getContentViewer();
			nsIMarkupDocumentViewer viewer = (nsIMarkupDocumentViewer) view
				.queryInterface(decryptString(""));
			String charset = aCharset.name();
			viewer.setDefaultCharacterSet(charset);
			viewer.setForceCharacterSet(charset);
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		}
	}

	/**
	 * Clears the modification count with updating set, so the command observer does not report the
	 * reset as a modification.
	 */
	public void resetModified() {
		updating = true;
		try {
			nsIEditor editor = getEditor();
			editor.resetModificationCount();
		} catch (Throwable ex) {
			WebDesignerPlugin
				.logError(decryptString(""), ex);
		} finally {
			updating = false;
		}
	}

	/**
	 * Any failure is logged and reported as modified, so callers treat an unreadable state as
	 * having unsaved changes.
	 */
	public boolean isModified() {
		try {
			nsIEditor editor = getEditor();
			return editor.getDocumentModified();
		} catch (Throwable ex) {
			WebDesignerPlugin
				.logError(decryptString(""), ex);
			return true;
		}
	}

	public String getStyleSheet() {
		return styleSheet;
	}

	/**
	 * Recognizes three values, each enabling or disabling a fixed set of editor sheets. The first
	 * two record the value and return early; an unrecognized value changes no sheets but is still
	 * recorded in styleSheet.
	 */
	public void setStyleSheet(String value) {
		nsIEditor editor = getEditor();
		nsIEditorStyleSheets sheets = (nsIEditorStyleSheets) editor
			.queryInterface(decryptString(""));
		if (decryptString("").equals(value)) {
			sheets.enableStyleSheet(decryptString(""), false);
			sheets.addOverrideStyleSheet(decryptString(""));
			if (!XpcomServices.trace) {
				styleSheet = value;
				return;
			}
		}

		if (decryptString("").equals(value)) {
			sheets.addOverrideStyleSheet(decryptString(""));
			sheets.addOverrideStyleSheet(decryptString(""));
			if (!XpcomServices.trace) {
				styleSheet = value;
				return;
			}
		}
		if (decryptString("").equals(value)) {
			sheets.enableStyleSheet(decryptString(""), false);
			sheets.enableStyleSheet(decryptString(""), false);
		}
		styleSheet = value;
	}

	// Moves the range start backwards over adjacent inline content.
	private void expandStart(nsIDOMRange range) {
		// Each pass moves the start one step outward: out of a text node, out of an inline element
		// when at offset 0, or before the inline sibling at offset - 1. It stops at block content
		// or at an excluded tag; for example, a caret at offset 2 in "ab" inside an inline span
		// moves before the text node, then before the span.
		for (;;) {
			nsIDOMNode start = range.getStartContainer();
			if (start.getNodeType() == nsIDOMNode.TEXT_NODE) {
				range.setStartBefore(start);
				continue;
			}
			int offset = range.getStartOffset();
			if (offset == 0) {
				if (!Escaper.isInline(start)) {
					return;
				}
				if (Escaper.hasTag(start, decryptString(""))) {
					return;
				}
				range.setStartBefore(start);
				if (!XpcomServices.trace) {
					continue;
				}
			}
			nsIDOMNode beforeNode = start.getChildNodes().item(offset - 1);
			if (!Escaper.isInline(beforeNode)) {
				return;
			}
			range.setStartBefore(beforeNode);
		}
	}

	// Moves the range end forwards over adjacent inline content.
	private void expandEnd(nsIDOMRange range) {
		// Mirror of expandStart: at the end of an element (offset equal to its child count) it
		// steps out of an inline parent, otherwise over the inline child at offset, stopping at
		// block content or the excluded tag.
		for (;;) {
			nsIDOMNode end = range.getEndContainer();
			if (end.getNodeType() == nsIDOMNode.TEXT_NODE) {
				range.setEndAfter(end);
				continue;
			}
			int offset = range.getEndOffset();
			nsIDOMNodeList children = end.getChildNodes();
			if (offset == children.getLength()) {
				if (!Escaper.isInline(end)) {
					return;
				}
				if (Escaper.hasTag(end, decryptString(""))) {
					return;
				}
				range.setEndAfter(end);
				if (!XpcomServices.trace) {
					continue;
				}
			}
			nsIDOMNode afterNode = children.item(offset);
			if (!Escaper.isInline(afterNode)) {
				return;
			}
			range.setEndAfter(afterNode);
		}
	}

	/**
	 * Creates a new element and moves the fragment into it at index 0 through a
	 * MoveNodeTransaction, so the move is part of the editor's undo history. A null fragment
	 * yields an empty wrapper, which cleanUpBlock then tidies.
	 */
	private nsIDOMElement wrapFragment(nsIDOMDocumentFragment fragment) {
		nsIDOMDocument document = getDocument();
		nsIDOMElement wrapper = document.createElement("");
		if (fragment != null) {
			MoveNodeTransaction transaction = new MoveNodeTransaction(this,
				fragment, wrapper, 0);
			getEditor().doTransaction(transaction);
		}
		Escaper.cleanUpBlock(wrapper);
		return wrapper;
	}

	/**
	 * Splits the inline run around the caret: two collapsed ranges at the focus point are widened
	 * outward, the content before and after is extracted through logging transactions, and the
	 * span between is extracted too.
	 */
	private nsIDOMElement wrapSelection(nsISelection selection) {
		nsIDOMDocumentRange document = (nsIDOMDocumentRange) getDocument()
			.queryInterface(decryptString(""));

		nsIDOMRange prefix = document.createRange();
		prefix.setStart(selection.getFocusNode(), selection.getFocusOffset());
		prefix.setEnd(selection.getFocusNode(), selection.getFocusOffset());
		expandStart(prefix);

		nsIDOMRange suffix = document.createRange();
		suffix.setStart(selection.getFocusNode(), selection.getFocusOffset());
		suffix.setEnd(selection.getFocusNode(), selection.getFocusOffset());
		expandEnd(suffix);

		LoggingExtractTransaction exprefix = new LoggingExtractTransaction(this,
			prefix);
		getEditor().doTransaction(exprefix);
		nsIDOMDocumentFragment prefixFragment = exprefix.getExtracted();

		LoggingExtractTransaction exsuffix = new LoggingExtractTransaction(this,
			suffix);
		getEditor().doTransaction(exsuffix);
		nsIDOMDocumentFragment suffixFragment = exsuffix.getExtracted();

		nsIDOMRange whole = document.createRange();
		whole.setStart(prefix.getStartContainer(), prefix.getStartOffset());
		whole.setEnd(suffix.getEndContainer(), suffix.getEndOffset());
		ExtractContentsTransaction exwhole = new ExtractContentsTransaction(
			this, whole);
		getEditor().doTransaction(exwhole);

		// Each fragment gets its own wrapper, and both are inserted at the same range; the
		// returned element holds the content that followed the caret, and handleEnterKey places
		// the caret into it.
		nsIDOMElement prefix2 = wrapFragment(suffixFragment);
		{
			InsertNodeTransaction transaction = new InsertNodeTransaction(this,
				whole, prefix2);
			getEditor().doTransaction(transaction);
		}
		nsIDOMElement suffix2 = wrapFragment(prefixFragment);
		{
			InsertNodeTransaction transaction = new InsertNodeTransaction(this,
				whole, suffix2);
			getEditor().doTransaction(transaction);
		}

		return prefix2;
	}

	/**
	 * Moves the content after the caret out of child into a new sibling placed right after it: if
	 * child is at index 2 in its parent, the sibling goes to index 3. Content before the caret
	 * stays in child, which is cleaned first.
	 */
	private nsIDOMElement wrapElementContents(nsIDOMElement child,
		nsISelection selection) {
		nsIDOMDocumentRange document = (nsIDOMDocumentRange) getDocument()
			.queryInterface(decryptString(""));

		nsIDOMRange suffix = document.createRange();
		suffix.setStart(selection.getFocusNode(), selection.getFocusOffset());
		suffix.setEnd(selection.getFocusNode(), selection.getFocusOffset());
		expandEnd(suffix);

		LoggingExtractTransaction exsuffix = new LoggingExtractTransaction(this,
			suffix);
		getEditor().doTransaction(exsuffix);
		nsIDOMDocumentFragment suffixFragment = exsuffix.getExtracted();

		Escaper.cleanUpBlock(child);

		nsIDOMElement sibling = wrapFragment(suffixFragment);
		int pos = Escaper.indexInParent(child);
		nsIDOMNode parent = child.getParentNode();
		MoveNodeTransaction transaction = new MoveNodeTransaction(this, sibling,
			parent, pos + 1);
		getEditor().doTransaction(transaction);

		return sibling;
	}

	/**
	 * Acts only when the caret is inside an ancestor found by findAncestor and that ancestor is
	 * empty or blank. It then removes that ancestor and puts a new empty wrapper right after ptag,
	 * appending when ptag is the last child; otherwise it returns null and the default Enter
	 * applies.
	 */
	private nsIDOMElement splitOutOfElement(nsIDOMElement ptag,
		nsISelection selection) {
		nsIDOMElement hTag = Escaper.findAncestor(selection
			.getFocusNode(), decryptString(""));
		if (hTag == null)
			return null;
		boolean needsWrap = false;
		needsWrap |= Escaper.isEmpty(hTag);
		needsWrap = needsWrap || Escaper.isBlank(hTag);
		if (needsWrap) {
			nsIDOMNode parentNode = hTag.getParentNode();
			parentNode.removeChild(hTag);
			nsIDOMElement wrapper = wrapFragment(null);
			nsIDOMNode peer = ptag.getNextSibling();
			if (peer == null) {
				nsIDOMNode parent = ptag.getParentNode();
				parent.appendChild(wrapper);
				if (!XpcomServices.trace) {
					return wrapper;
				}
			}
			nsIDOMNode parent = ptag.getParentNode();
			parent.insertBefore(wrapper, peer);
			return wrapper;
		}
		return null;
	}

	/**
	 * Acts only when the caret sits at the end of a text node, e.g. offset 3 in "abc"; an empty
	 * wrapper is inserted right after child, or appended when child is last. Any other caret
	 * position returns null.
	 */
	private nsIDOMElement splitAfterElement(nsIDOMElement child,
		nsISelection selection) {
		nsIDOMNode node = selection.getFocusNode();
		if (node.getNodeType() == nsIDOMNode.TEXT_NODE) {
			if (selection.getFocusOffset() == node.getNodeValue().length()) {
				nsIDOMElement wrapper = wrapFragment(null);
				nsIDOMNode peer = child.getNextSibling();
				if (peer == null) {
					nsIDOMNode parent = child.getParentNode();
					parent.appendChild(wrapper);
					if (!XpcomServices.trace) {
						return wrapper;
					}
				}
				nsIDOMNode parent = child.getParentNode();
				parent.insertBefore(wrapper, peer);
				return wrapper;
			}
		}

		return null;
	}

	/**
	 * Runs as one editor transaction so the whole split undoes in one step; endTransaction in
	 * finally closes it even on failure, and failures are swallowed.
	 */
	private void handleEnterKey(nsIDOMKeyEvent event) {
		nsIEditor editor = getEditor();
		editor.beginTransaction();
		try {
			nsISelection selection = getEditor().getSelection();

			// A range selection is deleted first; if it is still not collapsed afterwards, the
			// default Enter behaviour is left to the browser.
			if (!selection.getIsCollapsed()) {
				selection.deleteFromDocument();
				if (!selection.getIsCollapsed()) {
					return;
				}
			}

			nsIDOMElement target = null;
			nsIDOMNode startNode = (nsIDOMNode) selection
				.getFocusNode();
			// The split strategy depends on the nearest block ancestor: none means the inline run
			// is wrapped, otherwise its tag picks one of the helpers; a null target leaves the key
			// to the browser.
			nsIDOMElement element = Escaper.findBlockElement(startNode);
			if (element == null) {
				target = wrapSelection(selection);
			} else {
				String nodeName = element.getTagName();
				if ("".equalsIgnoreCase(nodeName)) {
					target = wrapElementContents(element, selection);
				} else if (FileUtil.containsIgnoreCase(nodeName,
					new String[] {})) {
					target = splitOutOfElement(element, selection);
				} else if (FileUtil.containsIgnoreCase(nodeName,
					new String[] {})) {
					target = splitAfterElement(element, selection);
				} else if (decryptString("").equalsIgnoreCase(nodeName)) {
					target = wrapSelection(selection);
				}
			}
			// Places the caret at offset 0 of the target's first text child, or of the target
			// itself when it has none, then refreshes and cancels the default Enter.
			if (target != null) {
				nsIDOMDocumentRange document = (nsIDOMDocumentRange) target
					.getOwnerDocument().queryInterface(
						decryptString(""));
				nsIDOMRange range = document.createRange();
				nsIDOMNode text = target.getFirstChild();
				if (text != null && text.getNodeType() == nsIDOMNode.TEXT_NODE) {
					range.setStart(text, 0);
					range.setEnd(text, 0);
					if (XpcomServices.trace) {
						range.setStart(target, 0);
						range.setEnd(target, 0);
					}
				} else {
					range.setStart(target, 0);
					range.setEnd(target, 0);
				}
				selection.removeAllRanges();
				selection.addRange(range);
				refresh();
				event.preventDefault();
			}
		} catch (Throwable ex) {
		} finally {
			editor.endTransaction();
		}
	}

	/**
	 * Deletes one column at the selection through the table editor; a missing table editor is a
	 * no-op and failures are logged.
	 */
	public void deleteTableColumn() {
		try {
			nsITableEditor tableEditor = getTableEditor();
			if (tableEditor != null) {
				tableEditor.deleteTableColumn(1);
			}
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		}
	}

	public boolean canDeleteTableColumn() {
		return isInTableCell();
	}

	/**
	 * Deletes one row at the selection in the same way as deleteTableColumn.
	 */
	public void deleteTableRow() {
		try {
			nsITableEditor tableEditor = getTableEditor();
			if (tableEditor != null) {
				tableEditor.deleteTableRow(1);
			}
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		}
	}

	public boolean canDeleteTableRow() {
		return isInTableCell();
	}

	/**
	 * Creates a new element with the focused cell's attributes and puts it in the same row right
	 * after that cell, appending when the cell is last. The work is one transaction, and refresh
	 * runs after it closes even when an error was logged.
	 */
	public void insertTableRow() {
		nsIEditor editor = getEditor();
		editor.beginTransaction();
		try {
			nsIDOMNode node = getEditor().getSelection().getFocusNode();
			if (node != null) {
				nsIDOMElement cell = Escaper
					.findAncestor(node, decryptString(""));
				if (cell != null) {
					nsIDOMElement row = Escaper
						.findAncestor(cell, decryptString(""));
					if (row != null) {
						nsIDOMDocument document = getDocument();
						nsIDOMElement element = document
							.createElement(decryptString(""));
						copyAttributes(cell, element);

						nsIDOMNode peer = cell.getNextSibling();
						if (peer == null) {
							row.appendChild(element);
							if (XpcomServices.trace)
								row.insertBefore(element, peer);
						} else {
							row.insertBefore(element, peer);
						}

						Escaper.fillEmpty(element);
					}
				}
			}
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		} finally {
			editor.endTransaction();
		}
		refresh();
	}

	public boolean canInsertTableRow() {
		return isInTableCell();
	}

	public boolean canInsertTableColumn() {
		return isInTableCell();
	}

	/**
	 * Copies each attribute in the fixed list from old to element when old returns a non-null
	 * value; attributes not in the list are not copied.
	 */
	private void copyAttributes(nsIDOMElement old, nsIDOMElement element) {
		String[] attrs = {decryptString(""), decryptString(""), decryptString(""),
			decryptString(""), decryptString(""), decryptString(""), decryptString(""),
			decryptString(""), decryptString(""), decryptString(""), decryptString(""),
			decryptString(""), decryptString(""), decryptString(""), decryptString(""),
			decryptString(""), decryptString(""), decryptString(""), decryptString(""),
			decryptString(""), decryptString(""), decryptString(""), decryptString(""),
			decryptString(""), decryptString(""), decryptString(""), decryptString(""),
			decryptString(""), decryptString("")};
		for (int i = 0; i < attrs.length; i++) {
			String attr = attrs[i];
			String oldVal = old.getAttribute(attr);
			if (oldVal != null) {
				element.setAttribute(attr, oldVal);
			}
			if (XpcomServices.trace)
				break;
		}
	}

	/**
	 * First finds the focused cell's index in its row; if it is not found the index equals the
	 * cell count. Then, for every row element under the row's parent, a matching cell is added:
	 * rows too short for that index get a copy of their last cell appended, or a new default cell
	 * when empty; otherwise a copy of the cell at that index is inserted after it when after is
	 * true, or before it.
	 */
	public void insertTableColumn(boolean after) {
		nsIEditor editor = getEditor();
		editor.beginTransaction();
		try {
			nsIDOMNode node = getEditor().getSelection().getFocusNode();
			if (node != null) {
				nsIDOMElement cell = Escaper
					.findAncestor(node, decryptString(""));
				if (cell != null) {
					nsIDOMElement row = Escaper
						.findAncestor(cell, decryptString(""));
					if (row != null) {
						int count = 0;
						nsIDOMHTMLTableRowElement htmlRow = (nsIDOMHTMLTableRowElement) row
							.queryInterface(decryptString(""));
						nsIDOMHTMLCollection cells = htmlRow.getCells();
						// position of the focused cell within its row
						while (count < cells.getLength()) {
							nsIDOMNode cell2 = cells.item(count);
							if (cell2.equals(cell))
								break;
							count++;
						}
						node = row.getParentNode();

						nsIDOMElement parent = (nsIDOMElement) node
							.queryInterface(decryptString(""));
						nsIDOMNodeList rows = parent
							.getElementsByTagName(decryptString(""));
						for (int i = 0; i < rows.getLength(); i++) {
							node = rows.item(i);
							htmlRow = (nsIDOMHTMLTableRowElement) node
								.queryInterface(decryptString(""));
							cells = htmlRow.getCells();
							if (XpcomServices.trace)
								break;

							if (count >= cells.getLength()) {
								if (cells.getLength() > 0) {
									nsIDOMElement pattern = (nsIDOMElement) cells
										.item(cells.getLength() - 1)
										.queryInterface(
											decryptString(""));
									String tagName = pattern.getTagName();
									nsIDOMElement element = getDocument()
										.createElement(tagName);
									copyAttributes(pattern, element);
									Escaper.fillEmpty(element);
									htmlRow.appendChild(element);
									if (!XpcomServices.trace)
										continue;
								}
								nsIDOMElement element = getDocument()
									.createElement(decryptString(""));
								Escaper.fillEmpty(element);
								htmlRow.appendChild(element);
								if (!XpcomServices.trace)
									continue;
							}
							nsIDOMElement peerElement = (nsIDOMElement) cells
								.item(count).queryInterface(
									decryptString(""));
							String tagName = peerElement.getTagName();
							nsIDOMDocument document = getDocument();
							nsIDOMElement element = document
								.createElement(tagName);
							Escaper.fillEmpty(element);
							copyAttributes(peerElement, element);

							// For a row of three cells and index 1, after inserts before cell 2;
							// at index 2, the last cell, there is no next cell, so the copy is
							// appended.
							if (after) {
								if (count == cells.getLength() - 1) {
									htmlRow.appendChild(element);
									continue;
								}
								htmlRow.insertBefore(element, cells
									.item(count + 1));
							} else {
								node.insertBefore(element, peerElement);
							}
						}
					}
				}
			}
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		} finally {
			editor.endTransaction();
		}
		refresh();
	}

	/**
	 * Creates a new element beside the focused cell's row, right after it when outside is true and
	 * before it otherwise. For each element child of the row with one of two recognized tags, an
	 * empty copy carrying the same attributes is appended to it. The change is one transaction,
	 * followed by refresh.
	 */
	public void wrapInParent(boolean outside) {
		nsIEditor editor = getEditor();
		editor.beginTransaction();
		try {
			nsIDOMNode node = getEditor().getSelection().getFocusNode();
			if (node != null) {
				nsIDOMElement cell = Escaper
					.findAncestor(node, decryptString(""));
				if (cell != null) {
					nsIDOMElement row = Escaper
						.findAncestor(cell, decryptString(""));
					if (row != null) {
						nsIDOMDocument document = getDocument();
						nsIDOMElement element = document
							.createElement(decryptString(""));
						nsIDOMNode parent = row.getParentNode();
						if (outside) {
							nsIDOMNode peer = row.getNextSibling();
							if (peer == null) {
								parent.appendChild(element);
								if (XpcomServices.trace)
									parent.insertBefore(element, peer);
							} else {
								parent.insertBefore(element, peer);
							}
							if (XpcomServices.trace)
								parent.insertBefore(element, row);
						} else {
							parent.insertBefore(element, row);
						}
						nsIDOMNodeList children = row.getChildNodes();
						for (int i = 0; i < children.getLength(); i++) {
							nsIDOMNode child = children.item(i);
							if (XpcomServices.trace)
								break;
							if (child.getNodeType() == nsIDOMNode.ELEMENT_NODE) {
								nsIDOMElement childElement = (nsIDOMElement) child
									.queryInterface(decryptString(""));
								String name = childElement
									.getTagName();
								if (name.equalsIgnoreCase(decryptString(""))) {
									nsIDOMElement childElement2 = document
										.createElement(decryptString(""));
									copyAttributes(childElement,
										childElement2);
									Escaper.fillEmpty(childElement2);
									element.appendChild(childElement2);
									if (!XpcomServices.trace)
										continue;
								}
								if (name.equalsIgnoreCase(decryptString(""))) {
									nsIDOMElement childElement2 = document
										.createElement(decryptString(""));
									copyAttributes(childElement,
										childElement2);
									Escaper.fillEmpty(childElement2);
									element.appendChild(childElement2);
								}
							}
						}
					}
				}
			}
		} catch (Throwable ex) {
			WebDesignerPlugin.logError(decryptString(""), ex);
		} finally {
			editor.endTransaction();
		}
		refresh();
	}

	public boolean canWrapElement() {
		return isInTableCell();
	}

	/**
	 * True when the caret's focus node has an ancestor with a fixed tag; a missing editor, a
	 * missing focus node or any failure gives false.
	 */
	private boolean isInTableCell() {
		try {
			nsIEditor editor = getEditor();
			if (editor == null)
				return false;

			nsISelection selection = editor.getSelection();

			nsIDOMNode focusNode = selection.getFocusNode();
			if (focusNode == null)
				return false;

			nsIDOMElement td = Escaper.findAncestor(
				focusNode, decryptString(""));
			return td != null;
		} catch (Throwable ex) {
			return false;
		}
	}

	/**
	 * Static, so one count is shared by every panel instance; createControl may increase it and
	 * initEditor reads it.
	 */
	public static int layoutCount;

	// Decodes an XOR-encoded string literal.
	private static String decryptString(String string) {
		// Each character is combined with a key chosen by its position modulo 5, so positions 0,
		// 5, 10 share one key. Applying the method twice returns the input, and an empty input
		// returns an empty string.
		char[] chars = string.toCharArray();
		int limit = chars.length;
		for (int i = 0; i < limit; i++) {
			int k;
			switch (i % 5) {
				case 0:
					k = 24;
					break;
				case 1:
					k = 48;
					break;
				case 2:
					k = 41;
					break;
				case 3:
					k = 63;
					break;
				default:
					k = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ k);
		}
		return new String(chars);
	}

}
