/*
 * Shows a grid of colour swatches from NamedColors.webPalette, sorted by a ColorComparator whose
 * mode follows four radio buttons, and passes the clicked colour to the owning ColorPickerDialog.
 * Construction builds the widgets first. Then initListeners creates the comparator and calls
 * applySort, which disposes the current swatches and lets loadSwatches sort a copy of the palette
 * and recreate them. Swatch images are made once into imageCache and reused on every re-sort until
 * the composite is disposed, when they are released. Hovering a swatch fills the preview label
 * with its formatted colour and its rounded hue, saturation and lightness, and releasing the mouse
 * button hands the formatted colour to setResultAndClose.
 */
package com.fensalix.web.design.css.colorpicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

import com.fensalix.web.design.css.CssColors;
import com.fensalix.web.design.widgets.ToggleLabel;

public class HsbPicker extends Composite {

    private Group itemGroup = null;
    private Button firstRadio = null;
    private Button secondRadio = null;
    private Button thirdRadio = null;
    private Button fourthRadio = null;

    /**
     * Comparator shared by every re-sort; applySort writes its sortMode before each sort, so it
     * must exist before the first applySort call.
     */
    private ColorComparator sorter;
    /**
     * Swatch images keyed by ColorEntry, filled on the first loadSwatches call only and kept
     * across re-sorts; the dispose listener releases every image and then sets the map to null.
     */
    private HashMap imageCache;

    private CLabel previewLabel = null;

    private Composite swatchArea = null;

    private ColorPickerDialog listener;

    /**
     * Set to true when a swatch matches the dialog's current result; nothing here resets it, so it
     * stays true through later re-sorts.
     */
    boolean selected = false;
    private Label hintLabel = null;

    public HsbPicker(final Composite parent,
            final ColorPickerDialog listener) {
        // buildLayout must run before initListeners, because initListeners writes to previewLabel
        // and applySort reads the radios and swatchArea that buildLayout creates.
        super(parent, SWT.NONE);
        this.listener = listener;
        buildLayout();
        initListeners();
    }

    private void initListeners() {
        // Images hold operating-system resources, so each cached swatch image is disposed
        // explicitly when this composite is disposed.
        addDisposeListener(new DisposeListener() {
            public void widgetDisposed(DisposeEvent e) {
                if (imageCache != null) {
                    for (Iterator iter = imageCache.values().iterator(); iter.hasNext();) {
                        Image element = (Image) iter.next();
                        element.dispose();
                    }
                }
                imageCache = null;
            }
        });
        previewLabel.setText(decrypt(""));
        // The comparator is created just before applySort, which sets its sortMode and then sorts
        // with it.
        sorter = new ColorComparator();
        applySort();
    }

    private void loadSwatches() {
        // Arrays.asList is a view backed by the palette array, so sorting that view would reorder
        // the shared array; sorting a copy leaves it in its declared order.
        List data = Arrays.asList(NamedColors.webPalette);
        List list = new ArrayList(data);
        Collections.sort(list, sorter);
        // The cache is built on the first call only; later calls reuse the same 26 by 12 images
        // for the re-sorted list.
        if (imageCache == null) {
            this.imageCache = new HashMap(list.size());
            for (Iterator iter = list.iterator(); iter.hasNext();) {
                ColorEntry element = (ColorEntry) iter.next();
                Image image = ColorUtils.createSwatchImage(element.rgb, new Rectangle(
                        0, 0, 26, 12));
                this.imageCache.put(element, image);
            }
        }
        // addSwatches looks up each image by its entry, so it depends on the cache already holding
        // every palette entry.
        addSwatches(list, swatchArea);
    }

    /**
     * Creates one ToggleLabel per entry in list order; with swatchArea's 12-column grid, entries 0
     * to 11 fill the first row, 12 to 23 the second, and so on.
     */
    private void addSwatches(List list, Composite parent) {
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            ColorEntry element = (ColorEntry) iter.next();
            ToggleLabel ch = new ToggleLabel(parent);
            ch.setData(element);
            ch.setImage((Image) imageCache.get(element));
            // The match compares formatted colour text ignoring case, so a result with the same
            // digits in different letter case still marks the swatch with a black background.
            if (CssColors.formatColor(element.rgb).equalsIgnoreCase(listener.getResult())) {
                ch.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
                this.selected = true;
            }
            ch.addMouseTrackListener(new MouseTrackAdapter() {
                public void mouseEnter(MouseEvent e) {
                    onMouseEnter(e);
                }
                public void mouseExit(MouseEvent e) {                            
                    onMouseExit(e);
                }
            });
            ch.addMouseListener(new MouseAdapter() {
                public void mouseUp(MouseEvent e) {                            
                    onMouseUp(e);
                }
                public void mouseDown(MouseEvent e) {
                    onMouseDown(e);
                }
                public void mouseDoubleClick(MouseEvent e) {
                    onDoubleClick(e);
                }
            });
        }
        // Layout is redone after adding the children so the new labels get their sizes and
        // positions.
        parent.layout();
    }    

    protected void onMouseUp(MouseEvent e) {
        // The widget's data holds the ColorEntry stored on it in addSwatches.
        ColorEntry entry = (ColorEntry) e.widget.getData();
        listener.setResultAndClose(CssColors.formatColor(entry.rgb));
    }


    /**
     * Sets the sort mode from the selected radio button and rebuilds the swatches.
     */
    private void applySort() {
        if (firstRadio.getSelection()) {
            sorter.sortMode = 0;
        } else
            if (secondRadio.getSelection()) {
                sorter.sortMode = 2;
            } else
                if (thirdRadio.getSelection()) {
                    sorter.sortMode = 3;
                } else
                    if (fourthRadio.getSelection()) {
                        sorter.sortMode = 4;
                    }
        // Existing swatches are disposed first; without this each re-sort would append a second
        // full set to the grid.
        Control[] children = swatchArea.getChildren();
        for (int i = 0; i < children.length; i++) {
            Control control = children[i];
            control.dispose();
        }
        loadSwatches();
    }

    protected void onDoubleClick(MouseEvent e) {
    }

    protected void onMouseDown(MouseEvent e) {
    }

    protected void onMouseExit(MouseEvent e) {
        ToggleLabel ch = (ToggleLabel) e.widget;
        // Checks isDisposed before touching widgets, since the swatch or the preview label may
        // already be disposed when the exit event is handled.
        if (!ch.isDisposed()) {
            ch.setModeThree();
        }
        if (!previewLabel.isDisposed()) {
            previewLabel.setText(decrypt(""));
            previewLabel.setImage(null);
        }
    }

    protected void onMouseEnter(MouseEvent e) {
        ToggleLabel ch = (ToggleLabel) e.widget;
        ch.toggleModeTwo();
        ColorEntry entry = (ColorEntry) ch.getData();
        // Hue is scaled to degrees and saturation and lightness to percent, each rounded with
        // Math.rint, which sends halves to the even neighbour: hue 0.25 gives 90, and lightness
        // 0.125 gives 12.5, which rounds to 12.
        String str = CssColors.formatColor(entry.rgb) + decrypt("")
        + (int) Math.rint(entry.hue * 360.0F) + decrypt("") + decrypt("")
        + (int) Math.rint(entry.saturation * 100.0F) + "" + decrypt("")
        + (int) Math.rint(entry.lightness * 100.0F) + "" ; 
        previewLabel.setText(str);
        // The preview shows the cached swatch image, so it needs no image disposal of its own.
        previewLabel.setImage((Image) imageCache.get(entry));
    }

    private void buildLayout() {
        // Two-column grid: the preview label spans both columns on the first row, the swatch area
        // and the hint label share the second row, and the radio group starts the third.
        GridLayout gridLayout = new GridLayout();
        gridLayout.verticalSpacing = 2;
        gridLayout.numColumns = 2;
        gridLayout.marginHeight = 2;
        GridData gridData2 = new GridData();
        gridData2.grabExcessHorizontalSpace = true;
        gridData2.verticalAlignment = GridData.CENTER;
        gridData2.horizontalSpan = 2;
        gridData2.horizontalAlignment = GridData.FILL;
        previewLabel = new CLabel(this, SWT.NONE);
        previewLabel.setText(decrypt(""));
        previewLabel.setLayoutData(gridData2);

        setLayout(gridLayout);
        buildSwatchArea();
        hintLabel = new Label(this, 0);
        hintLabel.setText("");
        buildRadios();
        setSize(new Point(300, 200));
    }

    private void buildRadios() {
        GridData data;
        data = new GridData();
        data.horizontalAlignment = GridData.FILL;
        itemGroup = new Group(this, SWT.NONE);
        itemGroup.setLayout(new RowLayout());
        itemGroup.setLayoutData(data);
        itemGroup.setText(decrypt(""));

        firstRadio = new Button(itemGroup, SWT.RADIO);
        // The first radio starts selected, so the first applySort call from initListeners sorts
        // with mode 0.
        firstRadio.setSelection(true);
        firstRadio.setText(decrypt(""));
        firstRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                // SWT sends widgetSelected both to the radio that loses the selection and to the
                // one that gains it; the getSelection check makes each change rebuild the swatches
                // only once.
                if (firstRadio.getSelection()) {
                    applySort();
                }
            }
        });

        secondRadio = new Button(itemGroup, SWT.RADIO);
        secondRadio.setText(decrypt(""));
        secondRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (secondRadio.getSelection()) {
                    applySort();
                }
            }
        });

        thirdRadio = new Button(itemGroup, SWT.RADIO);
        thirdRadio.setText(decrypt(""));
        thirdRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (thirdRadio.getSelection()) {
                    applySort();
                }
            }
        });

        fourthRadio = new Button(itemGroup, SWT.RADIO);
        fourthRadio.setText(decrypt(""));
        fourthRadio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                if (fourthRadio.getSelection()) {
                    applySort();
                }
            }
        });
    }

    /*
     * Build colors swatches area
     */
    private void buildSwatchArea() {
        GridLayout layout;
        GridData data = new GridData();
        data.horizontalAlignment = GridData.FILL;

        // Zero margins and zero spacing pack the swatch images edge to edge, in rows of 12.
        layout = new GridLayout();
        layout.numColumns = 12;
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        layout.horizontalSpacing = 0;

        swatchArea = new Composite(this, SWT.BORDER);
        swatchArea.setLayout(layout);
        swatchArea.setLayoutData(data);
    }

    // XOR-decodes an obfuscated string literal
    private static String decrypt(String str) {
        // Each character is XORed with a key chosen by its index modulo 5, so the keys repeat
        // every five characters; the length is kept, and a second pass with the same keys restores
        // the input.
        char[] chars = str.toCharArray();
        for(int i=0,len=chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 20;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 34;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
