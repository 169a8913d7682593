/*
 * Six-entry combo tied to the editor's block format: update selects the entry equal to
 * getBlockFormat(), and onSelect passes the selected entry to setBlockFormat and refocuses the
 * browser.
 */
package com.fensalix.web.design.engine.toolbar;

import java.util.Arrays;
import java.util.List;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class FontSizeComboItem extends ComboContributionItem {

    private static final String[] sizes = new String[] { decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode("") };

    /**
     * The combo shows the same sizes array, so a combo index and a list index refer to the same
     * entry.
     */
    private List sizeList = Arrays.asList(sizes);

    MozillaEditorPanel editor;

    public FontSizeComboItem(MozillaEditorPanel panel) {
        super(decode(""), sizes, true);
        editor = panel;
    }

    public void update(String str) {
        String str1 = editor.getBlockFormat();
        int i = -1;

        // A null block format leaves the index at -1 instead of searching the list.
        if (str1 != null) {
            i = sizeList.indexOf(str1);
        }

        combo.select(i);

        combo.setToolTipText(decode(""));
    }

    protected void onSelect() {
        int i = combo.getSelectionIndex();
        // Guards against the -1 returned when no entry is selected.
        if (i > -1) {
            String str = (String) sizeList.get(i);
            editor.setBlockFormat(str);
            editor.focusBrowser();
        }
    }

    /**
     * Per-character XOR with the key cycle 98, 112, 6, 53, 6, chosen by index modulo 5.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        int max = chars.length;

        for (int i = 0; i < max; i += 1) {
            int key;

            switch (i % 5) {
            case 0:
                key = 98;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 53;
                break;
            default:
                key = 6;
            }
            chars[i] ^= key;
        }

        return new String(chars);
    }
}
