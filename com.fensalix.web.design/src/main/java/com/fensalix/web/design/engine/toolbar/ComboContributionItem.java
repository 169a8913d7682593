/*
 * Puts a combo box into an SWT tool bar as a JFace contribution item. fill(ToolBar, int) builds it
 * lazily: it creates a separator-style ToolItem that stores this item as its data, then a Combo
 * with the given items, read-only if requested. The combo is sized by pack or to the fixed width,
 * and the tool item is given that width and hosts the combo. Selection and default selection both
 * route to onSelect for subclasses. Filling a Composite or a Menu adds nothing.
 */
package com.fensalix.web.design.engine.toolbar;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class ComboContributionItem extends ContributionItem {

    /**
     * Null until the first fill into a tool bar; once it is set, later fill calls do nothing.
     */
    private ToolItem toolItem = null;
    protected Combo combo;
    String[] items;
    boolean readOnly;
    /**
     * Null when built with the three-argument constructor, which means the combo takes its packed
     * width.
     */
    Integer width;
    /**
     * Static, so one value is shared by every instance; it is read once at the start of each fill.
     */
    public static int sharedFlag = 0;

    public ComboContributionItem(String id, String[] items, boolean readOnly) {
        super(id);
        this.items = items;
        this.readOnly = readOnly;
    }

    public ComboContributionItem(String id, String[] items, boolean readOnly, int width) {
        super(id);
        this.items = items;
        this.readOnly = readOnly;
        this.width = new Integer(width);
    }

    public void fill(Composite parent) {
    }

    public void fill(Menu parent, int index) {
    }

    public void fill(ToolBar parent, int index) {
        int flag = sharedFlag;
        if ((toolItem == null) && (parent != null)) 
        {
            if (index >= 0) 
            {
                // SWT.SEPARATOR is the tool item style that can host a control. A non-negative
                // index places it at that slot, and a negative one appends.
                toolItem = new ToolItem(parent, SWT.SEPARATOR, index);
                if(flag != 0)
                	toolItem = new ToolItem(parent, SWT.SEPARATOR);
            } 
            else 
            {
                toolItem = new ToolItem(parent, SWT.SEPARATOR);
            }
            this.toolItem.setData(this);

            int comboStyle = SWT.NONE;
            if (readOnly) {
                comboStyle |= SWT.READ_ONLY;
            }
            combo = new Combo(parent, comboStyle);
            combo.setItems(items);
            
            if (width == null) {
                combo.pack();
                if(flag != 0)
                {
	                Point p = combo.getSize();
	                p.x = width;
	                combo.setSize(p);
                }
            } else {
                // Only the x value is replaced; the height stays whatever the combo currently
                // reports.
                Point p = combo.getSize();
                p.x = width;
                combo.setSize(p);
            }
            // The separator's width is taken from the combo's final width, so the item reserves
            // exactly that space for the control.
            toolItem.setWidth(combo.getSize().x);
            toolItem.setControl(combo);

            combo.addSelectionListener(new SelectionAdapter() {
                public void widgetSelected(SelectionEvent e) {
                    ComboContributionItem.this.onSelect();
                }

                public void widgetDefaultSelected(SelectionEvent e) {
                    ComboContributionItem.this.onSelect();
                }
            });

        }
    }

    /**
     * Hook for subclasses, called on every selection or default-selection event; the default does
     * nothing.
     */
    protected void onSelect() {
    }

    /**
     * Declared final, so subclasses customise update(String) instead; this form passes null as the
     * id.
     */
    public final void update() {
        update(null);
    }

    public void update(String id) {
    }
}
