/*
 * Checks CSS colour parsing and hex formatting, and that a colour chooser's swatch image is
 * disposed along with its shell.
 */
package com.fensalix.web.design.css;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

public class CssColorsTest {

    @Test
    public void percentagesAreScaledToTheByteRange() {
        // Percentages scale to 255: 20% gives 51, 0% gives 0, 100% gives 255.
        assertEquals(new RGB(51, 0, 255), CssColors.parseColor("rgb(20%, 0%, 100%)"));
    }

    @Test
    public void numbersAndHexGiveTheSameColour() {
        assertEquals(new RGB(10, 20, 30), CssColors.parseColor("rgb(10, 20, 30)"));
        assertEquals(new RGB(10, 20, 30), CssColors.parseColor("#0a141e"));
        // 0x0a, 0x14 and 0x1e are 10, 20 and 30, so the hex form round-trips, written in lower
        // case.
        assertEquals("#0a141e", CssColors.formatColor(new RGB(10, 20, 30)));
    }

    @Test
    public void theChoosersSwatchGoesWithItsShell() {
        Shell shell = new Shell();
        ColorChooser chooser = new ColorChooser(shell, SWT.NONE);
        chooser.setColor("#0a141e");
        // The swatch is read straight from the chooser's field, which needs this test to be in the
        // same package.
        Image swatch = chooser.swatch;
        shell.dispose();
        assertTrue(swatch.isDisposed());
    }
}
