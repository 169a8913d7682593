/*
 * Holds static helpers shared by the picker: painting a solid swatch image and converting 0 to 255
 * RGB channels into the HSL fractions that ColorEntry stores.
 */
package com.fensalix.web.design.css.colorpicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ColorUtils
{
	private ColorUtils()
	{
	
	}

	/**
	 * Creates an image of rc's size, fills it with rgb and outlines it in the system gray; the
	 * caller owns the returned image and must dispose it, as SwatchPanel does through its cache.
	 */
	public static Image createSwatchImage(RGB rgb, Rectangle rc)
	{
		Image image = new Image(Display.getCurrent(), rc);
		
		GC gc = new GC(image);
		try
		{
		
		Color color = new Color(Display.getCurrent(), rgb);
		try
		{
			gc.setBackground(color);
		}
		finally
		{
			color.dispose();
		}
		
		gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
				gc.fillRectangle(image.getBounds());
		gc.drawRectangle(0, 0, rc.width, rc.height);
		
		}
		finally
		{
			gc.dispose();
		}
		
		return image;
	}
	
	/**
	 * Returns {h, s, l}, each from 0 to 1. For pure red (255, 0, 0): max 1, min 0, delta 1, l 0.5,
	 * s = 1/(2-1-0) = 1, dr 0.5, dg = db = 0.667, so h = db - dg = 0. Pure green gives h = 1/3 +
	 * dr - db = 1/3. Grays have delta 0 and get h = s = 0.
	 */
	public static float[] rgbToHsl(int red, int green, int blue) {
		float h = 0;
		float s = 0;
		float l = 0;

		float rf = red / 255f;
		float gf = green / 255f;
		float bf = blue / 255f;

		float min = Math.min(Math.min(rf, gf), bf);
		float max = Math.max(Math.max(rf, gf), bf);
		float delta = max - min;

		l = (max + min) / 2;

		if (delta == 0) {
			h = 0;
			s = 0.0f;
		} else {
			if (l < 0.5) {
				s = delta / (max + min);
			} else {
				s = delta / (2 - max - min);
			}

			float dr = (((max - rf) / 6.0f) + (delta / 2.0f)) / delta;
			float dg = (((max - gf) / 6.0f) + (delta / 2.0f)) / delta;
			float db = (((max - bf) / 6.0f) + (delta / 2.0f)) / delta;

			if (rf == max) {
				h = db - dg;
			} else if (gf == max) {
				h = (1.0f / 3.0f) + dr - db;
			} else if (bf == max) {
				h = (2.0f / 3.0f) + dg - dr;
			}

			if (h < 0) {
				h += 1;
			}

			if (h > 1) {
				h -= 1;
			}
		}
		return new float[] { h, s, l };
	}
	
}
