/*
 * Eclipse UI plug-in activator that keeps the running instance in a static field and resolves
 * image descriptors from its own bundle. The instance is published when the platform constructs
 * the activator and cleared when the bundle stops. Between those two points getInstance returns
 * the live object; before or after them it returns null.
 */
package com.fensalix.web.design.core;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class DesignPlugin extends AbstractUIPlugin {
    /**
     * Written in the constructor and reset to null in stop; it is the only state the static
     * accessors read.
     */
    private static DesignPlugin instance;

    /**
     * The constructor.
     */
    public DesignPlugin() {
        super();
        instance = this;
    }

    public void start(BundleContext context) throws Exception {
        super.start(context);
    }

    public void stop(BundleContext context) throws Exception {
        super.stop(context);
        // Cleared only after super.stop, so code that runs during the superclass shutdown can
        // still reach getInstance.
        instance = null;
    }

    public static DesignPlugin getInstance() {
        return instance;
    }

    public static ImageDescriptor getImageDescriptor(String path) {
        // The plug-in id given to imageDescriptorFromPlugin comes from unscramble, and path is
        // taken relative to that bundle's root.
        return imageDescriptorFromPlugin(unscramble(""), path);
    }

    /**
     * Same position-keyed XOR as the other helpers in this package, but with its own five keys,
     * cycled by char index modulo 5.
     */
    private static String unscramble(String value) {
        char[] c = value.toCharArray();
        int length = c.length;
        for (int i = 0; i < length; i++) {

            char ch = c[i];
            switch (i % 5) {
            case 0:
                ch ^= 78;
                break;
            case 1:
                ch ^= 6;
                break;
            case 2:
                ch ^= 121;
                break;
            case 3:
                ch ^= 46;
                break;
            case 4:
                ch ^= 3;
                break;
            }
            c[i] = ch;
        }
        value = new String(c);
        return value;
    }

}
