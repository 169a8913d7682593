/*
 * Palette item whose inserted text comes from a stored key that is looked up in the editor page's
 * preferences; an icon is loaded through the plugin only when a path is given.
 */
package com.fensalix.web.design.palette;

import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.editor.DesignEditor;

public class TemplateItem extends PaletteItem {

    protected String template;

    public TemplateItem(String name, String template, String icon) {
        super();
        this.template = template;
        setName(name);
        if (icon != null) {
            setImage(WebDesignerPlugin.loadImageData(icon));
        }
    }

    public TemplateItem() {
    }

    protected String resolveText(final String text, DesignEditor context) {
        return context.getPage().getPreference(text);
    }

    /**
     * onPlace has no effect here; the result is whatever resolveText returns for the stored
     * template key.
     */
    public String getText(final DesignEditor context, boolean onPlace) {
        return resolveText(template, context);
    }
}
