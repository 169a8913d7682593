/*
 * Orders ColorEntry objects by one criterion chosen through the public sortMode field, so one
 * instance can be handed to Collections.sort and re-aimed between sorts.
 */
package com.fensalix.web.design.css.colorpicker;

import java.util.Comparator;

public class ColorComparator implements Comparator {
	static final int MODE_NONE = 0;
	static final int SORT_NAME = 1;
	static final int SORT_HUE = 2;
	static final int SORT_SATURATION = 3;
	static final int SORT_LIGHTNESS = 4;
	static final int SORT_RED = 5;
	static final int SORT_GREEN = 6;
	static final int SORT_BLUE = 7;
	public int sortMode = SORT_NAME;

	/**
	 * Casts both arguments, so anything but a ColorEntry throws ClassCastException. MODE_NONE and
	 * unknown modes return 0, which under the stable Collections.sort keeps the input order; the
	 * RGB modes throw on entries whose rgb is null.
	 */
	public int compare(Object color1o, Object color2o) {
		ColorEntry color1 = (ColorEntry) color1o;
		ColorEntry color2 = (ColorEntry) color2o;
		switch (sortMode) {
		case MODE_NONE:
			return 0;
		case SORT_NAME:
			return color1.name.compareTo(color2.name);
		case SORT_HUE:
			return Float.compare(color1.hue, color2.hue);
		case SORT_SATURATION:
			return Float.compare(color1.saturation, color2.saturation);
		case SORT_LIGHTNESS:
			return Float.compare(color1.lightness, color2.lightness);
		case SORT_RED:
			return new Integer(color1.rgb.red).compareTo(new Integer(color2.rgb.red));
		case SORT_GREEN:
			return new Integer(color1.rgb.green).compareTo(new Integer(color2.rgb.green));
		case SORT_BLUE:
			return new Integer(color1.rgb.blue).compareTo(new Integer(color2.rgb.blue));
		}
		return 0;
	}

}
