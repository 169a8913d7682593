/*
 * FileFilter that accepts a file only when its name starts with a fixed decoded prefix;
 * createTempDir passes it to listFiles to find directories left by earlier runs so they can be
 * deleted.
 */
package com.fensalix.web.design.engine.mozilla.format;

import java.io.File;
import java.io.FileFilter;

class PrefixFileFilter implements FileFilter {

    public boolean accept(File pathname) {
        boolean retVal = false;
        if (pathname.getName().startsWith(decode(""))) {
            retVal = true;
        }
        return retVal;
    }

    /**
     * XORs each character with one of five keys cycled by index modulo 5; the keys differ from
     * those in the other classes.
     */
    private static String decode(String source) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 17;
                    break;
                case 1:
                    key = 'x';
                    break;
                case 2:
                    key = ':';
                    break;
                case 3:
                    key = '3';
                    break;
                default:
                    key = ':';
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
