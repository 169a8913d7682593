/*
 * Ten-entry font combo whose visible labels and underlying values live in parallel arrays. update
 * looks up the editor's current font name among the values to pick the visible label. onSelect
 * takes the value at the chosen position, passes it to setFontColor and then returns focus to the
 * browser.
 */
package com.fensalix.web.design.engine.toolbar;

import java.util.Arrays;
import java.util.List;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class FontFaceComboItem extends ComboContributionItem {

    MozillaEditorPanel editor;

    /**
     * Labels shown in the combo; position i pairs with faceValues[i], so both arrays must keep the
     * same length and order.
     */
    private static final String[] faceNames = new String[] { decode(""), decode(""),
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode("") , decode("") , decode("")};

    private static final String[] faceValues = new String[] { "", "",
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    private static final List faceList = Arrays.asList(faceValues);

    public FontFaceComboItem(MozillaEditorPanel panel) {
        super(decode(""), faceNames, true);

        editor = panel;
    }

    public void update(String str) {
        String fontValue = editor.getFontName();

        // indexOf compares with equals and yields -1 when no value equals the editor's font name.
        int index = faceList.indexOf(fontValue);

        combo.select(index);
        combo.setToolTipText(decode(""));
    }

    protected void onSelect() {
        int index = combo.getSelectionIndex();

        // -1 means nothing is selected, which would otherwise index outside faceValues.
        if (index > -1) {
            String str = faceValues[index];
            editor.setFontColor(str);
            editor.focusBrowser();
        }
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        int max = chars.length;

        for (int i = 0; i < max; i += 1) {
            int key;

            switch (i % 5) {
            case 0:
                key = 91;
                break;
            case 1:
                key = 121;
                break;
            case 2:
                key = 86;
                break;
            case 3:
                key = 116;
                break;
            default:
                key = 47;
            }
            chars[i] ^= key;
        }

        return new String(chars);
    }
}
