package com.fensalix.web.design.engine.mozilla.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.junit.Test;
import org.mozilla.interfaces.*;
import org.mozilla.xpcom.Mozilla;

public class ThrottledProgressListenerTest {
    private final List<String> heard = new ArrayList<>();
    private final nsIWebProgressListener downstream = new nsIWebProgressListener() {
        public nsISupports queryInterface(String iid) { return this; }
        public void onStateChange(nsIWebProgress p, nsIRequest r, long flags, long status) { heard.add("state " + Long.toHexString(flags)); }
        public void onProgressChange(nsIWebProgress p, nsIRequest r, int cs, int ms, int ct, int mt) { heard.add("progress " + ct + "/" + mt); }
        public void onLocationChange(nsIWebProgress p, nsIRequest r, nsIURI l) { }
        public void onStatusChange(nsIWebProgress p, nsIRequest r, long s, String m) { heard.add("status " + m); }
        public void onSecurityChange(nsIWebProgress p, nsIRequest r, long s) { }
    };

    /** A load in the engine reaches the browser through the relay: start, then the stop that ends the wait for the page. */
    @Test
    public void relaysTheEngineLoadToItsListener() throws Exception {
        File dir = Files.createTempDirectory("moz").toFile();
        File page = new File(dir, "page.html");
        Files.writeString(page.toPath(), "<html><body><p>Loaded</p></body></html>");
        Mozilla.getInstance().initEmbedding(dir, dir, null);
        nsIWebBrowser browser = (nsIWebBrowser) Mozilla.getInstance().getComponentManager()
                .createInstanceByContractID(null, null, nsIWebBrowser.NS_IWEBBROWSER_IID);
        ThrottledProgressListener relay = new ThrottledProgressListener(Display.getDefault());
        relay.addProgressListener(downstream, nsIWebProgress.NOTIFY_ALL);
        nsIWebProgress progress = (nsIWebProgress) ((nsIInterfaceRequestor) browser).getInterface(nsIWebProgress.NS_IWEBPROGRESS_IID);
        progress.addProgressListener(relay, nsIWebProgress.NOTIFY_ALL);

        ((nsIWebNavigation) browser).loadURI(page.getPath(), 256L, null, null, null);
        nsIEventQueue queue = ((nsIEventQueueService) Mozilla.getInstance().getServiceManager().getServiceByContractID("", ""))
                .getSpecialEventQueue(0);
        while (queue.pendingEvents()) queue.processPendingEvents();

        assertEquals("[state 70001, state 70010]", heard.toString());
        nsIDOMNode p = browser.getContentDOMWindow().getDocument().getElementsByTagName("p").item(0);
        assertEquals("Loaded", p.getFirstChild().getNodeValue());
    }

    /** Status messages within the delay are held back and only the latest is passed on; a request count gives progress. */
    @Test
    public void throttlesStatusAndCountsRequests() {
        Display display = Display.getDefault();
        ThrottledProgressListener relay = new ThrottledProgressListener(display);
        relay.addProgressListener(downstream, nsIWebProgress.NOTIFY_ALL);
        relay.onStatusChange(null, null, 0, "a");
        relay.onStatusChange(null, null, 0, "b");
        relay.onStatusChange(null, null, 0, "c");
        assertEquals("[status a]", heard.toString());
        long end = System.currentTimeMillis() + 2000;
        while (heard.size() < 2 && System.currentTimeMillis() < end) {
            if (!display.readAndDispatch()) display.sleep();
        }
        assertEquals("[status a, status c]", heard.toString());

        heard.clear();
        relay.onStateChange(null, null, 0x1 | 0x40000, 0);
        relay.onStateChange(null, null, 0x1 | 0x10000, 0);
        relay.onStateChange(null, null, 0x1 | 0x10000, 0);
        relay.onStateChange(null, null, 0x10 | 0x10000, 0);
        assertTrue(heard.toString(), heard.contains("progress 1/2"));
    }
}
