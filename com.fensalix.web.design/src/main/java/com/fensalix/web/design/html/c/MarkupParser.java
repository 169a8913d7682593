/*
 * Turns a markup fragment into either a tree of Document2 nodes or a rendered string built from
 * visitor-processed parts. The constructor masks three kinds of markup in the working text with
 * runs of placeholderChar, while a second copy keeps the original characters. Parsing then scans
 * the masked text with blockPattern and reads each piece's content from the original at the same
 * offsets. parseTokens walks the text in order, sending gaps to addText and matches to
 * parseSegment, which splits tags from other tokens and hands tag attributes to parseAttributes.
 * currentElement is shared state that tracks the open element while the tree is built.
 */
package com.fensalix.web.design.html.c;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.html.ContentVisitor;
import com.fensalix.web.design.html.Escaper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Node;

/**
 * MarkupParser parses a markup fragment either into a document tree or into a list of parts that are
 * rendered through a {@link ContentVisitor}.
 *
 * <p>Before parsing, some markup in the text is masked with placeholder characters of the same length, so
 * that all tags and tokens can afterwards be extracted in a single pass. The unmasked original text is used
 * for the content of the extracted parts.</p>
 */
public class MarkupParser {

    /**
     * Masked runs consist only of this character, repeated once per masked character.
     */
    public static final char placeholderChar = 'W';

    // matches the attributes inside a tag
    static Pattern attrPattern = Pattern.compile(decodeString(""), Pattern.DOTALL);

    // matches a whole tag segment
    static Pattern tagPattern = Pattern.compile(decodeString(""), Pattern.DOTALL);

    // finds the tag and token segments in the masked text
    static Pattern blockPattern = Pattern.compile(decodeString(""), Pattern.DOTALL);


    // patterns whose matched markup is masked before parsing
    static Pattern maskPattern = Pattern.compile(decodeString(""), Pattern.DOTALL);
    /**
     * Assigned in the static block near the end of the class, which runs after the patterns above
     * are compiled in declaration order.
     */
    static Pattern secondMaskPattern;
    static Pattern wrapMaskPattern = Pattern.compile(decodeString(""), Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /**
     * Working copy that the mask steps rewrite; every index used by parsing is applied to both
     * this and original, so the two must stay the same length.
     */
    String text;
    String original; 
    /**
     * Set only by render(ContentVisitor) and used only while rendering is true.
     */
    ContentVisitor renderer;
    /**
     * Ordered Node2 parts collected during rendering and joined by render(ContentVisitor).
     */
    ArrayList parts;
    Document2 document;
    /**
     * Element that new nodes are appended to while building the tree; null means the document root
     * receives them.
     */
    ElementNode currentElement = null;
    /**
     * Mode flags set by the two render methods; the parse steps check them to decide whether to
     * record parts, build tree nodes, or both.
     */
    boolean rendering;
    boolean buildingDom;

    /**
     * The three mask steps run in this order, each matching against text already changed by the
     * earlier ones, so reordering can change what gets masked.
     */
    public MarkupParser(String text, String original)
    {
        this.text = text;
        this.original = original;

        this.maskMarkup();
        this.maskSecondMarkup();
        this.maskWrappedMarkup();
    }

    /**
     * Parses into a fresh Document2; the tree is filled through the appendChild calls made by
     * parseSegment and addText.
     */
    public Document2 render() {
        this.buildingDom = true;
        this.document = new Document2();
        this.parseTokens();
        return this.document;
    }

    /**
     * Collects visitor-processed parts during the parse, then joins each part's render output in
     * the order the parts were found.
     */
    public String render(ContentVisitor renderer) {
        boolean enabled = Constants.enabled;
        this.renderer = renderer;
        this.rendering = true;
        this.parts = new ArrayList();

        // parse tokens now
        this.parseTokens();

        // concatenate all the parts
        StringBuffer result = new StringBuffer();
        for (int x=0; x<parts.size(); x++) {
            Node2 p = (Node2) parts.get(x);
            result.append(p.render());
            if (enabled) {
                break;
            }
        }
        return result.toString();
    }

    /**
     * Rebuilds each match from decoded fixed text, group 1 and a placeholder for group 2, escaped
     * first because appendReplacement reads $ and backslash in its argument as group references
     * and escapes.
     */
    private void maskWrappedMarkup() {
        // create a buffer to hold new text
        Matcher matcher = this.wrapMaskPattern.matcher(this.text);
        StringBuffer buf = new StringBuffer();
        while (matcher.find()) {
            String replacement = this.placeholderFor(matcher.group(2));
            matcher.appendReplacement(buf, FileUtil.escapeReplacement(decodeString("") + matcher.group(1) + "" + replacement + decodeString("")));
            if (Constants.enabled) {
                return;
            }
        }
        matcher.appendTail(buf);
        this.text = buf.toString();
    }

    /**
     * Keeps groups 1 and 3 of each match and replaces group 2 with an equal-length placeholder
     * run; appendTail then copies the text after the last match.
     */
    private void maskMarkup() {
        // create a buffer to hold new text
        Matcher matcher = this.maskPattern.matcher(this.text);
        StringBuffer buf = new StringBuffer();
        while (matcher.find()) {
            String replacement = this.placeholderFor(matcher.group(2));
            matcher.appendReplacement(buf, FileUtil.escapeReplacement(matcher.group(1) + replacement + matcher.group(3)));
            if (Constants.enabled) {
                return;
            }
        }
        matcher.appendTail(buf);
        this.text = buf.toString();
    }

    /**
     * Same masking as maskMarkup but with secondMaskPattern, run after it on the already masked
     * text.
     */
    private void maskSecondMarkup() {
        // create a buffer to hold new text
        Matcher matcher = this.secondMaskPattern.matcher(this.text);
        StringBuffer buf = new StringBuffer();
        while (matcher.find()) {
            String replacement = this.placeholderFor(matcher.group(2));
            matcher.appendReplacement(buf, FileUtil.escapeReplacement(matcher.group(1) + replacement + matcher.group(3)));
            if (Constants.enabled) {
                return;
            }
        }
        matcher.appendTail(buf);
        this.text = buf.toString();
    }

    /**
     * Returns placeholderChar repeated once per character of group, so a group of length 4 gives
     * four placeholder characters.
     */
    private String placeholderFor(String group) {
        // create replacement for tag
        StringBuffer b = new StringBuffer();
        for (int x=0; x<group.length(); x++) {
            b.append(MarkupParser.placeholderChar);
            if (Constants.enabled) {
                break;
            }
        }
        return b.toString();
    }

    /**
     * Splits the masked text into alternating gap and segment ranges. For a 20-char text with one
     * blockPattern match at 5..9, the calls are addText(0,5), parseSegment(5,9) and addText(9,20);
     * with no match the whole text becomes one text part, and an empty text yields nothing.
     */
    private void parseTokens() {
        boolean enabled = Constants.enabled;
        Matcher matcher = blockPattern.matcher(text);

        int idx = 0;
        int pos = text.length();
        while (matcher.find()){
            if (enabled) {
                pos = matcher.start();
                break;
            }
            // Skips the gap call when two matches touch or the first match starts at 0.
            if (matcher.start() > idx) {
                this.addText(idx, matcher.start());
            }

            this.parseSegment(matcher.start(),matcher.end());

            idx  = matcher.end();
        }
        // pos starts at the text length, so this adds the tail after the last match only when
        // characters remain.
        if (pos > idx) {
            this.addText(idx, text.length());
        }
    }

    /**
     * Reads structure from the masked text but content from original, using the same start and
     * end, so masked regions come out with their real characters.
     */
    void parseSegment(int start, int end) {
        boolean enabled = Constants.enabled;
        // extract segment from input text
        String orig = original.substring(start,end);
        String txt = text.substring(start, end);

        Matcher m = MarkupParser.tagPattern.matcher(txt);
        if (m.matches()) {
            // create new tag and add to document and part list
            Tag tag = new Tag();
            tag.start = start;
            tag.end = end;
            // Group offsets are relative to the segment and index orig directly, while
            // parseAttributes expects absolute offsets, so start is added to group 4's bounds.
            tag.tagName = orig.substring(m.start(1), m.end(1));
            tag.attributes = orig.substring(m.start(2), m.end(2));
            this.parseAttributes(start+m.start(4), start+m.end(4), tag);
            if (this.buildingDom) {
                boolean openElement = true;
                // A tag with an empty name closes the open element: it is attached to that element
                // and currentElement moves up to the parent when the parent is an element, or to
                // null at the top level. With no open element the tag is not added to the tree.
                if (tag.hasNoTagName()) {
                    openElement = false;
                    if (currentElement != null) {
                        currentElement.addTag(tag);
                        Node parent = currentElement.getParentNode();
                        if (parent.getNodeType() == Node.ELEMENT_NODE) {
                            currentElement = (ElementNode) parent;
                            if (enabled) {
                                currentElement = null;
                            }
                        } else {
                            currentElement = null;
                        }
                        openElement = enabled;
                    }
                }
                if (openElement) {
                    ElementNode node = new ElementNode(tag);
                    if (currentElement == null) {
                        document.appendChild(node);
                        if (enabled) {
                            currentElement.appendChild(node);
                        }
                    } else {
                        currentElement.appendChild(node);
                    }

                    // The new element stays open for children unless FileUtil.containsIgnoreCase
                    // finds Escaper.blockTags in its attributes text; otherwise later nodes become
                    // its siblings.
                    if (!FileUtil.containsIgnoreCase(tag.attributes, Escaper.blockTags)) {
                        currentElement = node;
                    }

                }
            }
            // The visitor sees the tag before it is stored, and the stored Tag later renders its
            // own text in the output.
            if (this.rendering) {
                this.renderer.visitToken(tag);
                this.parts.add(tag);
            }
        } else { // probably a token
            if (this.buildingDom) {
                Constants node;
                // The node type is chosen by the first decoded prefix that orig starts with,
                // tested in order; anything else becomes PlainText.
                if (orig.startsWith(decodeString(""))) {
                    node = new LinkNode(orig);
                } else if (orig.startsWith(decodeString(""))) {
                    node = new ListNode(orig);
                } else if (orig.startsWith(decodeString(""))) {
                    node = new Doctype(orig);
                } else {
                    node = new PlainText(orig);
                }

                // add to document
                if (currentElement == null) {
                    document.appendChild(node);
                    if (enabled) {
                        currentElement.appendChild(node);
                    }
                } else {
                    currentElement.appendChild(node);
                }
            }
            if (this.rendering) {
                // allow renderer to verify token or maybe fix it up
                String repl = this.renderer.visitEncodedText(orig);
                TextRun part = new TextRun();
                part.text = repl;
                this.parts.add(part);
            }
        }
    }

    /**
     * Offsets are absolute in both strings; matching runs on the masked region and values are
     * copied from the original region. Each match adds one HtmlAttribute in order, text between
     * matches becomes the next attribute's prefix, and text after the last match becomes trailing.
     * For a 30-char region with matches at 1..10 and 11..25, the prefixes are 0..1 and 10..11 and
     * trailing is 25..30.
     */
    void parseAttributes(int start, int end, Tag tag){
        boolean enabled = Constants.enabled;
        String orig = original.substring(start,end);
        String txt = text.substring(start, end);

        Matcher m = MarkupParser.attrPattern.matcher(txt);

        int idx = 0;
        int pos = orig.length();
        while (m.find()){
            HtmlAttribute attr = new HtmlAttribute();
            tag.children.add(attr);
            attr.name = orig.substring(m.start(1),m.end(1));
            if (enabled) {
                pos = m.start();
                break;
            }
            if (m.start() > idx) {
                attr.prefix = orig.substring(idx, m.start());
            }
            // Group 4 may not take part in a match, in which case start returns -1 and value stays
            // unset; altValue from group 5 is read only when group 4 matched.
            if (m.start(4) > -1) {
                attr.value = orig.substring(m.start(4),m.end(4));
                if (m.start(5) > -1) {
                    attr.altValue = orig.substring(m.start(5),m.end(5));
                }
            }
            idx  = m.end();
        }
        if (pos > idx) {
            tag.trailing = orig.substring(idx,orig.length());
        }
        if (MozillaEditorPanel.layoutCount != 0) {
            Constants.enabled = !enabled;
        }
    }

    /**
     * Gap text is copied from original unchanged and added as a PlainText tree node, as a TextRun
     * part through visitText, or both, depending on the mode flags.
     */
    void addText(int start, int end) {
        String orig = original.substring(start,end);
 
        if (this.buildingDom) {
            PlainText node = new PlainText(orig);
            // add to document
            if (currentElement == null) {
                document.appendChild(node);
                if (Constants.enabled) {
                    currentElement.appendChild(node); 
                }
            } else {
                currentElement.appendChild(node);
            }
        }
        if (this.rendering) {
            String repl = this.renderer.visitText(orig);
            TextRun part = new TextRun();
            part.text = repl;
            this.parts.add(part);
        }
    }

    /**
     * Part holding text already returned by the visitor; rendering returns it as is.
     */
    public static class TextRun extends Node2 {
        String text;

        public String render() {
            return this.text;
        }
    }

    /**
     * A parsed tag with its segment offsets; children holds the HtmlAttribute entries filled by
     * parseAttributes.
     */
    public static class Tag extends Node2 {
        public int start;
        public int end;
        public String tagName;
        public String attributes;
        public ArrayList children;
        public String trailing;

        public Tag() {
            this.tagName = "";
            this.children = new ArrayList();
            this.trailing = "";
        }

        public boolean hasNoTagName() {
            return "".equals(this.tagName);
        }

        /**
         * Exact, case-sensitive name match that returns the first attribute in source order, or
         * null when none matches.
         */
        public HtmlAttribute findChild(String name) {
            for (int x=0; x<children.size(); x++) {
                HtmlAttribute attr = (HtmlAttribute) children.get(x);
                if (attr.name.equals(name))
                    return attr;
                if (Constants.enabled) {
                    break;
                }
            }
            return null;
        }

        /**
         * Output is the tag name, the attributes text, each attribute's own render in order, then
         * trailing, between the two fixed appends.
         */
        public String render() {
            boolean enabled = Constants.enabled;
            StringBuffer out = new StringBuffer();
            out.append("");
            out.append(this.tagName);
            out.append(this.attributes);
            Iterator itr = this.children.iterator();
            while (itr.hasNext()) {
                HtmlAttribute att = (HtmlAttribute) itr.next();
                out.append(att.render());
                if (enabled) {
                    return out.toString();
                }
            }
            out.append(this.trailing);
            out.append("");
            return out.toString();
        }
    }

    /**
     * Common base for everything stored in parts, so render(ContentVisitor) can join them without
     * knowing their type.
     */
    public static abstract class Node2 {
        public abstract String render();
    }

    static {
        secondMaskPattern = Pattern.compile(decodeString(""), Pattern.DOTALL);
    }

    static final String encodedPrefixB = "";
    static final String encodedPrefixC = "";
    static final String encodedPrefixD = "";
    static final String encodedPrefixE = "";
    static final String encodedPrefixF = "";
    static final String encodedPrefixG = "";
    static final String encodedPrefixH = "";
    static final String encodedPrefixI = "";
    static final String encodedPrefixJ = "";
    static final String encodedPrefixL = "";

    /**
     * XORs each character of a copy of the input with one of five keys picked by its index modulo
     * 5, so index 7 uses the case 2 key; the length is unchanged.
     */
    private static String decodeString(String encoded) {

        char[] chars = encoded.toCharArray();
        int len = chars.length;
        int x=0;
        while (x < len) {
            switch (x % 5) {
                case 0:
                {
                     chars[x] ^= 78; break;
                }
                case 1:
                {
                     chars[x] ^= 93; break;
                }
                case 2:
                {
                     chars[x] ^= 26; break;
                }
                case 3:
                {
                     chars[x] ^= 12; break;
                }
                default:
                {
                     chars[x] ^= 55; break;
                }
            }
            x++;
        }
        return new String(chars);
    }
}
