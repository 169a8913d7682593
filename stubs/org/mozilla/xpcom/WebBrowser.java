/*
 * Stand-in for the Gecko engine: the web browser, with its content window and what the callers reach
 * through getInterface with a hidden interface ID (command manager, editing session, clipboard
 * commands, doc shell, web progress, content viewer). It loads a file (or a blank page) into a JDK DOM
 * parsed by jsoup, from the event queue, and reports start and stop to its progress listeners.
 * Command names are hidden strings: every command does nothing and answers "not set" (disabled,
 * parameters left empty). It has no native window or rendering; the embedder's view shows the document.
 */
package org.mozilla.xpcom;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.mozilla.interfaces.*;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

class WebBrowser implements nsIWebBrowser, nsIWebNavigation, nsIBaseWindow, nsIInterfaceRequestor, nsIDOMWindowInternal,
        nsICommandManager, nsIEditingSession, nsIClipboardCommands, nsIDocShell, nsIWebProgress, nsIContentViewer,
        nsIMarkupDocumentViewer {
    private static final long STATE_START = 0x1, STATE_STOP = 0x10, STATE_IS_REQUEST = 0x10000,
            STATE_IS_DOCUMENT = 0x20000, STATE_IS_NETWORK = 0x40000;
    private final Services services;
    private nsIWebBrowserChrome chrome;
    private final List<nsIWebProgressListener> progressListeners = new ArrayList<>();
    private final List<nsIObserver> observers = new ArrayList<>();
    private final List<String> observedCommands = new ArrayList<>();
    DomNode document;
    DomSelection selection;
    private Editor editor;
    private boolean editable;
    Named currentURI;
    private String defaultCharset = "UTF-8";
    private String forceCharset;

    WebBrowser(Services services) {
        this.services = services;
        install(parse(""));
    }

    static Document parse(String html) {
        return new W3CDom().namespaceAware(false).fromJsoup(Jsoup.parse(html));
    }

    public nsISupports queryInterface(String iid) {
        return this;
    }

    public nsISupports getInterface(String iid) {
        return this;
    }

    public nsIDOMWindow getContentDOMWindow() {
        return this;
    }

    public nsIDOMDocument getDocument() {
        return document;
    }

    public void setContainerWindow(nsIWebBrowserChrome chrome) {
        this.chrome = chrome;
    }

    private nsIEmbeddingSiteWindow siteWindow() {
        return chrome == null ? null
                : (nsIEmbeddingSiteWindow) chrome.queryInterface(nsIEmbeddingSiteWindow.NS_IEMBEDDINGSITEWINDOW_IID);
    }

    /** Showing or hiding the engine's window is reported to the embedder's site window. */
    public void setVisibility(boolean visible) {
        if (siteWindow() != null) siteWindow().setVisibility(visible);
    }

    /** No native window to focus. */
    public void setFocus() {
    }

    /** The window asks its embedder for focus through the site window. */
    public void focus() {
        if (siteWindow() != null) siteWindow().setFocus();
    }

    /** Loads a file path or file: URL (anything else gives a blank page) once the event queue is processed. */
    public void loadURI(String uri, long flags, nsIURI referrer, nsIInputStream postData, nsIInputStream headers) {
        services.post(() -> {
            fireState(STATE_START | STATE_IS_REQUEST | STATE_IS_DOCUMENT | STATE_IS_NETWORK);
            Document doc;
            try {
                File file = uri.startsWith("file:") ? new File(URI.create(uri)) : new File(uri);
                doc = file.isFile() ? new W3CDom().namespaceAware(false).fromJsoup(Jsoup.parse(file, forceCharset)) : parse("");
            } catch (IOException | RuntimeException e) {
                doc = parse("");
            }
            install(doc);
            fireState(STATE_STOP | STATE_IS_REQUEST | STATE_IS_DOCUMENT | STATE_IS_NETWORK);
            notifyObservers();
        });
    }

    private void install(Document doc) {
        document = DomNode.wrap(doc);
        selection = new DomSelection(document);
        editor = editable ? new Editor(this) : null;
        if (editor != null) selection.select(editor.body(), false);
    }

    /** Replaces the document's content (its doctype stays) keeping the document object and its listeners. */
    void replaceContent(Document parsed) {
        Document doc = (Document) document.node;
        for (Node n = doc.getFirstChild(), next; n != null; n = next) {
            next = n.getNextSibling();
            if (n.getNodeType() != Node.DOCUMENT_TYPE_NODE) doc.removeChild(n);
        }
        for (Node n = parsed.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() != Node.DOCUMENT_TYPE_NODE) doc.appendChild(doc.importNode(n, true));
        }
        selection.select(editor.body(), false);
    }

    private void fireState(long flags) {
        for (nsIWebProgressListener l : new ArrayList<>(progressListeners)) l.onStateChange(this, null, flags, 0);
    }

    void notifyObservers() {
        for (int i = 0; i < observers.size(); i++) observers.get(i).observe(this, observedCommands.get(i), null);
    }

    public void addProgressListener(nsIWebProgressListener listener, long mask) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(nsIWebProgressListener listener) {
        progressListeners.remove(listener);
    }

    public nsIDOMWindow getDOMWindow() {
        return this;
    }

    public boolean getIsLoadingDocument() {
        return services.pendingEvents();
    }

    public void addCommandObserver(nsIObserver observer, String command) {
        observers.add(observer);
        observedCommands.add(command);
    }

    public boolean isCommandEnabled(String command, nsIDOMWindow window) {
        return false;
    }

    public void doCommand(String command, nsICommandParams params, nsIDOMWindow window) {
    }

    public void getCommandState(String command, nsIDOMWindow window, nsICommandParams params) {
    }

    public void makeWindowEditable(nsIDOMWindow window, String editorType, boolean doAfterUriLoad) {
        editable = true;
        if (editor == null) install((Document) document.node);
    }

    public nsIEditor getEditorForWindow(nsIDOMWindow window) {
        return editor;
    }

    public void selectAll() {
        if (editor != null) selection.select(editor.body(), true);
    }

    public void setCurrentURI(nsIURI uri) {
        currentURI = (Named) uri;
    }

    public nsIContentViewer getContentViewer() {
        return this;
    }

    public String getDefaultCharacterSet() {
        return defaultCharset;
    }

    public void setDefaultCharacterSet(String charset) {
        defaultCharset = charset;
    }

    /** Used by the next load. */
    public void setForceCharacterSet(String charset) {
        forceCharset = charset;
    }
}
