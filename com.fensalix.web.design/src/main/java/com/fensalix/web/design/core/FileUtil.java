/*
 * Static helpers: linear membership tests over arrays, relative paths between Eclipse IPaths,
 * whole-file text I/O through a fixed charset, installed AWT font names minus some prefixes, and
 * literal or case-insensitive substring replacement. The file helpers come in pairs: writeFile
 * delegates to writeString and readFile to readString, and each inner method closes the stream it
 * is given. Several literals come from unscramble, a private XOR routine.
 */
package com.fensalix.web.design.core;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;

public class FileUtil {
    /**
     * Returns the value cached when the class was initialised; nothing is looked up per call.
     */
    public static String getSystemProperty(IEditorInput input) {
        return systemProperty;
    }

    private FileUtil() {
    }

    /**
     * Read once at class load, so later changes to the system property are not seen; null when the
     * property is unset.
     */
    public static String systemProperty = System
            .getProperty(unscramble(""));

    public static int counter = 0;

    public static void ignore(Object o) {
    }

    /**
     * Linear scan using s[i].equals(o), so every element of s must be non-null, while a null o
     * simply yields false.
     */
    public static boolean containsObject(Object o, Object[] s) {
        for (int i = 0; i < s.length; i++)
            if (s[i].equals(o))
                return true;

        return false;
    }

    public static boolean containsInt(int o, int[] s) {
        for (int i = 0; i < s.length; i++)
            if (s[i] == o)
                return true;

        return false;
    }

    public static boolean containsChar(char o, char[] s) {
        for (int i = 0; i < s.length; i++)
            if (s[i] == o)
                return true;

        return false;
    }

    /**
     * True when any element equals o ignoring case; elements must be non-null.
     */
    public static boolean containsIgnoreCase(String o, String[] s) {
        for (int i = 0; i < s.length; i++)
            if (s[i].equalsIgnoreCase(o))
                return true;

        return false;
    }

    /**
     * Calculates the relative path that leads from filePath to folderPath.
     */
    public static String relativePath(String folderPath, String filePath)
            throws java.lang.Exception {
        return relativePath(new Path(folderPath), new Path(filePath));
    }

    /**
     * Calculates the relative path that leads from filePath to folderPath.
     */
    public static String relativePath(IPath folderPath, IPath filePath)
            throws java.lang.Exception {
        // Devices are compared only when both paths have one; if either lacks a device the check
        // is skipped.
        String fromDevice = folderPath.getDevice();
        String toDevice = filePath.getDevice();

        if (fromDevice != null && toDevice != null) {
            if (!fromDevice.equalsIgnoreCase(toDevice)) {
                throw new java.lang.Exception();

            }

        }

        String result = "";
        int i = 0;

        // Skip the segments both paths share
        while (filePath.segmentCount() != i
                && folderPath.segmentCount() != i
                && folderPath.segment(i).equals(filePath.segment(i))) {
            // After this loop, i is the length of the shared leading prefix. For example, folder
            // /a/b/c and file /a/x/y.txt give i = 1.
            i++;
        }

        // One step string is added per filePath segment past the prefix; in the example, x and
        // y.txt add two.
        for (int j = i; j < filePath.segmentCount(); j++) {
            result += unscramble("");
        }

        // The remaining segments of folderPath
        for (int j = i; j < folderPath.segmentCount(); j++) {
            // A separator goes only between folder segments, so the example appends b and c with
            // one separator between them.
            if (j > i)
                result += "";

            result += folderPath.segment(j);
        }

        return result;
    }

    public static void writeFile(File file, String str) throws IOException {
        // file must have a parent path, because getParentFile() is dereferenced. mkdirs creates
        // any missing directories and does nothing when they exist.
        file.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(file);

        try {
            // writeString closes its OutputStreamWriter, which also closes os; this finally still
            // closes the stream if writeString fails before that.
            writeString(os, str);
        } finally {
            os.close();
        }
    }

    public static void writeString(OutputStream os, String str)
            throws IOException {
        // The charset name comes from unscramble. An unsupported name makes this constructor throw
        // UnsupportedEncodingException before anything is written.
        OutputStreamWriter writer = new OutputStreamWriter(os, unscramble(""));

        try {
            writer.write(str);
        } finally {
            writer.close();
        }
    }

    public static String readFile(File file) throws IOException {
        FileInputStream is = new FileInputStream(file);

        try {
            return readString(is);
        } finally {
            is.close();
        }
    }

    public static String readString(InputStream is) throws IOException {
        StringBuffer result = new StringBuffer();
        // Uses the same unscramble call as writeString, so text written by writeFile decodes with
        // the same charset.
        InputStreamReader reader = new InputStreamReader(is, unscramble(""));

        try {
            char[] buffer = new char[20];

            // Reads up to 20 chars at a time and appends only count of them, so a short final read
            // does not pull in stale buffer contents.
            for (int count; (count = reader.read(buffer)) > -1;)
                result.append(buffer, 0, count);

        } finally {
            // The caller's stream is closed here even when reading fails.
            is.close();
        }

        return result.toString();
    }

    public static List listFontNames() {
        List result = new ArrayList();
        // Names are taken from every font the local AWT graphics environment reports, in that
        // order.
        Font[] myFonts = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAllFonts();

        for (int i = 0; i < myFonts.length; i++) {
            String font = myFonts[i].getName();

            // A font is dropped when its name starts with any of five unscrambled prefixes.
            if (font.startsWith(unscramble("")) || font.startsWith(unscramble(""))
                    || font.startsWith(unscramble("")) || font.startsWith(unscramble(""))
                    || font.startsWith(unscramble("")))
                continue;

            result.add(font);
        }

        return result;
    }

    /**
     * Replaces non-overlapping matches left to right. find must be non-empty, because
     * find.charAt(j) is read for the first source char. Example: source "aab", find "ab". The
     * partial match from index 0 fails at index 1, so 'a' is written back, the scan resumes at
     * index 1 and matches, giving "a" plus the replacement.
     */
    public static String replaceLiteral(String source, String find,
            String replacement) {
        int j = 0;
        int start = 0;
        int end = source.length();
        int len = find.length();
        CharArrayWriter writer = new CharArrayWriter();

        try {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);

                if (c == find.charAt(j)) {
                    if (++j == len) {
                        j = 0;
                        writer.write(replacement);
                    }
                } else if (j > 0) {
                    // Write back the first char of the partial match and look again from the next one
                    writer.write(source.charAt(i - j));
                    // Together with the loop's i++, this restarts the scan one char after where
                    // the failed partial match began.
                    i -= j;
                    j = 0;
                } else {
                    writer.write(c);
                }
            }

            // A match still in progress at the end of input is copied through unchanged as the
            // last j chars of source.
            if (j > 0)
                writer.write(source, end - j, j);
        } catch (IOException e) {
            // CharArrayWriter writes only to memory; this catch exists because Writer's write
            // methods declare IOException.
            throw new Error(e);
        }

        return writer.toString();
    }

    /**
     * Same algorithm as replaceLiteral, but chars are compared after Character.toLowerCase.
     * Unmatched text keeps its original case.
     */
    public static String replaceIgnoreCase(String source, String find,
            String replacement) {
        int j = 0;
        int start = 0;
        int end = source.length();
        int len = find.length();
        CharArrayWriter writer = new CharArrayWriter();

        try {
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);

                if (Character.toLowerCase(c) == Character
                        .toLowerCase(find.charAt(j))) {
                    if (++j == len) {
                        j = 0;
                        writer.write(replacement);
                    }
                } else if (j > 0) {
                    // Write back the first char of the partial match and look again from the next one
                    writer.write(source.charAt(i - j));
                    i -= j;
                    j = 0;
                } else {
                    writer.write(c);
                }
            }

            if (j > 0)
                writer.write(source, end - j, j);
        } catch (IOException e) {
            throw new Error(e);
        }

        return writer.toString();
    }

    /**
     * Escapes backslash and dollar so the string is taken literally as a java.util.regex
     * replacement; for example, a$1 becomes a\$1. Input with neither char is returned as the same
     * instance.
     */
    public static String escapeReplacement(String replacement) {
        if (replacement.indexOf('\\') == -1 && replacement.indexOf('$') == -1)
            return replacement;

        StringBuffer buf = new StringBuffer();

        for (int i = 0; i < replacement.length(); i++) {
            char c = replacement.charAt(i);

            if (c == '\\') {
                buf.append('\\');
                buf.append('\\');
            } else if (c == '$') {
                buf.append('\\');
                buf.append('$');
            } else {
                buf.append(c);
            }
        }

        return buf.toString();
    }

    public static String escapeChars(String string) {
        // Initial capacity allows for the output growing to twice the input length.
        StringBuffer result = new StringBuffer((int) (string.length() * 2));
        char[] supportedChars = new char[] {};

        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);

            // Chars listed in supportedChars are written as their Integer.toHexString code; all
            // other chars are copied unchanged.
            if (containsChar(c, supportedChars)) {
                String hex = Integer.toHexString((int) c);

                if (hex.length() == 1)
                    hex = "" + hex;

                result.append("" + hex);
            } else {
                result.append(c);
            }

        }

        return result.toString();
    }

    /**
     * XORs each char with one of five keys chosen by index modulo 5; these keys differ from those
     * in the other classes' copies.
     */
    private static String unscramble(String value) {
        char[] c = value.toCharArray();
        int length = c.length;
        for (int i = 0; i < length; i++) {

            char ch = c[i];
            switch (i % 5) {
            case 0:
                ch ^= 50;
                break;
            case 1:
                ch ^= 102;
                break;
            case 2:
                ch ^= 26;
                break;
            case 3:
                ch ^= 8;
                break;
            case 4:
                ch ^= 60;
                break;
            }
            c[i] = ch;
        }
        value = new String(c);
        return value;
    }
}
