/*
 * Check-box action whose state mirrors the editor's center alignment: isChecked asks isAlignCenter
 * and setChecked calls alignCenter, so no check state is kept here.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.Action;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

public class CheckableAction extends Action {

    MozillaEditorPanel editor;

    public CheckableAction(MozillaEditorPanel panel) {
        // 2 is the JFace value of AS_CHECK_BOX, which makes this a check-box action.
        super(decode(""), 2);

        editor = panel;

        setImageDescriptor(WebDesignerPlugin
                .loadTransparentImageDescriptor(decode("")));

        setToolTipText(decode(""));
    }

    public boolean isChecked() {
        return editor.isAlignCenter();
    }

    /**
     * The flag is not consulted; every call applies center alignment.
     */
    public void setChecked(boolean flag) {
        editor.alignCenter();
    }

    /**
     * Uses the same per-index XOR scheme as the other toolbar classes, with the key cycle 98, 37,
     * 36, 65, 68 repeating every five characters.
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
                key = 37;
                break;
            case 2:
                key = 36;
                break;
            case 3:
                key = 65;
                break;
            default:
                key = 68;
            }
            chars[i] ^= key;
        }

        return new String(chars);
    }
}
