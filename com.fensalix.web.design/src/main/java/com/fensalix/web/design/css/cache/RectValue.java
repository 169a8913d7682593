/*
 * DOM CSS Rect that holds the four side values of a rect() shape in CSS order: top, right, bottom,
 * left. The getters return the stored references unchanged.
 */
package com.fensalix.web.design.css.cache;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.Rect;

public class RectValue implements Rect {
    CSSPrimitiveValue top;
    CSSPrimitiveValue right;
    CSSPrimitiveValue bottom;
    CSSPrimitiveValue left;

    /**
     * Arguments follow the same top, right, bottom, left order as rect().
     */
    public RectValue(
            CSSPrimitiveValue top, CSSPrimitiveValue right,
            CSSPrimitiveValue bottom, CSSPrimitiveValue left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    public CSSPrimitiveValue getTop() {
        return top;
    }

    public CSSPrimitiveValue getRight() {
        return right;
    }

    public CSSPrimitiveValue getBottom() {
        return bottom;
    }

    public CSSPrimitiveValue getLeft() {
        return left;
    }
}
