package com.fensalix.web.design.html.c;

/**
 * An attribute of a tag as it stands in the source: the white space before it, its name, its value as
 * written (quotes included, or null when it has none) and the text after it.
 */
public class HtmlAttribute {

	public String name = "";
	public String prefix = "";
	public String value;
	public String altValue;
	public String suffix = "";

	/** The value without its quotes. */
	public String getValue() {
		if (value == null) return "";
		int last = value.length() - 1;
		if (last > 0 && (value.charAt(0) == '"' || value.charAt(0) == '\'') && value.charAt(last) == value.charAt(0)) {
			return value.substring(1, last);
		}
		return value;
	}

	/** Stores the value quoted, keeping single quotes if the value had them. */
	public void setValue(String text) {
		String quote = value != null && value.startsWith("'") ? "'" : "\"";
		value = quote + text + quote;
	}

	public String getText() {
		return render();
	}

	/** Empties the attribute: it writes nothing afterwards. */
	public void clear() {
		name = "";
		prefix = "";
		value = null;
		altValue = null;
		suffix = "";
	}

	public String render() {
		return prefix + name + (value == null ? "" : "=" + value) + suffix;
	}
}
