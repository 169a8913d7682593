/*
 * Holds one named color with its RGB value and the hue, saturation and lightness derived from it,
 * each in the range 0 to 1.
 */
package com.fensalix.web.design.css.colorpicker;

import org.eclipse.swt.graphics.RGB;

public class ColorEntry {
	public String name;

	public RGB rgb;

	public float hue;

	public float saturation;

	public float lightness;

	public String cssValue;

	/**
	 * Leaves rgb null and the HSL fields at zero, so the comparator's RGB modes throw on such
	 * entries.
	 */
	public ColorEntry(String name, String cssValue) {
		this.name = name;
		this.cssValue = cssValue;
	}

	public ColorEntry(String name, RGB rgb2) {
		this.rgb = rgb2;
		this.name = name;
		updateHsl();
	}

	private void updateHsl() {
		float[] hsl = ColorUtils.rgbToHsl(rgb.red, rgb.green, this.rgb.blue);
		hue = hsl[0];
		saturation = hsl[1];
		lightness = hsl[2];
	}
}
