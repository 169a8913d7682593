/*
 * Lists the named colours of NamedColors.extraColors as text labels in a two-column group and
 * passes the clicked entry's name to the owning ColorPickerDialog. The constructor builds the
 * status label and the group, then populate adds one ToggleLabel per entry, each wired to the
 * hover and click handlers below. Hovering an entry shows its cssValue in the status label, and
 * releasing the mouse button passes its name to setResultAndClose.
 */
package com.fensalix.web.design.css.colorpicker;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import com.fensalix.web.design.widgets.ToggleLabel;

public class SwatchPicker extends Composite {

    private Group itemGroup = null;
    private Label statusLabel = null;
    private ColorPickerDialog listener;

    /**
     * Becomes true when an entry name matches the dialog's current result, compared ignoring case;
     * nothing here sets it back to false.
     */
    boolean selected = false;


    public SwatchPicker(final Composite parent,
            final ColorPickerDialog listener) {
        // buildLayout must run before populate, which writes to statusLabel and adds items to
        // itemGroup.
        super(parent, SWT.NONE);
        this.listener = listener;
        buildLayout();
        populate();
    }

    /*
     * Add items 
     */
    private void populate() {
        statusLabel.setText(decrypt(""));
        // Arrays.asList gives a fixed-size view of the array in its declared order; the list is
        // only read here, so the entries appear in that order.
        List list = Arrays.asList(NamedColors.extraColors);
        addItems(list, itemGroup);
    }    

    /**
     * Each label gets a fixed 130 by 20 size hint, and the group's two equal-width columns put
     * entries 0 and 1 on the first row, 2 and 3 on the second, and so on.
     */
    private void addItems(List list, Composite parent) {
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            ColorEntry element = (ColorEntry) iter.next();
            ToggleLabel ch = new ToggleLabel(parent);
            ch.setData(element);
            ch.setText(element.name);
            // A match gives the label a white background; unlike the HSB picker, this compares
            // entry names rather than formatted colour values.
            if (element.name.equalsIgnoreCase(listener.getResult())) {
                ch.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
                this.selected = true;
            }
            GridData gd = new GridData(130, 20);
            ch.setLayoutData(gd);
            ch.addMouseTrackListener(new MouseTrackAdapter() {
                public void mouseEnter(MouseEvent e) {
                    onMouseEnter(e);
                }
                public void mouseExit(MouseEvent e) {                            
                    onMouseExit(e);
                }
            });
            ch.addMouseListener(new MouseAdapter() {
                public void mouseDoubleClick(MouseEvent e) {                            
                    onDoubleClick(e);
                }
                public void mouseDown(MouseEvent e) {                            
                    onMouseDown(e);
                }
                public void mouseUp(MouseEvent e) {
                    onMouseUp(e);
                }
            });
        }
        // Layout runs once, after all labels exist, so each label gets its size and position.
        parent.layout();
    }    

    protected void onMouseUp(MouseEvent e) {
        ColorEntry entry = (ColorEntry) e.widget.getData();
        // The result handed to the dialog is the entry name, not its cssValue.
        listener.setResultAndClose(entry.name);
    }

    protected void onDoubleClick(MouseEvent e) {
    }

    protected void onMouseDown(MouseEvent e) {
    }

    protected void onMouseExit(MouseEvent e) {
        ToggleLabel ch = (ToggleLabel) e.widget;
        // Checks isDisposed before touching widgets, since the label or the status label may
        // already be disposed when the exit event is handled.
        if (!ch.isDisposed()) {
            ch.setModeThree();
        }
        if (!statusLabel.isDisposed()) {
            statusLabel.setText(decrypt(""));
        }
    }

    protected void onMouseEnter(MouseEvent e) {
        ToggleLabel ch = (ToggleLabel) e.widget;
        ch.toggleModeTwo();
        ColorEntry entry = (ColorEntry) ch.getData();
        // The status label wraps, so a long cssValue breaks across lines within the 30-pixel
        // height hint.
        this.statusLabel.setText(entry.cssValue);
    }

    private void buildLayout() {
        // Single-column grid: the status label fills the width on top, and the item group sits
        // below it, aligned to the start.
        GridLayout gridLayout = new GridLayout();
        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.heightHint = 30;
        gridData2.horizontalAlignment = GridData.FILL;
        gridLayout.numColumns = 1;
        gridLayout.verticalSpacing = 5;
        setLayout(gridLayout);
        statusLabel = new Label(this, SWT.WRAP);
        statusLabel.setText(decrypt(""));
        statusLabel.setLayoutData(gridData2);
        buildGroup();
        setSize(new Point(466, 337));
    }

    /*
     * Build "free form" items selection
     */
    private void buildGroup() {
        GridLayout layout;
        GridData data;

        data = new GridData();
        data.horizontalAlignment = GridData.BEGINNING;
        data.verticalAlignment = GridData.CENTER;
        layout = new GridLayout();
        layout.numColumns = 2;
        layout.verticalSpacing = 2;
        layout.horizontalSpacing = 10;
        // Equal column widths keep the two columns of name labels aligned.
        layout.makeColumnsEqualWidth = true;
        itemGroup = new Group(this, SWT.NONE);
        itemGroup.setText(decrypt(""));
        itemGroup.setLayoutData(data);
        itemGroup.setLayout(layout);
    }

    // XOR-decodes an obfuscated string literal
    private static String decrypt(String str) {
        // Uses the same scheme as the HSB picker's helper with its own five keys: the index modulo
        // 5 picks the key, and because XOR is its own inverse, a second pass restores the input at
        // the same length.
        char[] chars = str.toCharArray();
        for(int i=0,len=chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 92;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 47;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
