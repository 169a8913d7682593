/*
 * The constructor wires things in order: engine, nsWebBrowser, site window as container, a
 * throttled relay between the engine's web progress and this object, then the read-only text view.
 * Keys typed in the view go through onKey, which dispatches a DOM keypress on the current document
 * and redraws the view. A network-wide stop reaches onStateChange, which redraws the view and
 * calls each load listener in the order added.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import com.fensalix.web.design.engine.mozilla.format.MozillaEmbedding;

import java.util.EventObject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.mozilla.interfaces.nsIBaseWindow;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMDocumentEvent;
import org.mozilla.interfaces.nsIDOMEventTarget;
import org.mozilla.interfaces.nsIDOMKeyEvent;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIEmbeddingSiteWindow;
import org.mozilla.interfaces.nsIInterfaceRequestor;
import org.mozilla.interfaces.nsIRequest;
import org.mozilla.interfaces.nsISupports;
import org.mozilla.interfaces.nsIURI;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.interfaces.nsIWebBrowserChrome;
import org.mozilla.interfaces.nsIWebProgress;
import org.mozilla.interfaces.nsIWebProgressListener;
import org.mozilla.xpcom.Mozilla;

/**
 * The embedded browser: starts the engine, creates its web browser with this composite as the chrome
 * (the site window answers for the window part), hears load progress through a throttling relay and
 * tells the load listeners when a document has loaded. The view shows the document's text and passes
 * key presses to the document as DOM key events.
 */
public class MozillaBrowser extends MozillaBrowserPlatform implements nsIWebBrowserChrome, nsIWebProgressListener {
    /**
     * Tag names between bars, so the lookup in appendText matches whole names only: "|BR|" is
     * found, while "|B|" is not.
     */
    private static final String BLOCKS = "|P|DIV|H1|H2|H3|H4|H5|H6|LI|TR|BR|PRE|BLOCKQUOTE|TABLE|UL|OL|HR|";
    /**
     * Bits of the progress state flags; onStateChange needs both to be set.
     */
    private static final long STATE_STOP = 0x10, STATE_IS_NETWORK = 0x40000;

    public Point location;
    public Point size;
    public boolean visible;
    public int leftInset, topInset, rightInset, bottomInset;
    public VisibilityListener[] visibilityListeners = new VisibilityListener[0];
    public Object[] titleItems = new Object[0];
    /**
     * Grown by one copy per add; there is no removal, and listeners run in the order added.
     */
    private LoadListener[] loadListeners = new LoadListener[0];
    private EmbeddingSiteWindow siteWindow;
    private ThrottledProgressListener progressListener;
    private StyledText view;

    public MozillaBrowser(Composite parent, int style) {
        super(parent, style);
        Mozilla mozilla = null;
        try {
            mozilla = MozillaEmbedding.getMozilla();
        } catch (Exception ex) {
            // SWT.error throws an SWTError carrying the cause, so the code below never runs with a
            // null engine.
            SWT.error(SWT.ERROR_NO_HANDLES, ex);
        }
        // No outer object; the instance comes back already as nsIWebBrowser.
        webBrowser = (nsIWebBrowser) mozilla.getComponentManager().createInstanceByContractID(
                "@mozilla.org/embedding/browser/nsWebBrowser;1", null, nsIWebBrowser.NS_IWEBBROWSER_IID);
        siteWindow = new EmbeddingSiteWindow(this);
        // The site window, asked for nsIWebBrowserChrome, becomes the engine's container window.
        webBrowser.setContainerWindow((nsIWebBrowserChrome) siteWindow
                .queryInterface(nsIWebBrowserChrome.NS_IWEBBROWSERCHROME_IID));

        // This browser subscribes to the relay for all notifications, and the relay, not this
        // object, is registered with the engine's web progress below.
        progressListener = new ThrottledProgressListener(getDisplay());
        progressListener.addProgressListener(this, nsIWebProgress.NOTIFY_ALL);
        nsIInterfaceRequestor requestor = (nsIInterfaceRequestor) webBrowser
                .queryInterface(nsIInterfaceRequestor.NS_IINTERFACEREQUESTOR_IID);
        nsIWebProgress progress = (nsIWebProgress) requestor.getInterface(nsIWebProgress.NS_IWEBPROGRESS_IID);
        progress.addProgressListener(progressListener, nsIWebProgress.NOTIFY_ALL);

        view = new StyledText(this, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
        view.addListener(SWT.KeyDown, e -> onKey(e.keyCode, e.character, e.stateMask));
        view.addListener(SWT.FocusIn, e -> handleFocus());
        addListener(SWT.Resize, e -> onResize());
        addListener(SWT.Show, this::onShow);
        addListener(SWT.Dispose, e -> {
            onDipose();
            progress.removeProgressListener(progressListener);
        });
        ((nsIBaseWindow) webBrowser.queryInterface(nsIBaseWindow.NS_IBASEWINDOW_IID)).setVisibility(true);
    }

    public nsIWebBrowser getWebBrowser() {
        return webBrowser;
    }

    public nsIDOMDocument getDocument() {
        return webBrowser.getContentDOMWindow().getDocument();
    }

    public void addLoadListener(LoadListener listener) {
        // Copy-on-add with no duplicate check: a listener added twice is called twice per load.
        LoadListener[] list = new LoadListener[loadListeners.length + 1];
        System.arraycopy(loadListeners, 0, list, 0, loadListeners.length);
        list[loadListeners.length] = listener;
        loadListeners = list;
    }

    /** The chrome answers for its site window; the rest is this object. */
    public nsISupports queryInterface(String iid) {
        if (nsIEmbeddingSiteWindow.NS_IEMBEDDINGSITEWINDOW_IID.equals(iid)) {
            return siteWindow;
        }
        return Mozilla.queryInterface(this, iid);
    }

    public void activate() {
        view.setFocus();
    }

    public void deactivate() {
    }

    public void onResize() {
        // The view covers the whole client area, so it has to follow each resize.
        view.setBounds(getClientArea());
    }

    /** Key presses reach the document's listeners as DOM key events (DOM key codes, char code for characters). */
    void onKey(int keyCode, char character, int stateMask) {
        // Zero means no mapped special key; the key is then sent by its character.
        long domKey = 0;
        switch (keyCode) {
        case SWT.ARROW_LEFT: domKey = 37; break;
        case SWT.ARROW_UP: domKey = 38; break;
        case SWT.ARROW_RIGHT: domKey = 39; break;
        case SWT.ARROW_DOWN: domKey = 40; break;
        case SWT.PAGE_UP: domKey = 33; break;
        case SWT.PAGE_DOWN: domKey = 34; break;
        case SWT.HOME: domKey = 36; break;
        case SWT.END: domKey = 35; break;
        case SWT.DEL: domKey = 46; break;
        case SWT.BS: domKey = 8; break;
        case SWT.CR: case SWT.KEYPAD_CR: domKey = 13; break;
        default:
            // Relies on F1 to F20 being consecutive: F5 gives 112 + 4 = 116.
            if (keyCode >= SWT.F1 && keyCode <= SWT.F20) domKey = 112 + keyCode - SWT.F1;
        }
        // Special keys carry no char code; under Ctrl the character can be a control code, so the
        // key code is sent instead (Ctrl+A sends 97), unless it is one of SWT's special codes at
        // 0x10000 or above.
        long charCode = domKey != 0 ? 0 : (stateMask & SWT.CTRL) != 0 && keyCode < 0x10000 ? keyCode : character;
        // A lone modifier such as Shift maps to nothing and has no character, so no event is sent.
        if (domKey == 0 && charCode == 0) return;
        nsIDOMDocument document = getDocument();
        nsIDOMDocumentEvent events = (nsIDOMDocumentEvent) document.queryInterface(nsIDOMDocumentEvent.NS_IDOMDOCUMENTEVENT_IID);
        nsIDOMKeyEvent event = (nsIDOMKeyEvent) events.createEvent("KeyEvents").queryInterface(nsIDOMKeyEvent.NS_IDOMKEYEVENT_IID);
        // Arguments: type, bubbles, cancelable, no view, then Ctrl, Alt, Shift, Meta (always
        // false), key code and char code.
        event.initKeyEvent("keypress", true, true, null, (stateMask & SWT.CTRL) != 0, (stateMask & SWT.ALT) != 0,
                (stateMask & SWT.SHIFT) != 0, false, domKey, charCode);
        ((nsIDOMEventTarget) document.queryInterface(nsIDOMEventTarget.NS_IDOMEVENTTARGET_IID)).dispatchEvent(event);
        showDocument();
    }

    /** Shows the text of the document's body, one line per block. */
    void showDocument() {
        StringBuilder text = new StringBuilder();
        // Only the first body element is read; without one the view is emptied.
        nsIDOMNode body = getDocument().getElementsByTagName("body").item(0);
        if (body != null) appendText(body, text);
        // trim drops the newline left by the last block.
        view.setText(text.toString().trim());
    }

    /**
     * Depth-first: text nodes are appended as is, other node types such as comments add nothing,
     * and a block element adds a newline after its content, so <p>a</p><p>b</p> gives "a",
     * newline, "b", newline.
     */
    private static void appendText(nsIDOMNode node, StringBuilder text) {
        for (nsIDOMNode n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == nsIDOMNode.TEXT_NODE) {
                text.append(n.getNodeValue());
            } else if (n.getNodeType() == nsIDOMNode.ELEMENT_NODE) {
                appendText(n, text);
                // Names are upper-cased first, so lower-case names as in XHTML still match.
                if (BLOCKS.contains("|" + n.getNodeName().toUpperCase() + "|")) text.append('\n');
            }
        }
    }

    public void onStateChange(nsIWebProgress progress, nsIRequest request, long flags, long status) {
        // Only a stop that also carries the network bit counts: flags 0x10 alone are ignored,
        // while 0x40010 go on.
        if ((flags & STATE_STOP) == 0 || (flags & STATE_IS_NETWORK) == 0) return;
        // A disposed view is not touched, but the load listeners are still told.
        if (!isDisposed()) showDocument();
        EventObject event = new EventObject(this);
        for (int i = 0; i < loadListeners.length; i++) {
            loadListeners[i].loadCompleted(event);
        }
    }

    public void onProgressChange(nsIWebProgress progress, nsIRequest request, int curSelf, int maxSelf, int curTotal, int maxTotal) {
    }

    public void onLocationChange(nsIWebProgress progress, nsIRequest request, nsIURI location) {
    }

    public void onStatusChange(nsIWebProgress progress, nsIRequest request, long status, String message) {
    }

    public void onSecurityChange(nsIWebProgress progress, nsIRequest request, long state) {
    }
}
