package com.fensalix.web.design.css;

import static org.junit.Assert.assertEquals;

import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

public class ColorUtilsTest {

    /* reading the view's counter loads the view, which needs the design plug-in */
    @Test
    public void percentagesAreScaledToTheByteRange() throws Exception {
        CSSStylesViewTest.designPluginWithBundle();
        assertEquals(new RGB(51, 0, 255), ColorUtils.parseColor("rgb(20%, 0%, 100%)"));
        assertEquals("#3300ff", ColorUtils.toHex(new RGB(51, 0, 255)));
    }
}
