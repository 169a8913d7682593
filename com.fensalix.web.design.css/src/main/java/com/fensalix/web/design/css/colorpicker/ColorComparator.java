/*
 * Orders ColorEntry objects by one field, chosen by the public sortMode, which starts in name
 * order. SwatchPanel writes sortMode from its radio buttons before sorting copies of its palettes.
 * A mode of none or any unknown value makes every pair equal, so the stable Collections.sort keeps
 * the input order.
 */
package com.fensalix.web.design.css.colorpicker;

import java.util.Comparator;

/**
 * ColorComparator sorts named colors according to a specified
 * criteria.
 */
public class ColorComparator implements Comparator {
	static final int SORT_NONE = 0;
	static final int SORT_NAME = 1;
	static final int SORT_HUE = 2;
	static final int SORT_SATURATION = 3;
	static final int SORT_LIGHTNESS = 4;
	static final int SORT_RED = 5;
	static final int SORT_GREEN = 6;
	static final int SORT_BLUE = 7;
	
	public int sortMode = SORT_NAME;

        public int compare(Object obj1, Object obj2) {
		ColorEntry e1 = (ColorEntry)obj1;
		ColorEntry e2 = (ColorEntry)obj2;
		
		switch (sortMode) {
		
		case SORT_NONE:
		        return 0;
		case SORT_NAME:
			// Case-sensitive name order; a null name throws.
			return e1.name.compareTo(e2.name);
		case SORT_HUE:
			// HSL fields hold fractions from 0 to 1 as computed by ColorUtil.rgbToHsl.
			return Float.compare(e1.hue, e2.hue);
                case SORT_SATURATION:
			return Float.compare(e1.saturation, e2.saturation);
		case SORT_LIGHTNESS:
			return Float.compare(e1.lightness, e2.lightness);
		case SORT_RED:
			// Channel modes compare raw 0 to 255 values; entries built without an RGB have a null
			// rgb here.
			return new Integer(e1.rgb.red).compareTo(new Integer(e2.rgb.red));
		case SORT_GREEN:
			return new Integer(e1.rgb.green).compareTo(new Integer(e2.rgb.green));
                case SORT_BLUE:
			return new Integer(e1.rgb.blue).compareTo(new Integer(e2.rgb.blue));
		default:
			return 0;
		}
	}
}
