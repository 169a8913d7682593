package com.fensalix.web.design.css.colorpicker;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ColorUtilTest {

    @Test
    public void hueSaturationLightnessOfPrimaryAndGrey() {
        assertArrayEquals(new float[] { 0f, 1f, 0.5f }, ColorUtil.rgbToHsl(255, 0, 0), 1e-4f);
        assertArrayEquals(new float[] { 2f / 3f, 1f, 0.5f }, ColorUtil.rgbToHsl(0, 0, 255), 1e-4f);
        assertArrayEquals(new float[] { 0f, 0f, 0.5f }, ColorUtil.rgbToHsl(128, 128, 128), 2e-3f);
    }
}
