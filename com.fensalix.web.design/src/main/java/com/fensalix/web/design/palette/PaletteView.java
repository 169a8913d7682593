/*
 * Operations a palette control offers: choosing a category, querying and resetting selection,
 * registering items, updating the drag cursor.
 */
package com.fensalix.web.design.palette;

public interface PaletteView {
    public void setCategory(String category);
    public PaletteItem getSelectedItem();
    public void reset();
    public void addItem(PaletteItem item, String category);
    public boolean updateCursor();
}
