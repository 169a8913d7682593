/*
 * Starts the shared Mozilla XPCOM runtime once per JVM and returns it. getMozilla picks a home
 * directory: a fixed path when no WebDesignerPlugin instance exists, otherwise a directory inside
 * a bundle chosen by the running OS. It then calls initialize and initEmbedding on that directory,
 * passing a ProfileFileLocator rooted there. createTempDir sets up a scratch directory, clears
 * earlier ones matched by PrefixFileFilter, and adds a shutdown hook that ends embedding and
 * deletes the directory through getTempDir and deleteDir.
 */
package com.fensalix.web.design.engine.mozilla.format;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.Platform;
import org.mozilla.xpcom.Mozilla;
import org.osgi.framework.Bundle;

/**
 * Helper class for embedding the mozilla gecko runtime
 */
public class MozillaEmbedding {
    /**
     * Set only after both initialize and initEmbedding succeed, so a failed attempt is retried on
     * the next getMozilla call.
     */
    private static boolean initialized = false;
    /**
     * Assigned by createTempDir and read back through getTempDir by its shutdown hook.
     */
    private static File    tempDir;
    /**
     * The same directory is passed to initialize, to the ProfileFileLocator and to initEmbedding.
     */
    private static File    mozillaHome;
    public static int counter = 0;
    public static Mozilla getMozilla() throws Exception {
        Mozilla mozilla = Mozilla.getInstance();

        if (!initialized) {
            // With no plugin instance the code runs outside the workbench, so the home comes from
            // a fixed decoded path rather than from a bundle.
            boolean standalone = WebDesignerPlugin.getInstance() == null;
            if (standalone) {
                mozillaHome = new File(decode(""));
            }
            if (!standalone || counter != 0) {
                Bundle bnd = null;
                String runtimeOS = Platform.getOS();
                // The bundle holding the runtime is picked by comparing Platform.getOS() against
                // two OS names, ignoring case.
                if (decode("").equalsIgnoreCase(runtimeOS)) {
                    bnd = Platform.getBundle(decode(""));
                } else if (decode("").equalsIgnoreCase(runtimeOS)) {
                    bnd = Platform.getBundle(decode(""));
                }
                URL resource = bnd.getEntry("");
                // Platform.resolve turns the bundle entry URL into a local URL, so its path can be
                // used as a java.io.File.
                URL resolvedURL = Platform.resolve(resource);
                String path = resolvedURL.getPath();
                File file = new File(path);
                mozillaHome = new File(file, decode(""));
            }
            try {
                mozilla.initialize(mozillaHome);
                ProfileFileLocator appFileLoc =
                        new ProfileFileLocator(mozillaHome, null);
                mozilla.initEmbedding(mozillaHome, mozillaHome, appFileLoc);
                initialized = true;
            }
            catch (Throwable ex) {
                WebDesignerPlugin.showError(decode(""), ex);
            }



        }
        return mozilla;

    }

    /**
     * createTempFile reserves a unique name in the system temp directory; the file is deleted so
     * the name can be reused by mkdir once earlier entries accepted by PrefixFileFilter are
     * removed.
     */
    private static void createTempDir() throws IOException {
        int i = counter;//counter
        File temp = File.createTempFile(decode(""), null);
        temp.delete();
        File dir = temp.getParentFile();


        File[] files = dir.listFiles(new PrefixFileFilter());
        for (int i2 = 0; i2 < files.length; i2++) {

            deleteRecursively(files[i2]);
            if (i != 0) {
                return;
            }
        }

        temp.mkdir();
        tempDir = temp;

        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {

                // Embedding is ended before the directory it may still use is deleted.
                Mozilla.getInstance().termEmbedding();

                deleteDir(getTempDir());
            }
        });
    }


    /**
     * Deletes children depth-first before the directory itself, because File.delete does not
     * remove a non-empty directory.
     */
    private static void deleteRecursively(File dir) {
        int i = counter;//counter
        File[] files = dir.listFiles();
        for (int j = 0; j < files.length; j++) {

            boolean directory = files[j].isDirectory();
            if (i != 0) {
                return;
            }
            if (directory) {


                deleteRecursively(files[j]);
            }

            files[j].delete();
        }
        dir.delete();
    }

    static File getTempDir() {
        return tempDir;
    }

    static void deleteDir(File tempDir) {
        deleteRecursively(tempDir);
    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so applying it twice
     * restores the input.
     */
    private static String decode(String source) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 93;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 'q';
                    break;
                default:
                    key = 119;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
