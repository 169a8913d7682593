/*
 * Callbacks for a palette's owner to vet and receive selected items.
 */
package com.fensalix.web.design.palette;

public interface ItemListener {
    public boolean canSelect(PaletteItem item);
    public void onItemSelected(PaletteItem item);
}
