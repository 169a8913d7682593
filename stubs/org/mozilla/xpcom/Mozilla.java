/* Stand-in for the Gecko engine (JavaXPCOM's Mozilla): starts the stand-in engine and answers its managers. */
package org.mozilla.xpcom;

import java.io.File;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;

public class Mozilla {
    private static final Mozilla instance = new Mozilla();

    public static Mozilla getInstance() {
        return instance;
    }

    public void initialize(File greDir) {
    }

    public void initEmbedding(File libXulDir, File appDir, IAppFileLocProvider provider) {
    }

    public void termEmbedding() {
    }

    public nsIServiceManager getServiceManager() {
        throw new XPCOMException("engine not started");
    }

    public nsIComponentManager getComponentManager() {
        throw new XPCOMException("engine not started");
    }

    public static nsISupports queryInterface(nsISupports object, String iid) {
        return object;
    }
}
