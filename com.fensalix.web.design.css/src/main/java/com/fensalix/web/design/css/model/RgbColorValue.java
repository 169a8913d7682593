/*
 * Represents a CSS colour as three DOM primitive channel values and renders it back to CSS text
 * through format. format picks an output by the channels' primitive types. All-number channels are
 * rounded into an SWT RGB and written in function form or as hex, depending on the numeric flag.
 * All-percentage channels are written in function form, and any other mix takes the final
 * fallback.
 */
package com.fensalix.web.design.css.model;

import org.eclipse.swt.graphics.RGB;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.RGBColor;

import com.fensalix.web.design.css.ColorUtils;

public class RgbColorValue implements RGBColor {
	
	CSSPrimitiveValue red;
	CSSPrimitiveValue green;
	CSSPrimitiveValue blue;
	/**
	 * Consulted only when all channels are numbers: true selects function notation, false selects
	 * ColorUtils.toHex.
	 */
	boolean numeric;
	
	public RgbColorValue(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue, boolean numeric){
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.numeric = numeric;
	}
	
	public CSSPrimitiveValue getRed() {
		return this.red;
	}
	
	public CSSPrimitiveValue getGreen() {
		return this.green;
	}
	
	public CSSPrimitiveValue getBlue() {
		return this.blue;
	}
	
	/**
	 * Whole values print without a decimal part: 50.0 gives "50", while 33.3 keeps its fraction as
	 * float text.
	 */
	private static String formatNumber(float val){
		double d = val;
		if(Math.rint(d) == d)
			return String.valueOf((int)d);
		else
			return String.valueOf(val);
	}
	

	String format(){
		if(red.getPrimitiveType()==CSSPrimitiveValue.CSS_NUMBER &&
		   green.getPrimitiveType()==CSSPrimitiveValue.CSS_NUMBER &&
		   blue.getPrimitiveType()==CSSPrimitiveValue.CSS_NUMBER){
			// Math.rint rounds half to even, so 127.5 becomes 128 and 126.5 becomes 126. SWT's RGB
			// rejects components outside 0 to 255, so out-of-range channels fail here.
			RGB rgb = new RGB((int)Math.rint(red.getFloatValue(CSSPrimitiveValue.CSS_NUMBER)),
					(int)Math.rint(green.getFloatValue(CSSPrimitiveValue.CSS_NUMBER)),
					(int)Math.rint(blue.getFloatValue(CSSPrimitiveValue.CSS_NUMBER))
					);
			if(numeric){
				return xorString("")
				+ rgb.red
				+ ""
				+ rgb.green
				+ ""
				+ rgb.blue
				+ "";

			}
			return ColorUtils.toHex(rgb);
		}else if(red.getPrimitiveType()==CSSPrimitiveValue.CSS_PERCENTAGE &&
				   green.getPrimitiveType()==CSSPrimitiveValue.CSS_PERCENTAGE &&
				   blue.getPrimitiveType()==CSSPrimitiveValue.CSS_PERCENTAGE){

			// Values are read in CSS_PERCENTAGE units and passed through formatNumber, so a 50%
			// channel prints as 50 with no fraction.
			return xorString("")
					+ formatNumber(red.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE))
					+ xorString("")
					+ formatNumber(green.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE))
					+ xorString("")
					+ formatNumber(blue.getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE))
					+ ""
					+ "";
		}
		// Reached when the channel types are mixed, such as one number and two percentages.
		return "";
	}

	// Decodes an obfuscated string literal
	private static String xorString(String inString) {
		// Uses the same per-character XOR scheme, with keys of its own, chosen by index modulo 5.
		char[] chars = inString.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 99;
				break;
			case 1:
				key = 102;
				break;
			case 2:
				key = 78;
				break;
			case 3:
				key = 98;
				break;
			default:
				key = 64;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
