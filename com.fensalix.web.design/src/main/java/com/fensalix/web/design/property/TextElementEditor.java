/*
 * Rewrites markup text for the design editor in three regex passes, and supplies palette items and
 * element property sources. transformText runs the entity pass first, then the tag pass, then the
 * link pass, and each pass feeds its output to the next. Every pass rebuilds the string with
 * appendReplacement and appendTail and hands each match to convertText, whose output depends on
 * the inherited mode. The static suspended flag is shared by all instances and read once at the
 * start of each pass, where it ends the pass at the first match.
 */
package com.fensalix.web.design.property;

import com.fensalix.web.design.editor.DomSupport;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.MarkupNodeTransformer;
import com.fensalix.web.design.html.dialog.HyperlinkElement;
import com.fensalix.web.design.palette.PaletteView;
import com.fensalix.web.design.core.FileUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.ui.views.properties.IPropertySource;
import org.mozilla.interfaces.nsIDOMElement;

public class TextElementEditor extends MarkupNodeTransformer implements DomSupport {

    static final String EMPTY = "";

    public TextElementEditor(DesignEditor transactionHost) {
        super(transactionHost);
    }

    /**
     * The patterns are compiled once and shared by the class, while each call creates its own
     * Matcher, so separate passes never share matcher state.
     */
    static Pattern tagPattern2 = Pattern.compile(xorDecode(""));

    static Pattern linkPattern = Pattern
            .compile(
                    xorDecode(""));

    /**
     * DOTALL lets a match span line breaks, and MULTILINE makes ^ and $ anchor at each line rather
     * than only at the ends of the text.
     */
    static Pattern entityPattern = Pattern.compile(xorDecode(""),
            Pattern.DOTALL | Pattern.MULTILINE);

    /**
     * Each tag match goes to convertText as both origin and code, so in mode 2 buildTag receives
     * the matched tag itself.
     */
    private String replaceTags(String text) {
        Matcher m = tagPattern2.matcher(text);
        StringBuffer sb = new StringBuffer();
        // The flag is sampled once, so changing suspended while the loop runs has no effect on
        // this pass.
        boolean interrupted = suspended;
        while (m.find()) {

            String origin = null;
            origin = m.group(0);
            // appendReplacement treats $ and backslash in a replacement as group references and
            // escapes, so the converted text is passed through escapeReplacement first.
            m.appendReplacement(sb, FileUtil.escapeReplacement(convertText(origin,
                    origin)));
            if (interrupted) {
                break;
            }
            if (!interrupted)
                continue;
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * A link whose first captured group equals the decoded keyword, ignoring case, is copied
     * through unchanged, and every other link match goes through convertText. Because this pass
     * runs last, it sees text already rewritten by the entity and tag passes.
     */
    private String replaceLinks(String text) {
        boolean interrupted = suspended;
        Matcher m = linkPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String label = m.group(1);
            String origin = m.group(0);
            String keyword = xorDecode("");
            if (interrupted)
                return keyword;
            if (keyword.equalsIgnoreCase(label)) {
                m.appendReplacement(sb, FileUtil.escapeReplacement(origin));
                if (interrupted)
                    m.appendReplacement(sb, FileUtil.escapeReplacement(convertText(origin,
                            origin)));
            } else {
                m.appendReplacement(sb, FileUtil.escapeReplacement(convertText(origin,
                        origin)));
            }
            if (interrupted)
                break;
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * Unlike the other passes, convertText receives a decoded constant as the code instead of the
     * match, so in mode 2 every entity is rebuilt from the same code.
     */
    private String replaceEntities(String text) {
        Matcher m = entityPattern.matcher(text);
        StringBuffer sb = new StringBuffer();
        boolean interrupted = suspended;
        while (m.find()) {
            m.appendReplacement(sb, FileUtil.escapeReplacement(convertText(m.group(0),
                    xorDecode(""))));
            if (interrupted) {
                break;
            }
            if (!interrupted)
                continue;

        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The result depends only on mode: 1 keeps the length, 2 delegates to buildTag, and 4 gives a
     * fixed decoded constant. Any other value, such as 0 or 3, yields EMPTY, so the match is
     * removed from the text.
     */
    private String convertText(String origin, String code) {

        boolean interrupted = suspended;
        switch (mode) {
        case 1:
            // one placeholder character per character of the original text
            StringBuffer result = new StringBuffer();
            // For example, a five-character origin yields five placeholders, so offsets in the
            // output line up with the source.
            for (int i = 0; i < origin.length(); i++) {
                result.append((char) 87);
                if (interrupted) {
                    break;
                }
            }
            return result.toString();
        case 2:
            return buildTag(origin, code);
        case 4:
            return xorDecode("");
        }

        return EMPTY;
    }

    protected String transformText(String text) {
        // The nesting fixes the order: entities, then tags, then links, each pass working on the
        // previous pass's output.
        return replaceLinks(replaceTags(replaceEntities(text)));
    }

    public void setDocumentSource(PaletteView view) {

        boolean interrupted = suspended;

        // Registers 27 entries in turn, each a HyperlinkElement built from two decoded constants
        // plus a third decoded argument, in the order the view receives them.
        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        view.addItem(new HyperlinkElement(xorDecode(""), xorDecode("")), xorDecode(""));

        // When suspended is set, the shared layout counter on the panel class is incremented once
        // after all items are added.
        if (interrupted) {
            ++MozillaEditorPanel.layoutCount;
        }
    }

    public IPropertySource getPropertySource(nsIDOMElement element) {
        // A new property source is created on each call, bound to the given element and the
        // inherited context.
        return new ElementPropertySource(element, context);
    }

    /**
     * The field is public and static, so any code can toggle it, and the change affects every
     * instance at once.
     */
    public static boolean suspended = false;

	// XOR-decodes a string constant with a fixed five-character key.
	private static String xorDecode(String s) {
		final char[] text = s.toCharArray();

		final char[] key = new char[5];
		key[0] = 110;
		key[1] = 77;
		key[2] = 30;
		key[3] = 84;
		key[4] = 94;

		for (int i = 0, size = text.length; i < size; i++) {
			// For example, the character at index 7 uses key[2], since 7 % 5 = 2. Running the
			// routine twice restores the input because XOR undoes itself.
			text[i] ^= key[i % key.length];
		}
		return new String(text);
	}
}
