/*
 * Combo with six preset labels that feeds the editor's background color. onSelect passes whatever
 * text the combo holds to setBackColor and refocuses the browser. update copies the editor's
 * selected value into the combo text.
 */
package com.fensalix.web.design.engine.toolbar;

import java.util.ArrayList;
import java.util.List;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class StyleComboItem extends ComboContributionItem {

    private static List labels = new ArrayList();

    private static String[] labelArray;

    MozillaEditorPanel editor;

    static {
        labels.add(decode(""));

        labels.add(decode(""));

        labels.add(decode(""));

        labels.add(decode(""));

        labels.add(decode(""));

        labels.add(decode(""));

        // Sized from the list after all six labels are added, so the array holds exactly those
        // entries in insertion order.
        labelArray = new String[labels.size()];

        labels.toArray(labelArray);
    }

    public StyleComboItem(MozillaEditorPanel panel) {
        super(decode(""), labelArray, false);

        editor = panel;
    }

    protected void onSelect() {
        // Uses the combo text rather than a selection index, so no -1 check is needed.
        String str = combo.getText();
        editor.setBackColor(str);
        editor.focusBrowser();
    }

    public void update(String str) {
        String str1 = editor.getSelectedValue();

        // The text is set directly rather than by looking up an index among the labels.
        combo.setText(str1);

        combo.setToolTipText(decode(""));
    }

    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();

        int max = chars.length;

        for (int i = 0; i < max; i += 1) {
            int key;

            switch (i % 5) {
            case 0:
                key = 118;
                break;
            case 1:
                key = 81;
                break;
            case 2:
                key = 6;
                break;
            case 3:
                key = 48;
                break;
            default:
                key = 112;
            }
            chars[i] ^= key;
        }

        return new String(chars);
    }
}
