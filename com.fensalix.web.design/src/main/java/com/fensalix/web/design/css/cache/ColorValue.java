/*
 * DOM RGBColor backed by three CSSPrimitiveValue components, plus a package-level toCssString that
 * turns them back into CSS text. When all three are plain numbers, they are rounded to integers
 * and either written out directly or handed to CssColors.formatColor, depending on plainOutput.
 * When all three are percentages, they are written through formatFloat. Any other combination
 * gives a fixed fallback.
 */
package com.fensalix.web.design.css.cache;

import com.fensalix.web.design.css.CssColors;

import org.eclipse.swt.graphics.RGB;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.RGBColor;

public class ColorValue implements RGBColor {
    CSSPrimitiveValue red;
    CSSPrimitiveValue green;
    CSSPrimitiveValue blue;
    /**
     * Affects only the all-number case. True writes the three rounded integers between literal
     * pieces; false lets CssColors.formatColor choose the text.
     */
    boolean plainOutput;

    public ColorValue(CSSPrimitiveValue red, CSSPrimitiveValue green,
            CSSPrimitiveValue blue, boolean plainOutput) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.plainOutput = plainOutput;
    }

    public CSSPrimitiveValue getRed() {
        return red;
    }

    public CSSPrimitiveValue getGreen() {
        return green;
    }

    public CSSPrimitiveValue getBlue() {
        return blue;
    }

    /**
     * Drops the fraction only for whole values: 50.0 gives "50", while 33.5 gives "33.5".
     */
    private static String formatFloat(float value) {
        double dvalue = value;
        if (Math.rint(dvalue) == dvalue) {
            return String.valueOf((int) dvalue);
        }
        return String.valueOf(value);
    }

    String toCssString() {
        if (red.getPrimitiveType() == CSSPrimitiveValue.CSS_NUMBER
                && green.getPrimitiveType() == CSSPrimitiveValue.CSS_NUMBER
                && blue.getPrimitiveType() == CSSPrimitiveValue.CSS_NUMBER) {
            // Math.rint rounds half to even, so 127.5 becomes 128 but 12.5 becomes 12. SWT's RGB
            // constructor rejects components outside 0 to 255.
            RGB swtRGB = new RGB((int) Math.rint(red
                    .getFloatValue(CSSPrimitiveValue.CSS_NUMBER)), (int) Math
                    .rint(green.getFloatValue(CSSPrimitiveValue.CSS_NUMBER)),
                    (int) Math.rint(blue
                            .getFloatValue(CSSPrimitiveValue.CSS_NUMBER)));
            if (plainOutput) {
                return (new StringBuffer()).append(unscramble("")).append(swtRGB.red)
                        .append("").append(swtRGB.green).append("").append(
                                swtRGB.blue).append("").toString();
            }
            return CssColors.formatColor(swtRGB);
        }
        if (red.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE
                && green.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE
                && blue.getPrimitiveType() == CSSPrimitiveValue.CSS_PERCENTAGE) {
            // Percentages are written as given and are not converted to the 0 to 255 range, so 50%
            // stays 50.
            return (new StringBuffer())
                    .append(unscramble(""))
                    .append(formatFloat(red
                            .getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE)))
                    .append(unscramble("")).append(
                            formatFloat(green
                                    .getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE)))
                    .append(unscramble(""))
                    .append(
                            formatFloat(blue
                                    .getFloatValue(CSSPrimitiveValue.CSS_PERCENTAGE)))
                    .append("").append("").toString();
        }
        // Reached when the types are mixed, such as two numbers and one percentage, or when any
        // component has another primitive type.
        return "";
    }

    /**
     * This class's own copy of the XOR helper, keyed by char index modulo 5.
     */
    private static String unscramble(String value) {
        char[] c = value.toCharArray();
        int length = c.length;
        for (int i = 0; i < length; i++) {

            char ch = c[i];
            switch (i % 5) {
            case 0:
                ch ^= 60;
                break;
            case 1:
                ch ^= 124;
                break;
            case 2:
                ch ^= 125;
                break;
            case 3:
                ch ^= 67;
                break;
            case 4:
                ch ^= 46;
                break;
            }
            c[i] = ch;
        }
        value = new String(c);
        return value;
    }
}
