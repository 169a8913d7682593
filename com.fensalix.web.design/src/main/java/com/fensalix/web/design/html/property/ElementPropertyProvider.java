/*
 * Rewrites markup text with a case-insensitive, dot-all pattern and supplies palette entries and a
 * property source for elements. transformText loops over the matches with appendReplacement, and
 * the inherited mode picks each replacement: mode 4 uses a fixed decoded string, mode 2 uses
 * buildTag, mode 1 uses a run of 'W' of the same length, and any other mode uses the empty string.
 * setDocumentSource adds three hyperlink items under one palette category. getPropertySource wraps
 * the element in a TextNodePropertySource.
 */
package com.fensalix.web.design.html.property;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DomSupport;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.MarkupNodeTransformer;
import com.fensalix.web.design.html.dialog.HyperlinkElement;
import com.fensalix.web.design.palette.PaletteView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.ui.views.properties.IPropertySource;
import org.mozilla.interfaces.nsIDOMElement;

public class ElementPropertyProvider extends MarkupNodeTransformer implements DomSupport{

	public ElementPropertyProvider(DesignEditor context) {
		super(context);
	}
	
	/**
	 * DOTALL lets a match span line breaks.
	 */
	static Pattern pattern = Pattern
			.compile(
					decodeString(""),
					Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	protected String transformText(String text) {
		boolean stop = flag;
		Matcher matcher = pattern.matcher(text);
		StringBuffer result = new StringBuffer();
		boolean interrupted = false;
		while (matcher.find()) {
			String resultText = matcher.group();
			if (stop) {
				// Leaves without appending the unmatched tail
				interrupted = true;
				break;
			}
			switch (mode) {
			case 4:
				resultText = decodeString("");
				break;
			case 2:
				resultText = buildTag(resultText, decodeString(""));
				break;
			case 1:
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < resultText.length(); i++)
					sb.append('W');
				resultText = sb.toString();
				break;
			default:
				resultText = "";
				break;
			}
			// appendReplacement treats $ and backslash in its argument as group references and
			// escapes, so the text goes through FileUtil.escapeReplacement first.
			matcher.appendReplacement(result, FileUtil.escapeReplacement(resultText));
		}
		if (!interrupted)
			matcher.appendTail(result);
		if (MozillaEditorPanel.layoutCount != 0)
			flag = !stop;
		return result.toString();
	}

	public void setDocumentSource(PaletteView paletteView) {
		boolean stop = flag;
		String category = decodeString("");
		// All three items share the same category string.
		paletteView.addItem(new HyperlinkElement(decodeString(""), decodeString("")), category);
		paletteView.addItem(new HyperlinkElement(decodeString(""), decodeString("")), category);
		paletteView.addItem(new HyperlinkElement(decodeString(""), decodeString("")), category);
		if (stop)
			MozillaEditorPanel.layoutCount++;
	}

	public IPropertySource getPropertySource(nsIDOMElement node) {
		// The editor context is passed on so the property source can start edits and refresh the
		// page.
		return new TextNodePropertySource(node, context);
	}

    /**
     * Each character is XORed with a key chosen by its position mod 5, e.g. index 6 gives 6 % 5 =
     * 1 and key 0x70, so the output has the input's length.
     */
    private static String decodeString(String encoded){
        char[] res = encoded.toCharArray();
        for(int i = 0; i < res.length; ++i){
            int key;
            switch(i % 5){
                case 0: key = 0x1A; break;
                case 1: key = 0x70; break;
                case 2: key = 0x5F; break;
                case 3: key = 0x31; break;
                default: key = 0x7E; break;
            }
            res[i] = (char)(encoded.charAt(i) ^ key);
        }
        return new String(res);
    }
	public static boolean flag;
}
