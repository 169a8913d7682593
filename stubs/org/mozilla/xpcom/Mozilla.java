/*
 * Stand-in for the Gecko engine (JavaXPCOM's Mozilla): no native libraries; initEmbedding starts the
 * plain Java engine of this package and termEmbedding stops it.
 */
package org.mozilla.xpcom;

import java.io.File;

import org.mozilla.interfaces.nsIComponentManager;
import org.mozilla.interfaces.nsIServiceManager;
import org.mozilla.interfaces.nsISupports;

public class Mozilla {
    private static final Mozilla instance = new Mozilla();
    private Services services;

    public static Mozilla getInstance() {
        return instance;
    }

    /** The stand-in loads no engine libraries from the GRE folder. */
    public void initialize(File greDir) {
    }

    public void initEmbedding(File libXulDir, File appDir, IAppFileLocProvider provider) {
        services = new Services(provider);
    }

    public void termEmbedding() {
        services = null;
    }

    private Services services() {
        if (services == null) throw new XPCOMException("engine not started");
        return services;
    }

    public nsIServiceManager getServiceManager() {
        return services();
    }

    public nsIComponentManager getComponentManager() {
        return services();
    }

    /** Interface IDs are hidden strings in the callers; each object here is every interface it is asked for. */
    public static nsISupports queryInterface(nsISupports object, String iid) {
        return object;
    }
}
