/*
 * Static helpers for the swatch grid: drawing a filled, outlined swatch image and converting 0 to
 * 255 RGB channels into HSL fractions used for sorting and the hover preview.
 */
package com.fensalix.web.design.css.colorpicker;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;

public class ColorUtil {
        private ColorUtil() {
	}
	
	/**
	 * Creates an image filled with the specified color, along with a
	 * 1-pixel border around the outside rim.
	 * 
	 * @param rgb
	 * @param size
	 */
        public static Image createSwatchImage(RGB rgb, Rectangle size) {
		// The caller owns the returned image and must dispose it.
		Image image = new Image(Display.getCurrent(), size);

		Rectangle imageBounds = image.getBounds();
		
		GC gc = new GC(image);
		try {

                        Color swtColor = new Color(Display.getCurrent(), rgb);
			try {
                              gc.setBackground(swtColor);
			  }
			finally {
                            swtColor.dispose();
			  }
		
			gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_GRAY));
                    	gc.fillRectangle(imageBounds);
                    	gc.drawRectangle(0, 0, size.width, size.height);
		} finally {
			gc.dispose();
		}
		
		return image;
	}

	public static float[] rgbToHsl(final int red, final int green, final int blue) {
		float l, s, h;
		float dr, dg, db;

		float r = red / 255F;
		float g = green / 255F;
		float b = blue / 255F;
		float min = Math.min(Math.min((float) r, (float) g), (float) b);
		float max = Math.max(Math.max((float) r, (float) g), (float) b);
		float delta = max - min;

		// Lightness is the midpoint of the largest and smallest channel; equal channels give delta
		// 0, a gray with hue and saturation both 0.
		l = (max + min) / 2;

		if (delta == 0) {
			h = 0;
			s = 0;
		} else {
			// Saturation divides delta by a range that depends on the lightness half; for 128,0,0,
			// r is about 0.502, l about 0.251, so s is 0.502 / 0.502 = 1.
			if (l < 0.5f) {
				s = delta / (max + min);
			} else {
				s = delta / (2 - max - min);
			}

			// Each d value is a channel's distance from max, scaled by delta and offset by one
			// half; differences between two of them give the hue offset inside the max channel's
			// third of the circle.
			dr = ((max - r) / 6 + delta / 2) / delta;
			dg = ((max - g) / 6 + delta / 2) / delta;
			db = ((max - b) / 6 + delta / 2) / delta;

			// Trace for 255,0,0: dr is 0.5, dg and db are 2/3, so h is 0; for 0,0,255 the blue
			// branch gives 2/3 + 2/3 - 2/3 = 2/3, which is 240 degrees.
			if (r == max) {
				h = db - dg;
			} else if (g == max) {
				h = 1F / 3F + dr - db;
			} else if (b == max) {
				h = 2F / 3F + dg - dr;
			} else {
				h = 0;
			}

			// Wraps hue back into 0 to 1; a red with more blue than green gives a small negative h
			// here.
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
