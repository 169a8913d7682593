/*
 * Holds the four edge values of a CSS rect() as DOM primitive values and hands them back unchanged
 * through the DOM Rect getters.
 */
package com.fensalix.web.design.css.model;

import org.w3c.dom.css.CSSPrimitiveValue;
import org.w3c.dom.css.Rect;

public class RectValue implements Rect {
	
	CSSPrimitiveValue  top;
	CSSPrimitiveValue  right;
	CSSPrimitiveValue  bottom;
	CSSPrimitiveValue  left;
	
	/**
	 * Argument order is top, right, bottom, left, matching CSS edge order; values, null included,
	 * are stored as given.
	 */
	public RectValue(CSSPrimitiveValue top, CSSPrimitiveValue right, CSSPrimitiveValue bottom, CSSPrimitiveValue left){
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
	}

	
	public CSSPrimitiveValue getTop() {
		return this.top;
	}
	
	public CSSPrimitiveValue getRight() {
		return this.right;
	}
	
	public CSSPrimitiveValue getBottom() {
		return this.bottom;
	}
	
	public CSSPrimitiveValue getLeft() {
		return this.left;
	}
	

}
