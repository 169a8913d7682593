/*
 * Holds a palette entry's display name and icon data; getChildren delegates to createChildren,
 * which returns null here so subclasses can supply nested entries.
 */
package com.fensalix.web.design.palette;

import org.eclipse.swt.graphics.ImageData;

public class PaletteItem {

    String name;
    ImageData image;

    public Object [] getChildren() {
        return createChildren();
    }

    protected Object [] createChildren() {
        return null;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ImageData getImage() {
        return image;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }

    public static int toggleFlag = 0;
}
