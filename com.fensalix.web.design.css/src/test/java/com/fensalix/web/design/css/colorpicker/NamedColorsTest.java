/*
 * Checks the colour picker's named colours. Sorting the hue-sorted list with the hue comparator
 * gives hues in non-decreasing order. The swatch picker's named tab has one label per extra colour
 * and shows a colour's CSS value when the pointer enters its label.
 */
package com.fensalix.web.design.css.colorpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class NamedColorsTest {

    /* the swatch tab's hue sort, over the list it shows */
    @Test
    public void hueSortOrdersTheNamedColours() {
        // Copied into an ArrayList because the list from Arrays.asList writes through to the
        // array, so sorting the copy leaves hueSortedColors in its own order.
        List list = new ArrayList(Arrays.asList(NamedColors.hueSortedColors));
        ColorComparator comparator = new ColorComparator();
        comparator.sortMode = ColorComparator.SORT_HUE;
        Collections.sort(list, comparator);
        // More than 100 entries, so the order check below compares many neighbouring pairs.
        assertTrue(list.size() > 100);
        for (int i = 1; i < list.size(); i++) {
            assertTrue(((ColorEntry) list.get(i - 1)).hue <= ((ColorEntry) list.get(i)).hue);
        }
    }

    /* the named-colour tab lists the name/value pairs and shows a value on hover */
    @Test
    public void namedTabListsThePairsAndShowsTheHoveredValue() {
        Shell shell = new Shell();
        try {
            SwatchPicker picker = new SwatchPicker(shell, new ColorPickerDialog(shell));
            // The picker's second child holds one label per extra colour; its first child is the
            // label that shows the hovered value.
            Control[] labels = ((Composite) picker.getChildren()[1]).getChildren();
            assertEquals(NamedColors.extraColors.length, labels.length);
            // A MouseEnter event sent straight to the first label runs its hover listener without
            // a real pointer.
            labels[0].notifyListeners(SWT.MouseEnter, new Event());
            assertEquals(NamedColors.extraColors[0].cssValue, ((Label) picker.getChildren()[0]).getText());
        } finally {
            shell.dispose();
        }
    }
}
