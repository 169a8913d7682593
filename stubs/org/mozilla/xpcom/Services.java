/*
 * Stand-in for the Gecko engine: its service and component managers. Contract IDs and interface IDs
 * in the callers are hidden strings, so every service look-up answers this one object, which is each
 * service the callers ask for; a component is a web browser when the web browser's interface is asked
 * for, and command parameters otherwise (the only component asked for under a hidden ID).
 */
package org.mozilla.xpcom;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;

import org.mozilla.interfaces.*;

class Services implements nsIServiceManager, nsIComponentManager, nsIIOService, nsIEventQueueService, nsIEventQueue,
        nsIAtomService, nsIDirectoryService, nsIProperties {
    private final IAppFileLocProvider locations;
    private final ArrayDeque<Runnable> events = new ArrayDeque<>();
    private final Map<String, Named> atoms = new HashMap<>();

    Services(IAppFileLocProvider locations) {
        this.locations = locations;
    }

    public nsISupports queryInterface(String iid) {
        return this;
    }

    public nsISupports getServiceByContractID(String contractID, String iid) {
        return this;
    }

    public nsISupports createInstanceByContractID(String contractID, nsISupports outer, String iid) {
        return nsIWebBrowser.NS_IWEBBROWSER_IID.equals(iid) ? new WebBrowser(this) : new CommandParams();
    }

    public nsIURI newURI(String spec, String charset, nsIURI base) {
        try {
            URI uri = base == null ? new URI(spec) : new URI(((Named) base).name).resolve(spec);
            if (uri.getScheme() == null) throw new XPCOMException("malformed URI: " + spec);
            return new Named(uri.toString());
        } catch (URISyntaxException e) {
            throw new XPCOMException("malformed URI: " + spec);
        }
    }

    public nsIEventQueue getSpecialEventQueue(int which) {
        return this;
    }

    void post(Runnable event) {
        events.add(event);
    }

    public boolean pendingEvents() {
        return !events.isEmpty();
    }

    public void processPendingEvents() {
        for (int n = events.size(); n > 0; n--) events.poll().run();
    }

    public nsIAtom getAtom(String value) {
        return atoms.computeIfAbsent(value, Named::new);
    }

    /** Directory keys are answered by the application's file locator. */
    public nsISupports get(String prop, String iid) {
        File file = locations == null ? null : locations.getFile(prop, new boolean[1]);
        if (file == null) throw new XPCOMException("no file for " + prop);
        return new Named(file.getPath());
    }
}
