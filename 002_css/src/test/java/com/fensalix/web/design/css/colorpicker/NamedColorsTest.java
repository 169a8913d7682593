package com.fensalix.web.design.css.colorpicker;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class NamedColorsTest {

    /* the swatch tab's hue sort, over the list it shows */
    @Test
    public void hueSortOrdersTheNamedColours() {
        List list = new ArrayList(Arrays.asList(NamedColors.hueSortedColors));
        ColorComparator comparator = new ColorComparator();
        comparator.sortMode = ColorComparator.SORT_HUE;
        Collections.sort(list, comparator);
        assertTrue(list.size() > 100);
        for (int i = 1; i < list.size(); i++) {
            assertTrue(((ColorEntry) list.get(i - 1)).hue <= ((ColorEntry) list.get(i)).hue);
        }
    }
}
