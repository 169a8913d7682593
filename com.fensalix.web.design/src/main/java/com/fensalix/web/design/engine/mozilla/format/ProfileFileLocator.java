/*
 * Answers the embedded runtime's location queries as an IAppFileLocProvider. Each property key
 * maps to profileDir, a fixed child of it, appDir or dataFile, and unknown keys give null. The
 * constructor checks that the directories exist and creates the data file when an app directory is
 * given. MozillaEmbedding passes the runtime home as profileDir and null as appDir, so dataFile
 * stays null there.
 */
package com.fensalix.web.design.engine.mozilla.format;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.mozilla.xpcom.IAppFileLocProvider;

/**
 * Links mozilla data files to the application directories
 */
public class ProfileFileLocator implements IAppFileLocProvider {

    private File profileDir;
    private File appDir;
    private File dataFile;

    /**
     * profileDir must exist and be a directory; appDir may be null but otherwise must also be one.
     * A failed check throws FileNotFoundException with the absolute path appended.
     */
    public ProfileFileLocator(File profileDir, File appDir) throws IOException {
        int i = MozillaEmbedding.counter;//counter
        this.profileDir = profileDir;
        this.appDir = appDir;
        if (!this.profileDir.exists() || !this.profileDir.isDirectory()) {
            throw new FileNotFoundException(decode("") + this.profileDir.getAbsolutePath());
        }
        if (this.appDir != null) {
            if (!this.appDir.exists() || !this.appDir.isDirectory()) {
                throw new FileNotFoundException(decode("") + this.appDir.getAbsolutePath());
            }
        }
        // The data file lives in appDir, so it is only created when appDir was given.
        if (this.appDir != null) {
            createDataFile();
        }
        if (i != 0) {
            MozillaEditorPanel.layoutCount++;
        }
    }

    /**
     * An existing file is kept; an empty one is created only when missing.
     */
    private void createDataFile() throws IOException {
        dataFile = new File(appDir, decode(""));
        if (!dataFile.exists()) {
            dataFile.createNewFile();
        }
    }

    /**
     * Two key groups resolve to profileDir, and in each group one key resolves to a fixed child of
     * it instead. One key returns appDir and one returns dataFile; both can be null. Any other key
     * yields null.
     */
    public File getFile(String property, boolean[] persistent) {
        int i = MozillaEmbedding.counter;//counter
        File retVal = null;
        if (property.equals(decode("")) || property.equals(decode(""))) {
            retVal = profileDir;
            if (property.equals(decode(""))) {
                retVal = new File(retVal, decode(""));
            }
        } else if (property.equals(decode("")) || property.equals(decode("")) || property.equals(decode(""))) {
            retVal = profileDir;
            if (property.equals(decode(""))) {
                retVal = new File(retVal, decode(""));
            }
        } else if (property.equals(decode(""))) {
            return appDir;
        } else if (property.equals(decode(""))) {
            return dataFile;
        }
        if (MozillaEditorPanel.layoutCount != 0) {
            MozillaEmbedding.counter = i + 1;
        }
        return retVal;
    }

    /**
     * Only the first key yields a one-element array holding a fixed child of profileDir; every
     * other key returns null.
     */
    public File[] getFiles(String property) {
        File[] retVal = null;
        if (property.equals(decode(""))) {
            retVal = new File[1];
            retVal[0] = new File(profileDir, decode(""));
        } else if (property.equals(decode(""))) {
        }
        return retVal;
    }

    /**
     * Position-cycled XOR with five keys; running it twice on a string gives the string back.
     */
    private static String decode(String source) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 'K';
                    break;
                case 1:
                    key = ',';
                    break;
                case 2:
                    key = 'k';
                    break;
                case 3:
                    key = '{';
                    break;
                default:
                    key = 'E';
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
