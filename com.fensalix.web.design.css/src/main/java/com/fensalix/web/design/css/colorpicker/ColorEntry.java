/*
 * Holds one color's name with either a CSS value or an RGB value. Only the RGB constructor derives
 * hue, saturation and lightness; the other leaves rgb null and all three at zero.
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
	
	public ColorEntry(String name, String cssValue){
		this.name = name;
		this.cssValue = cssValue;
	}
	
	public ColorEntry(String name, RGB rgb) {
		this.rgb = rgb;
		this.name = name;
		computeHsl();
	}
	
	private void computeHsl() {
		// The array comes back in hue, saturation, lightness order, each from 0 to 1.
		float[] hsl = ColorUtil.rgbToHsl(rgb.red, rgb.green, rgb.blue);
		this.hue = hsl[0];
		this.saturation = hsl[1];
		this.lightness = hsl[2];
	}
}
