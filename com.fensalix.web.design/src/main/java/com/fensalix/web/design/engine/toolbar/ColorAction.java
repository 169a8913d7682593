/*
 * A check-box action tied to the panel's underline state: isChecked reads it back, and setChecked
 * ignores its argument and toggles underline. Label, image and tooltip come from xorDecode.
 */
package com.fensalix.web.design.engine.toolbar;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.jface.action.Action;

public class ColorAction extends Action {

    MozillaEditorPanel editor;

    public ColorAction(MozillaEditorPanel editor) {
        super(xorDecode(""), AS_CHECK_BOX);
        this.editor = editor;
        setImageDescriptor(WebDesignerPlugin.getImageDescriptor(xorDecode("")));
        setToolTipText(xorDecode(""));
    }

    public boolean isChecked() {
        return editor.isUnderlineActive();
    }

    public void setChecked(boolean checked) {
        editor.toggleUnderline();
    }

    /**
     * XORs char e with key[e % 5], cycling every five chars; the output keeps the input's length.
     */
    private static String xorDecode(String in) {
        char[] chars = in.toCharArray();
        int[] key = {3, 84, 83, 45, 12};
        int len = chars.length;
        for(int e = 0; e < len; e++) {
            int p = e % key.length;
            chars[e] = (char)(chars[e] ^ key[p]);
        }
        return new String(chars);
    }
}
