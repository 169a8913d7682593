package com.fensalix.web.design.css;

/**
 * Shared flag counter of the style panels.
 */
public class StyleEditorFlags {
	public static int passCount;
}
