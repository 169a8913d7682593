/*
 * A check-box action whose checked state is read from the panel's unordered-list state, while
 * setChecked ignores its argument and toggles superscript. Label, image and tooltip come from
 * xorDecode.
 */
package com.fensalix.web.design.engine.toolbar;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import org.eclipse.jface.action.Action;

public class SuperscriptAction extends Action {
    
    MozillaEditorPanel editor;
    
    public SuperscriptAction(MozillaEditorPanel editor) {
        super(xorDecode(""), AS_CHECK_BOX);
        this.editor = editor;
        setImageDescriptor(WebDesignerPlugin.getImageDescriptor(xorDecode("")));
        setToolTipText(xorDecode(""));
    }
   
    public boolean isChecked() {
        return editor.isUnorderedListActive();
    }

    public void setChecked(boolean checked) {
        editor.toggleSuperscript();
    }

    /**
     * XORs char e with key[e % 5], cycling every five chars; the output keeps the input's length.
     */
    private static String xorDecode(String in) {
        char[] chars = in.toCharArray();
        int[] key = {35, 68, 18, 44, 26};
        int len = chars.length;
        for(int e = 0; e < len; e++) {
            int p = e % key.length;
            chars[e] = (char)(chars[e] ^ key[p]);
        }
        return new String(chars);
    }
}
