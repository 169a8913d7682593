/*
 * Holds the settings that this package's style classes share for one stylesheet: its path and a
 * URI form of it, an active flag, the current style declaration and a default name read once at
 * construction. It hands out a new SAC parser and a new StyleDeclarationImpl bound to itself. It
 * also keeps the static guard counter, which FontFamilies.getFontList raises and
 * CssValueListImpl.getCssText checks.
 */
package com.fensalix.web.design.css.cache;

import java.io.File;

import org.eclipse.ui.IEditorInput;
import org.w3c.css.sac.Parser;
import org.w3c.dom.css.CSSStyleDeclaration;

import com.fensalix.web.design.core.FileUtil;

public class CssContext {

	private String path;
	private CSSStyleDeclaration style;
	private boolean active;
	private String defaultName;

	public CssContext(String path) {
		this.path = path;
		// The name is read once here, so later changes behind FileUtil.getSystemProperty do not
		// reach this context.
		defaultName = FileUtil.getSystemProperty((IEditorInput) null);
	}

	public String getPath() {
		return path;
	}

	public String toUri() {
		// File.toURI makes the path absolute against the working directory, so a relative path
		// such as a.css gives a file: URI under that directory.
		return new File(path).toURI().toString();
	}

	public Parser createParser() {
		return new org.w3c.flute.parser.Parser();
	}

	public CSSStyleDeclaration createStyleDeclaration() {
		return new StyleDeclarationImpl(this);
	}

	public CSSStyleDeclaration getStyle() {
		return style;
	}

	public void setStyle(CSSStyleDeclaration style) {
		this.style = style;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getDefaultName() {
		return defaultName;
	}

	/**
	 * Static, so every context shares it; any nonzero value makes CssValueListImpl.getCssText
	 * return an empty string.
	 */
	public static int guard;
}
