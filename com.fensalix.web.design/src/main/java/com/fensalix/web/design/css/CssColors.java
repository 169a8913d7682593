/*
 * Converts between CSS color text and SWT RGB values. parseColor runs the text through a Flute SAC
 * parser and accepts two forms: an rgb() function, whose three channels may be integers or
 * percentages, or an identifier looked up in the NamedColors tables. Any other input, and any
 * parse failure, yields null. formatColor goes the other way and builds a lowercase #rrggbb string
 * from an RGB's three channels.
 */
package com.fensalix.web.design.css;

import com.fensalix.web.design.css.colorpicker.ColorEntry;
import com.fensalix.web.design.css.colorpicker.NamedColors;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.swt.graphics.RGB;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.css.sac.Parser;

public class CssColors {

	private CssColors() {
	}

	/**
	 * Percent channels are scaled by 2.55 and rounded with Math.rint, so 50% gives 127.5, which
	 * rounds to 128, and 100% gives 255. Exceptions from the parser or from walking too few
	 * parameters are swallowed, so callers must treat null as "not a color".
	 */
	public static RGB parseColor(String colorText) {
		RGB rgb = null;
		final Parser parser = new org.w3c.flute.parser.Parser();
		final InputSource src = new InputSource(new StringReader(colorText));
		try {
			LexicalUnit value = parser.parsePropertyValue(src);
			if ( value.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR ) {
				value = value.getParameters();
				int r, g, b;
				if ( value.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE ) {
					r = (int)Math.rint( value.getFloatValue() * 2.55 );
				} else {
					r = value.getIntegerValue();
				}
				// Each channel unit is followed by a comma unit, so two steps reach the next
				// channel.
				value = value.getNextLexicalUnit().getNextLexicalUnit();
				if ( value.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE ) {
					g = (int)Math.rint( value.getFloatValue() * 2.55 );
				} else {
					g = value.getIntegerValue();
				}
				value = value.getNextLexicalUnit().getNextLexicalUnit();
				if ( value.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE ) {
					b = (int)Math.rint( value.getFloatValue() * 2.55 );
				} else {
					b = value.getIntegerValue();
				}
				rgb = new RGB(r, g, b );
			} else if ( value.getLexicalUnitType() == LexicalUnit.SAC_IDENT ) {
				final String token = value.getStringValue();
				// vgaColors are searched before hueSortedColors and the first case-insensitive
				// name match wins, so a name found in both tables takes its VGA value.
				final List searchList = new ArrayList();
				searchList.addAll(Arrays.asList(NamedColors.vgaColors));
				searchList.addAll(Arrays.asList(NamedColors.hueSortedColors));
				for (final Iterator i = searchList.iterator(); i.hasNext();) {
					final ColorEntry entry = (ColorEntry) i.next();
					if ( entry.name.equalsIgnoreCase(token) ) {
						rgb = entry.rgb;
						break;
					}
				}
			}
		} catch (Exception e) {
		}
		return rgb;
	}

	/**
	 * Each channel is padded to two hex digits, so RGB(255, 0, 10) becomes "#ff000a". The
	 * substring call keeps only the first two characters of each channel's hex string.
	 */
	public static String formatColor( final RGB rgb ) {
		final StringBuffer sb = new StringBuffer();
		sb.append('#');
		String s;
		s = Integer.toHexString(rgb.red);
		if ( s.length() == 1 ) {
			s = "0" + s;
		}
		sb.append( s.substring(0, 2));
		s = Integer.toHexString(rgb.green);
		if ( s.length() == 1 ) {
			s = "0" + s;
		}

		sb.append( s.substring(0, 2));
		s = Integer.toHexString(rgb.blue);
		if ( s.length() == 1 ) {
			s = "0" + s;
		}

		sb.append( s.substring(0, 2));
		return sb.toString();
	}

}
