/*
 * Rewrites each comment span found by a regular expression in markup text, choosing by the
 * inherited mode whether to mask it, wrap it in a tag, swap in fixed text or delete it. The class
 * also adds a hyperlink item to a palette and creates property sources for comment elements.
 */
package com.fensalix.web.design.properties;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DomSupport;
import com.fensalix.web.design.html.MarkupNodeTransformer;
import com.fensalix.web.design.html.dialog.HyperlinkElement;
import com.fensalix.web.design.palette.PaletteView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.ui.views.properties.IPropertySource;
import org.mozilla.interfaces.nsIDOMElement;

/**
 * Filters comments from display
 */
public class CommentFilter extends MarkupNodeTransformer implements
		DomSupport {

	/**
	 * Compiled once when the class loads; DOTALL lets a match span line breaks, and case is
	 * ignored.
	 */
	static Pattern commentPattern = Pattern.compile(
decode(""), Pattern.DOTALL
					| Pattern.CASE_INSENSITIVE);
	/**
	 * Public static counter, raised by CommentPropertySource after an edit when
	 * MozillaEditorPanel.layoutCount is nonzero.
	 */
	public static int guard;

	public CommentFilter(DesignEditor context) {
		super(context);
	}

	protected String transformText(String body) {

		// When nothing matches, the loop is skipped and the result equals the input.
		Matcher m = commentPattern.matcher(body);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String comment = m.group(0);
			String replace;
			switch (mode) {
			case 1:
				// mask every character of the comment
				StringBuffer masked = new StringBuffer();
				// Masking keeps the length, so a 7-char match becomes seven W characters and later
				// offsets do not shift.
				for (int i = 0; i < comment.length(); i++) {
					masked.append('W');
				}
				replace = masked.toString();
				break;
			case 2:
				replace = buildTag(comment, decode(""));
				break;
			case 4:
				replace = decode("");
				break;
			// Any mode other than 1, 2 or 4 deletes the match.
			default:
				replace = "";
			}

			// appendReplacement treats $ and backslash in the replacement as group references, so
			// the text goes through FileUtil.escapeReplacement first.
			m.appendReplacement(sb, FileUtil.escapeReplacement(replace));

		}
		// Copies the text after the last match.
		m.appendTail(sb);
		return sb.toString();
	}

	public void setDocumentSource(PaletteView view) {
		view.addItem(new HyperlinkElement(decode(""), decode("")),
				decode(""));
	}

	/**
	 * Each call returns a new source bound to the given element and to this filter's context.
	 */
	public IPropertySource getPropertySource(nsIDOMElement element) {
		return new CommentPropertySource(element, context);
	}




private static String decode(String ciphertext) {
	char[] cipherChars = ciphertext.toCharArray();
	int cipherLength = cipherChars.length;
	for (int i=0; i<cipherLength; ++i) {
		char character = cipherChars[i];
		char decoder = 0;
		switch (i % 5) {
			case 0: decoder = 58 ; break;
			case 1: decoder = 21 ; break;
			case 2: decoder = 127 ; break;
			case 3: decoder = 41 ; break;
			default: decoder = 52 ; break;
		}
		cipherChars[i] = (char) (character ^ decoder);
	}
	return new String(cipherChars);
}
}
