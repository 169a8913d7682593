/*
 * Carries HTML text between Java strings and native drag-and-drop or clipboard data through SWT,
 * registered under the lower- and upper-case HTML MIME names and shared as one instance. Outgoing
 * text is copied as two-byte characters with a trailing zero character into a buffer allocated
 * with g_malloc. Incoming bytes are rebuilt into characters and cut at the first zero character.
 */
package com.fensalix.web.design.engine.mozilla.browser;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.internal.gtk.OS;

public class MozHTMLTransfer extends ByteArrayTransfer {
    private static MozHTMLTransfer _instance = new MozHTMLTransfer();
    private static final String TEXT_HTML = "text/html";//$NON-NLS-1$
    private static final int TEXT_HTML_ID = registerType(TEXT_HTML);
    private static final String TEXT_HTML2 = "TEXT/HTML";//$NON-NLS-1$
    private static final int TEXT_HTML2_ID = registerType(TEXT_HTML2);

    private MozHTMLTransfer() {
    }

    public static MozHTMLTransfer getInstance() {
        return _instance;
    }

    public void javaToNative(Object object, TransferData transferData) {
        transferData.result = 0;
        // DND.error throws, so the cast below is only reached for a non-empty String on a
        // registered type.
        if (!checkHTML(object) || !isSupportedType(transferData)) {
            DND.error(DND.ERROR_INVALID_DATA);
        }
        String string = (String) object;
        int length = string.length();
        // The extra slot stays zero and ends the native buffer; "<b>" gives 4 chars, so 8 bytes.
        char[] chars = new char[length + 1];
        string.getChars(0, length, chars, 0);
        int size = chars.length * 2;
        long buffer = OS.g_malloc(size);
        // On allocation failure result stays 0, marking the conversion as failed.
        if (buffer == 0) return;
        OS.memmove(buffer, chars, size);
        transferData.length = size;
        transferData.format = 8;
        transferData.pValue = buffer;
        transferData.result = 1;
    }

    public Object nativeToJava(TransferData transferData) {
        if (!isSupportedType(transferData) || transferData.pValue == 0) {
            return null;
        }
        // Bits per unit times units over 8 gives bytes, rounded down to even for whole chars:
        // format 8 with length 9 gives 8 bytes, 4 chars.
        int size = transferData.format * transferData.length / 8 / 2 * 2;
        if (size <= 0) {
            return null;
        }
        char[] chars = new char[size / 2];
        OS.memmove(chars, transferData.pValue, size);
        String string = new String(chars);
        // Drops the zero terminator that javaToNative appends, and anything after it.
        int index = string.indexOf('\0');
        if (index == -1) {
            return string;
        } else {
            return string.substring(0, index);
        }
    }

    protected int[] getTypeIds() {
        return new int[]{TEXT_HTML_ID, TEXT_HTML2_ID};
    }

    protected String[] getTypeNames() {
        return new String[]{TEXT_HTML, TEXT_HTML2};
    }

    boolean checkHTML(Object object) {
        return (object instanceof String && ((String) object).length() > 0);
    }

    protected boolean validate(Object object) {
        return checkHTML(object);
    }
}
