/*
 * Read-only DOM CSSPrimitiveValue that stores one kind of payload per instance, chosen by
 * primitiveType: an identifier, a string, a number with a unit, a counter, a rectangle or an RGB
 * color. The static factories and the two public constructors fill only the field that matches the
 * type, leaving the other fields at their defaults, and getCssText dispatches on primitiveType to
 * render that field. The getters return fields as stored without checking the type, and both
 * setters throw.
 */
package com.fensalix.web.design.css.model;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.CSSValue;
import org.w3c.dom.css.Counter;
import org.w3c.dom.css.RGBColor;
import org.w3c.dom.css.Rect;

/**
 * Primitive value implementation.
 * 
 */
public class PrimitiveCssValue extends BasicCssValue implements CSSPrimitiveValue {

    /**
     * Decides which payload field getCssText reads, and for the object-valued types that field
     * must be non-null.
     */
    short primitiveType;
    String stringValue;
    float floatValue;
    RgbColorValue rgbColor;
    RectValue rect;
    CssCounter counter;
    String identifier;
    String unit;

    /**
     * The caller supplies the type, and getCssText dereferences rect only when the type is
     * CSS_RECT.
     */
    public PrimitiveCssValue( RectValue rect, short type ) {
        super( CSSValue.CSS_PRIMITIVE_VALUE );
        this.rect = rect;
        this.primitiveType = type;
    }

    /**
     * CSS_UNKNOWN here marks a bare identifier, which is rendered from the identifier field rather
     * than from stringValue.
     */
    public static PrimitiveCssValue ofIdentifier( String ident ) {
        PrimitiveCssValue decl = new PrimitiveCssValue();
        decl.primitiveType = CSSPrimitiveValue.CSS_UNKNOWN;
        decl.identifier = ident;
        return decl;
    }

    public static PrimitiveCssValue ofRgbColor( RgbColorValue rgb ) {
        PrimitiveCssValue decl = new PrimitiveCssValue();
        decl.primitiveType = CSSPrimitiveValue.CSS_RGBCOLOR;
        decl.rgbColor = rgb;
        return decl;
    }

    public static PrimitiveCssValue ofCounter( CssCounter counter ) {
        PrimitiveCssValue decl = new PrimitiveCssValue();
        decl.primitiveType = CSSPrimitiveValue.CSS_COUNTER;
        decl.counter = counter;
        return decl;
    }

    /**
     * unitType becomes the primitive type directly, so it must be one of the numeric
     * CSSPrimitiveValue unit codes for getCssText to append a suffix; any other code renders
     * through whichever case it matches.
     */
    public static PrimitiveCssValue ofFloat( float value, short unitType ) {
        PrimitiveCssValue decl = new PrimitiveCssValue();
        decl.primitiveType = unitType;
        decl.floatValue = value;
        return decl;
    }

    /**
     * For units without a DOM code the unit text is appended verbatim, so a value of 2.5 with unit
     * "vw" renders as 2.5vw.
     */
    public static PrimitiveCssValue ofFloatWithUnit( float value, String unit ) {
        PrimitiveCssValue decl = new PrimitiveCssValue();
        decl.primitiveType = CSSPrimitiveValue.CSS_DIMENSION;
        decl.unit = unit;
        decl.floatValue = value;
        return decl;
    }

    /**
     * Sets stringValue for the string-like types; with a type that reads another field, that field
     * stays null.
     */
    public PrimitiveCssValue( String stringValue, short type ) {
        super( CSSValue.CSS_PRIMITIVE_VALUE );
        this.stringValue = stringValue;
        this.primitiveType = type;
    }

    /**
     * Used only by the factories, which set the type and the payload after construction.
     */
    private PrimitiveCssValue() {
        super( CSSValue.CSS_PRIMITIVE_VALUE );
    }

    /** Format float value */
    private String formatNumber() {
        // Whole values drop the fraction: for 12.0f, rint gives 12.0, which equals the value, so
        // the result is "12"; for 1.5f, rint gives 2.0, which differs, so String.valueOf gives
        // "1.5". NaN never equals itself, so it takes the float branch.
        double dv = floatValue;
        return Math.rint( dv ) == dv ? String.valueOf( (int) dv ) : String
                .valueOf( floatValue );
    }

    @Override
    public String getCssText() {
        // The numeric unit types all use formatNumber and differ only in the fixed suffix they
        // append; CSS_COUNTER and CSS_RGBCOLOR delegate to their payload objects, and an unmatched
        // type gives an empty string.
        switch ( primitiveType ) {
            case CSSPrimitiveValue.CSS_UNKNOWN:
                return identifier;
            case CSSPrimitiveValue.CSS_NUMBER:
                return formatNumber();
            case CSSPrimitiveValue.CSS_PERCENTAGE:
                return formatNumber() + "";
            case CSSPrimitiveValue.CSS_EMS:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_EXS:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_PX:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_CM:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_MM:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_IN:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_PT:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_PC:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_DEG:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_RAD:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_GRAD:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_MS:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_S:
                return formatNumber() + "";
            case CSSPrimitiveValue.CSS_HZ:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_KHZ:
                return formatNumber() + xorDecode2( "" );
            case CSSPrimitiveValue.CSS_DIMENSION:
                return formatNumber() + unit;
            case CSSPrimitiveValue.CSS_STRING:
                return "" + stringValue + "";
            case CSSPrimitiveValue.CSS_URI:
                return xorDecode2( "" ) + stringValue
                        + "";
            case CSSPrimitiveValue.CSS_IDENT:
                return stringValue;
            case CSSPrimitiveValue.CSS_ATTR:
                return xorDecode2( "" ) + stringValue
                        + "";
            case CSSPrimitiveValue.CSS_COUNTER:
                return counter.buildCssText();
            case CSSPrimitiveValue.CSS_RECT:
                // The sides are rendered in top, right, bottom, left order, each through its own
                // getCssText and each after a fixed piece, so all four sides must be non-null.
                return xorDecode2( "" ) + rect.top.getCssText()
                        + xorDecode2( "" ) + rect.right.getCssText()
                        + xorDecode2( "" ) + rect.bottom.getCssText()
                        + xorDecode2( "" ) + rect.left.getCssText()
                        + "";
            case CSSPrimitiveValue.CSS_RGBCOLOR:
                return rgbColor.format();
            default:
                return "";
        }
    }

    public short getPrimitiveType() {
        return primitiveType;
    }

    public void setFloatValue( short unitType, float floatValue )
            throws DOMException {
        throw new DOMException( DOMException.NOT_SUPPORTED_ERR, xorDecode2( "" ) );
    }

    /**
     * unitType is ignored and no unit conversion happens, so the stored number is returned
     * whatever unit is requested.
     */
    public float getFloatValue( short unitType ) throws DOMException {
        return floatValue;
    }

    public void setStringValue( short stringType, String stringValue )
            throws DOMException {
        throw new DOMException( DOMException.NOT_SUPPORTED_ERR, xorDecode2( "" ) );
    }

    public String getStringValue() throws DOMException {
        return stringValue;
    }

    public Counter getCounterValue() throws DOMException {
        return counter;
    }

    public Rect getRectValue() throws DOMException {
        return rect;
    }

    public RGBColor getRGBColorValue() throws DOMException {
        return rgbColor;
    }

    /**
     * Uses the same scheme as BasicCssValue.xorDecode with its own five keys, cycled by the index
     * modulo 5.
     */
    private static String xorDecode2( String s ) {
        char[] chars = s.toCharArray();
        int n = chars.length;

        for ( int i = 0; i < n; i++ ) {
            chars[i] = (char) ( chars[i] ^ (char) ( ( ( i % 5 == 0 ) ? 3 : ( i % 5 == 1 ) ? 103 : ( i % 5 == 2 ) ? 41 : ( i % 5 == 3 ) ? 111 : 60 ) ) );
        }
        return new String( chars );
    }

}
