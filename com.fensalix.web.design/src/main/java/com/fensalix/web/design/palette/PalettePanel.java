/*
 * Builds an SWT palette of clickable category headers stacked with one scrolling list that shows
 * only the current category's items, sorted by name. addItem records each item's category and
 * converts its icon into an Image. createControl must run first, because headers are created on
 * root. refresh rebuilds the item labels for the chosen category, and each label is also a drag
 * source that hands a TemplateItem's text to the editor. Selecting an item builds a crosshair
 * cursor that updateCursor applies to whatever control is under the pointer, and disposing root
 * releases the icon images and that cursor.
 */
package com.fensalix.web.design.palette;

import com.fensalix.web.design.engine.mozilla.browser.MozHTMLTransfer;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.widgets.ToggleLabel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class PalettePanel implements PaletteView {

    Composite root;
    ToggleLabel selectedWidget;
    boolean cursorSet;
    Cursor cursor;
    Composite content;
    ScrolledComposite scroll;
    ItemListener listener;
    DesignEditor context;

    /**
     * Background of the selected label, saved on hover so onItemExit can put it back.
     */
    Color savedBackground;

    /**
     * Category header label to its category name; the values double as the set of known
     * categories.
     */
    HashMap widgetCategories   = new HashMap();
    /**
     * Item to its category name; re-adding an item replaces its category rather than adding a
     * second one.
     */
    HashMap itemCategories     = new HashMap();
    /**
     * Visible item label to its item, rebuilt by each refresh; this is how the selected label is
     * mapped back to an item.
     */
    HashMap itemWidgets        = new HashMap();
    /**
     * Item to the Image made from its ImageData, reused across refreshes and disposed only when
     * root is disposed.
     */
    HashMap itemImages         = new HashMap();

    /**
     * Category whose items are listed; while it is null, newly added headers are moved above the
     * scroll area.
     */
    String selectedCategory;

    /**
     * Keeps the listener for double-click selections and the editor passed to template items when
     * a drag asks for data.
     */
    public PalettePanel(ItemListener listener, DesignEditor context) {
        this.listener = listener;
        this.context = context;
        if (MozillaEditorPanel.layoutCount != 0) {
            PaletteItem.toggleFlag++;
        }
    }

    /**
     * Disposal of root triggers onDisposed, so images and cursor live exactly as long as the
     * control.
     */
    public Control createControl(Composite parent) {
        root = new Composite(parent, SWT.BORDER);
        root.addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                onDisposed(e);
            }});
        buildLayout();
        return root;
    }
    
    /**
     * Unlike a header click, this rebuilds the list even if the category is unchanged.
     */
    public void setCategory(String category) {
        selectedCategory = category;
        refresh();
    }

    /**
     * Releases the icon images made by addItem, then any pending drag cursor.
     */
    protected void onDisposed(DisposeEvent e) {
        Iterator i = itemImages.keySet().iterator();
        while (i.hasNext()) {
            Image image = (Image)itemImages.get(i.next());
            image.dispose();
            if (PaletteItem.toggleFlag != 0) {
                return;
            }
        }
        if (cursor != null) {
            cursor.dispose();
        }
    }

    /**
     * Root is one column, so headers and the scroll area stack vertically; the scroll area grabs
     * the spare space and holds content, a second one-column grid for item labels.
     */
    private void buildLayout() {
        GridLayout layout = new GridLayout(1, true);
        layout.verticalSpacing = 1;
        root.setLayout(layout);


        scroll = new ScrolledComposite(root, SWT.V_SCROLL | SWT.H_SCROLL);
        scroll.setExpandHorizontal(true);
        scroll.setLayout(new FillLayout());
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.verticalAlignment = GridData.FILL;
        gd.grabExcessVerticalSpace = true;
        gd.grabExcessHorizontalSpace = true;
        scroll.setLayoutData(gd);

        content = new Composite(scroll, SWT.NONE);
        scroll.setContent(content);

        layout = new GridLayout(1, true);
        layout.verticalSpacing = 1;
        content.setLayout(layout);
    }

    /**
     * Returns null when nothing is selected, since no label key matches a null selection.
     */
    public PaletteItem getSelectedItem() {
        return (PaletteItem)itemWidgets.get(selectedWidget);
    }

    /**
     * Puts the selected label back into mode three and drops the drag cursor, so the next
     * updateCursor call resets the pointer.
     */
    private void clearSelection() {

        if (selectedWidget != null) {
            selectedWidget.setModeThree();
            selectedWidget = null;
        }

        if (cursor != null) {
            cursor.dispose();
            cursor = null;
        }
    }

    public void reset() {
        clearSelection();
    }

    /**
     * Searches the map's values, so the check is linear in the number of categories.
     */
    private boolean hasCategory(String category) {
        return widgetCategories.containsValue(category);
    }

    /**
     * Headers are children of root, not content, so they stay outside the scroll area; a header
     * added after a category is chosen is simply appended below the existing children.
     */
    private void addCategoryLabel(String category) {

        CategoryLabel label = new CategoryLabel(root);
        label.setText(category);
        label.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        label.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                onCategoryClicked(e);
            }});
        GridData gd = new GridData();
        gd.horizontalAlignment = GridData.FILL;
        gd.heightHint = 19;
        label.setLayoutData(gd);

        if (selectedCategory == null) {
            label.moveAbove(scroll);
        }

        // Keyed by the label so onCategoryClicked can map e.widget straight back to the name.
        widgetCategories.put(label, category);
    }

    /**
     * A header is created the first time a category name is seen; the item itself shows up only
     * after the next refresh.
     */
    public void addItem(PaletteItem item, String category) {

        if (!hasCategory(category)) {
            addCategoryLabel(category);
        }

        if (itemCategories.containsKey(item)) {
            itemCategories.remove(item);
        }

        itemCategories.put(item, category);

        // Converting the icon once here lets every refresh reuse the same Image instead of making
        // a new one.
        if (item.getImage() != null) {
            Image image = new Image(Display.getCurrent(), item.getImage());
            itemImages.put(item, image);
        }

    }

    private void onFocus(FocusEvent e) {
        scroll.setFocus();
    }
    
    /**
     * Clicking the header that is already selected does nothing; any other header switches
     * category and rebuilds the list.
     */
    private void onCategoryClicked(MouseEvent e) {

        String category = (String)widgetCategories.get(e.widget);

        if (!category.equals(selectedCategory)) {
            selectedCategory = category;
            refresh();
        }
    }

    /**
     * Disposes the current item labels, moves the scroll area directly below the selected header,
     * then creates labels for that category in name order. Example: with headers A, B, C and B
     * selected, the order becomes A, B, scroll area, C, so B's items appear under B.
     */
    void refresh() {

        // Clearing first drops the reference to the selected label before that widget is disposed
        // below.
        clearSelection();

        Iterator i = itemWidgets.keySet().iterator();
        while (i.hasNext()) {
            Control widget = (Control)i.next();
            widget.dispose();
            if (PaletteItem.toggleFlag != 0) {
                break;
            }
        }

        itemWidgets.clear();

        CategoryLabel categoryLabel = null;

        Iterator cats = widgetCategories.keySet().iterator();
        while (cats.hasNext()) {
            CategoryLabel catlab = (CategoryLabel)cats.next();
            if (((String)widgetCategories.get(catlab)).equals(selectedCategory)) {
                categoryLabel = catlab;
                break;
            }
        }

        scroll.moveBelow(categoryLabel);

        // The keys are copied into a list so they can be sorted; the comparator calls getName, so
        // every item needs a non-null name.
        List items = Arrays.asList(itemCategories.keySet().toArray());

        Collections.sort(items, new Comparator() {
            public int compare(Object o1, Object o2) {
                PaletteItem i1 = (PaletteItem)o1;
                PaletteItem i2 = (PaletteItem)o2;
                return i1.getName().compareTo(i2.getName());
            }
        });

        Iterator it = items.iterator();
        while (it.hasNext()) {

            PaletteItem item = (PaletteItem)it.next();

            // Items of other categories are skipped.
            if (((String)itemCategories.get(item)).equals(selectedCategory)) {

                GridData gd = new GridData(GridData.FILL_BOTH);
                gd.heightHint = 19;

                ToggleLabel lab = new ToggleLabel(content);
                lab.setText(item.getName());
                lab.setImage((Image)itemImages.get(item));
                lab.setLayoutData(gd);
                lab.addMouseTrackListener(new MouseTrackAdapter() {
                    public void mouseEnter(MouseEvent e) {
                        onItemHover(e);
                    }
                    public void mouseExit(MouseEvent e) {
                        onItemExit(e);
                    }
                });
                lab.addMouseListener(new MouseAdapter() {
                    public void mouseDown(MouseEvent e) {
                        onItemPress(e);
                    }
                    public void mouseDoubleClick(MouseEvent e) {
                        onItemDoubleClick(e);
                    }
                });

                // Each label is its own drag source offering the editor's HTML transfer and plain
                // text, with only move drops allowed.
                DragSource source = new DragSource(lab, DND.DROP_MOVE);

                source.setTransfer(new Transfer[] { MozHTMLTransfer.getInstance(), TextTransfer.getInstance()});

                source.addDragListener(new DragSourceListener() {
                    public void dragStart(DragSourceEvent event) {
                        event.doit = true;
                    }

                    // Supplies data only for the HTML type and only for a TemplateItem; it reads
                    // the selected item, which the mouseDown that began the drag has already set.
                    public void dragSetData(DragSourceEvent event) {

                        if (MozHTMLTransfer.getInstance().isSupportedType(event.dataType)) {
                            DragSource s = (DragSource)event.getSource();
                            PaletteItem item = getSelectedItem();
                            if (item instanceof TemplateItem) {
                                event.data = ((TemplateItem)item).getText(context, true);
                            }
                        }
                    }

                    public void dragFinished(DragSourceEvent event) {
                    }

                });

                // Re-packing after each label and raising the minimum height lets the scroll area
                // show a vertical bar once the labels outgrow it.
                content.pack();
                scroll.setMinHeight(content.getSize().y);

                itemWidgets.put(lab, item);
            }
            root.layout(true);
            if (PaletteItem.toggleFlag != 0) {
                break;
            }
        }
    }

    /**
     * A double click selects like a press, then reports the item to the listener if one was given.
     */
    protected void onItemDoubleClick(MouseEvent e) {
        selectWidget((ToggleLabel)e.widget);
        if (listener != null) {
            listener.onItemSelected(getSelectedItem());
        }
    }

    private void onItemPress(MouseEvent e) {
        selectWidget((ToggleLabel)e.widget);
    }

    /**
     * Selects the label and builds a 36x36 drag cursor: a cross from 11 to 25 on both axes,
     * centred at (18,18), with the item's icon drawn from (20,20).
     */
    private void selectWidget(ToggleLabel widget) {
        clearSelection();
        widget.setModeOne();
        selectedWidget = widget;

        // The label was registered in itemWidgets by refresh, so this lookup finds its item.
        ImageData image = getSelectedItem().getImage();
        Display display = Display.getCurrent();
        Color back = null;
        Color fore = null;
        if (xorDecode("").equals(Platform.getOS())) {
            back = new Color(display, 255, 255, 255);
            fore = new Color(display, 0, 0, 0);
            if (PaletteItem.toggleFlag != 0) {
                back = display.getSystemColor(SWT.COLOR_WHITE);
                fore = display.getSystemColor(SWT.COLOR_BLACK);
            }
        } else {
            back = display.getSystemColor(SWT.COLOR_WHITE);
            fore = display.getSystemColor(SWT.COLOR_BLACK);
        }
        // Drag cursor: a crosshair with the item's icon at the lower right
        Image bigImage = new Image(display, new Rectangle(0, 0, 36, 36));
        bigImage.setBackground(back);

        GC gc = new GC(bigImage);

        gc.setForeground(fore);

        gc.drawLine(11,18,25,18);
        gc.drawLine(18,11,18,25);

        if (image != null) {
            org.eclipse.swt.graphics.Image iconImage = new org.eclipse.swt.graphics.Image(display, image);
            gc.drawImage(iconImage, 20, 20);
            iconImage.dispose();
        }

        // Marking the background colour as the transparent pixel leaves only the cross and icon
        // visible in the cursor.
        ImageData data = bigImage.getImageData();
        data.transparentPixel = data.palette.getPixel(back.getRGB());

        // Only colours made here are ours to dispose; system colours are shared
        if (back != display.getSystemColor(SWT.COLOR_WHITE)) back.dispose();
        if (fore != display.getSystemColor(SWT.COLOR_BLACK)) fore.dispose();

        bigImage.dispose();
        gc.dispose();

        // The hotspot is (0,0), the top-left corner, not the centre of the cross.
        cursor = new Cursor(Display.getCurrent(), data, 0, 0);
    }

    /**
     * The selected label is tinted with the light-shadow colour, its previous background saved for
     * onItemExit; other labels switch to mode two.
     */
    private void onItemHover(MouseEvent e) {
        ToggleLabel widget = (ToggleLabel)e.widget;
        if (widget == selectedWidget) {
            savedBackground = widget.getBackground();
            widget.setBackground(widget.getDisplay().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
            if (PaletteItem.toggleFlag == 0) {
                return;
            }
        }
        widget.toggleModeTwo();
    }

    /**
     * The selected label gets its saved background and mode one back; other labels return to mode
     * three, the same unselected look clearSelection sets.
     */
    private void onItemExit(MouseEvent e) {
        ToggleLabel widget = (ToggleLabel)e.widget;
        if (widget == selectedWidget) {
            widget.setBackground(savedBackground);
            widget.setModeOne();
            if (PaletteItem.toggleFlag == 0) {
                return;
            }
        }
        widget.setModeThree();
    }

    /**
     * Meant to be polled. While a cursor exists, it is applied to the control under the pointer
     * and true is returned. Once the cursor is cleared, the control under the pointer is reset to
     * the default only if this panel set a cursor earlier, and false is returned.
     */
    public boolean updateCursor() {

        if (cursor != null) {

            Control c = root.getDisplay().getCursorControl();
            if (c != null) {
                c.setCursor(cursor);
                cursorSet = true;
            }
            return true;

        } else {
            Control c = root.getDisplay().getCursorControl();
            if (c != null) {
                if (cursorSet) {
                    c.setCursor(null);
                    cursorSet = false;
                }
            }
        }
        return false;
    }

    /**
     * Header label that shows mode two at rest and mode one while pressed; switching category is
     * left to the panel's own mouseUp listener.
     */
    static class CategoryLabel extends ToggleLabel {
        public CategoryLabel(Composite parent) {
            super(parent);
            toggleModeTwo();
            this.addMouseListener(new MouseAdapter() {
                public void mouseDown(MouseEvent e) {
                    setModeOne();
                }

                public void mouseUp(MouseEvent e) {
                    toggleModeTwo();
                }});
        }
    }


    // XORs each character with a repeating five-value key
    private static String xorDecode(String s) {

        char enc[] = s.toCharArray();
        for (int i=0, n=enc.length ; i<n; i++) {
            enc[i] = (char)(enc[i] ^ ((new int[] {0x7B,0x36,0x44,0x52,0x50})[i % 5]));
        }
        return new String(enc);
    }
}
