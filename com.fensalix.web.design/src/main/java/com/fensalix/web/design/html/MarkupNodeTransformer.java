/*
 * Escapes and restores markup so that the content a subclass's transformText flags is carried in
 * encoded form. escapeText parses the text into a node tree. walkNodes and processElement rewrite
 * flagged attribute values, flagged attribute names and marked element content into encoded,
 * prefixed attributes, and getText returns the result. unescapeText reverses this through
 * decodeNodes and decodeElement, then runs a regex pass over the text. getAttribute, setAttribute
 * and storeValue apply the same wrapping to live DOM elements and inserted links; each
 * transformText call is preceded by setting the shared mode field, and the static Escaper.skip
 * flag cuts traversal and loops short.
 */
package com.fensalix.web.design.html;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DomSupport;
import com.fensalix.web.design.html.c.Document2;
import com.fensalix.web.design.html.c.ElementNode;
import com.fensalix.web.design.html.c.HtmlAttribute;
import com.fensalix.web.design.html.c.MarkupParser;
import com.fensalix.web.design.html.c.PlainText;
import com.fensalix.web.design.palette.PaletteView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.ui.views.properties.IPropertySource;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.xpcom.XPCOMException;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class MarkupNodeTransformer implements DomSupport {

	public static final String PREFIX = "";
	public static final String SUFFIX = "";
	public static final String SEPARATOR = "";
	public static final char ESCAPE_CHAR = 'W';
	protected static final int MODE_PLAIN = 1;
	protected static final int MODE_WRAPPED = 2;
	protected static final int MODE_RAW = 4;
	/**
	 * Appended to the fixed name that processElement gives an attribute whose own name had to be
	 * escaped.
	 */
	protected static int idSuffix = 0;
	
	/**
	 * Values of tag.attributes that mark an element whose whole content is moved into an attribute
	 * on escape and put back on unescape; MarkupTransformBase reads this same array.
	 */
	final static String[] markers = new String[] { decode(""), decode("") };
	/**
	 * Matches encoded runs in the rendered text during unescapeText; group 1 is the part that gets
	 * stripped and decoded.
	 */
	static Pattern tagPattern = Pattern.compile(decode(""), Pattern.DOTALL);
	static Pattern stripPattern = Pattern.compile(decode(""), Pattern.DOTALL);
	
	/**
	 * Context of the current transformText call: MODE_PLAIN for keys and single values,
	 * MODE_WRAPPED for text nodes, MODE_RAW for attributes.
	 */
	protected int mode;
	protected DesignEditor context;
	
	public MarkupNodeTransformer(DesignEditor context) {
		this.context = context;
	}
	
	/**
	 * processElement, setAttribute and storeValue only compare the result with the input by
	 * equals, while translateKey and walkNodes keep the returned text itself.
	 */
	protected abstract String transformText(String text);
	
	protected static String buildTag(String display, String data) {
		String encodedData =  Escaper.encodeName(data);
		display =  Escaper.encodeValue(display);
		return decode("") + encodedData + decode("") + display + decode("") + decode("") + decode("") + SUFFIX;
	}

	/**
	 * The key translation runs before parsing, and the parser receives both the translated and the
	 * original text; the tree is then rewritten in place before its text is read back.
	 */
	public String escapeText(String text) {
		
		String translated = translateKey(text);
		Document2 doc = (new MarkupParser(translated, text)).render();
		walkNodes(doc);
		return doc.getText();
	}
	
	private void walkNodes(Node node) {
		boolean flashed = Escaper.skip;
		NodeList list = node.getChildNodes();
		
		for(int i=0; i<list.getLength(); i++) {
			Node child = list.item(i);
			switch(child.getNodeType()) {
			case Node.ELEMENT_NODE:
				ElementNode elem = (ElementNode)child;
				processElement(elem);
				if(!flashed)
					break;
				// with the skip flag set, elements fall through to the text handling
			case Node.TEXT_NODE:
				PlainText txt = (PlainText)child;
				String text = txt.getText();
				// Text nodes are transformed in MODE_WRAPPED and written back even when nothing
				// changed.
				mode = MODE_WRAPPED;
				text = transformText(text);
				txt.setText(text);
			}
			// With the skip flag set the loop stops after the first child, whatever its type.
			if(flashed)
				break;
		}
	}
	
	/**
	 * Rewrites one element's attributes so that flagged parts survive as encoded values, and
	 * appends follow-up attributes for two special names. It then either moves marked content into
	 * an attribute or recurses into the children.
	 */
	private void processElement(ElementNode elem) {		
		
		boolean merged = Escaper.skip;
		boolean message = false, given = false;
		mode = MODE_RAW;
		MarkupParser.Tag tag = elem.getTag();
		
				
		// The value is tested first; the name is tested only when the skip flag did not end the
		// loop.
		for(HtmlAttribute attribute : (ArrayList<HtmlAttribute>) tag.children) {							
			String markup = transformText(attribute.value);
			boolean changedVal = !markup.equals(attribute.value);
			// with the skip flag set only the first attribute's value is checked
			if(merged) {
				message = !changedVal;
				break;
			}
			
			markup = transformText(attribute.name);
			boolean changedKey = !markup.equals(attribute.name);

			// A flagged name wins over a flagged value: the whole attribute text is encoded into
			// the value, so decodeElement can rebuild the attribute from the value alone.
			if(changedKey) {
				String raw = attribute.getText();
				attribute.clear();
				attribute.prefix = "";
				attribute.value = PREFIX + Escaper.encodeValue(raw) + SUFFIX;
				attribute.suffix = "";
				attribute.name = decode("") + idSuffix;						
			} else if(changedVal) {
				// decodeElement later drops one character from each end of this value before
				// decoding it.
				attribute.value = PREFIX + Escaper.encodeValue(attribute.value) + SUFFIX;
				// The two flags are set only when tag.attributes matches; each one makes the code
				// after the loop append one extra attribute.
				if("".equalsIgnoreCase(tag.attributes)) {
					if(decode("").equalsIgnoreCase(attribute.name))
						message = true;
					else if(decode("").equalsIgnoreCase(attribute.name))
						given = true;
				}
				attribute.name = decode("") + attribute.name;
			}
		}
		
		// These are appended after the loop, so in decodeElement they follow the prefixed
		// attribute that sets the matching flag, and they are cleared there.
		if(message) {
			HtmlAttribute attribute = new HtmlAttribute();
			attribute.suffix = "";
			attribute.name = decode("");
			attribute.prefix = "";
			attribute.setValue(decode(""));
			tag.children.add(attribute);
		}
		
		if(given) {
			HtmlAttribute attribute = new HtmlAttribute();
			attribute.suffix = "";
			attribute.name = decode("");
			attribute.prefix = "";
			attribute.setValue(decode(""));
			tag.children.add(attribute);
		}

		// marked elements keep their content in an attribute instead of child nodes
		if(FileUtil.containsIgnoreCase(tag.attributes, markers)) {
			// The raw content is stored encoded in a new attribute and the element is emptied, so
			// the children of a marked element are never walked.
			String content = elem.getContent();
			
			HtmlAttribute attribute = new HtmlAttribute();
			attribute.name = decode("");
			attribute.prefix = "";
			attribute.suffix = "";
			attribute.value = PREFIX + Escaper.encodeValue(content) + SUFFIX;
			tag.children.add(attribute);

			elem.setContent("");
			

		} else 
			walkNodes(elem);
	}

	
	/**
	 * Runs transformText in MODE_PLAIN and returns its result directly.
	 */
	public String translateKey(String key) {
		
		mode = MODE_PLAIN;
		key = transformText(key);
		return key;
	}

	public void setDocumentSource(PaletteView source) {
	}

	/**
	 * The tree pass restores attributes and content; each tagPattern match in the resulting text
	 * is then stripped, decoded and substituted in place.
	 */
	public String unescapeText(String text) {
		boolean swipe = Escaper.skip;
		Document2 doc = (new MarkupParser(text,text)).render();
		decodeNodes(doc);
		text = doc.getText();

		Matcher m = tagPattern.matcher(text);
		StringBuffer decoded = new StringBuffer();
		while(m.find()) {
			String bit = m.group(1);
			// Rebuilt on every match and stored back into the shared static field.
			stripPattern = Pattern.compile(decode(""), Pattern.DOTALL);
			Matcher strip = stripPattern.matcher(bit);
			bit = strip.replaceFirst(decode(""));
			String decodedString = Escaper.decodeValue(bit);
			// appendReplacement reads $ and backslash as group references and escapes, so the
			// decoded text goes through escapeReplacement first.
			decodedString = FileUtil.escapeReplacement(decodedString);
			m.appendReplacement(decoded,decodedString);
			// With the skip flag set, only the first match's decoded text is returned, without the
			// text around it.
			if(swipe) {
				return decodedString;
			}
			if(swipe)
				break;
		}
		m.appendTail(decoded);
		return decoded.toString();
	}

	/**
	 * Only element children are visited; text nodes are left as they are, and the skip flag stops
	 * the loop after the first child.
	 */
	private void decodeNodes(Node node) {
		NodeList list = node.getChildNodes();
		
		for(int i=0; i<list.getLength(); i++) {
			Node child = list.item(i);
			switch(child.getNodeType()) {
			case Node.ELEMENT_NODE:
				ElementNode elem = (ElementNode)child;
				decodeElement(elem);
			}
			if(Escaper.skip)
				break;
		}
	}	
	
	/**
	 * Undoes processElement for one element. With the skip flag set and at least one attribute
	 * present, the attributes are left untouched and the children are decoded instead.
	 */
	private void decodeElement(ElementNode elem) {
		boolean off = Escaper.skip;
		boolean message = false, given = false;
		boolean interrupted = false;
		MarkupParser.Tag tag = elem.getTag();
		
		for(HtmlAttribute attribute : (ArrayList<HtmlAttribute>) tag.children) {
			if(off) {
				interrupted = true;
				break;
			}
			// The flags come from earlier prefixed attributes in this same loop, so only the
			// follow-up attributes that escaping appended later are cleared.
			if(message && decode("").equalsIgnoreCase(attribute.name) && "".equalsIgnoreCase(tag.attributes)) {
				attribute.clear();
				continue;
			}
			if(given && decode("").equalsIgnoreCase(attribute.name) && "".equalsIgnoreCase(tag.attributes)) {
				attribute.clear();
				continue;
			}
			if(attribute.name.startsWith(decode(""))) {
				attribute.name = attribute.name.substring(decode("").length());
				if("".equalsIgnoreCase(tag.attributes)){
					if(decode("").equalsIgnoreCase(attribute.name)) {
						message = true;
					} else if(decode("").equalsIgnoreCase(attribute.name)) {
						given = true;
					}
				}
				// One character is dropped from each end, so the stored value must be at least two
				// characters long.
				attribute.value = Escaper.decodeValue(attribute.value.substring(1, (attribute.value.length()-1)));
			
			} else if(attribute.name.startsWith(decode(""))) {
				// This is the name-escaped form: the whole original attribute text was stored in
				// the value, and after decoding it becomes the name of the cleared attribute.
				String decoded = Escaper.decodeValue(attribute.value.substring(1, (attribute.value.length()-1)));
				attribute.clear();
				attribute.name = decoded;
			}
		}
		
		boolean result = !interrupted && FileUtil.containsIgnoreCase(tag.attributes, markers);
			
		if(result) {
			// If the content attribute is missing, the children are decoded instead.
			HtmlAttribute attribute = tag.findChild(decode(""));

			if(attribute!=null) {
				String value = attribute.getValue();
				attribute.clear();
				value = Escaper.decodeValue(value);
				elem.setContent(value);
			} else {
				decodeNodes(elem);
			}			
		} else 
			decodeNodes(elem);
	}

	@Override
	public String getAttribute(nsIDOMElement element, String name) {
		// The prefixed attribute takes precedence; a null or empty one falls back to the plain
		// attribute of the same name.
		String value = element.getAttribute(decode("") + name);
		if(value!=null && value.length()>0) {
			value = Escaper.decodeValue(value.trim());
			// A decoded value of two or more characters that is wrapped in PREFIX/SUFFIX or in a
			// SEPARATOR pair loses its first and last character, so five characters become three.
			if(value.length()>=2) {
				if((value.startsWith(PREFIX) && value.endsWith(SUFFIX)) || (value.startsWith(SEPARATOR) && value.endsWith(SEPARATOR)))
					value = value.substring(1, value.length()-1);
	 		}
			return value;
		}
		return element.getAttribute(name);
	}

	@Override
	public void setAttribute(nsIDOMElement element, String name, String value) {
		// A flagged value is stored wrapped and encoded under the prefixed name, and the plain
		// attribute is removed. Otherwise any prefixed copy is removed and the plain value is set.
		// With the skip flag set, both branches run one after the other.
		boolean feed = Escaper.skip;
		mode = MODE_PLAIN;
		String newValue = transformText(value);
		if(!newValue.equals(value)) {
			newValue = PREFIX + value + SUFFIX;			
			newValue = Escaper.encodeValue(newValue);
			boolean marked = "".equalsIgnoreCase(element.getTagName()) && decode("").equalsIgnoreCase(name);
			if(marked)
				element.setAttribute(decode(""), decode(""));
			if(!marked || feed) {
				// XPCOM failures from removeAttribute are ignored, so a missing attribute does not
				// stop the update.
				try { element.removeAttribute(name); } catch(XPCOMException e) { /* no problem */ }
			}
			element.setAttribute(decode("") + name, newValue);
			if(!feed) {
				context.getPage().refreshView();
				return;
			}
		}
		
		try { element.removeAttribute(decode("") + name); } catch(XPCOMException e) {	}
		
		// A null or empty value removes the plain attribute; only with the skip flag is it then
		// set again with that value.
		if(value==null || value.length()==0) {
			element.removeAttribute(name);
			if(feed)
				element.setAttribute(name, value);
		} else {
			element.setAttribute(name, value);
		}
		
		context.getPage().refreshView();
	}

	@Override
	public void storeValue(String value, String key, String hint) {
		// A flagged value is inserted as a link whose last argument carries the wrapped, encoded
		// value. An unflagged value, and with the skip flag also a flagged one, is inserted as
		// given with null extras.
		HtmlEditor page = (HtmlEditor)context.getPage();
		mode = MODE_PLAIN;
		String transformed = transformText(value);
		if(!transformed.equals(value)) {
			
			String encoded = PREFIX + value + SUFFIX;
			encoded = Escaper.encodeValue(encoded);
			
			page.engine.insertLink(decode(""), key, hint, decode(""), encoded);
			if(!Escaper.skip) {
				return;
			}
		}
		page.engine.insertLink(value, key, hint, null, null);				
	}
	
	/**
	 * Returns null for every element.
	 */
	public IPropertySource getPropertySource(nsIDOMElement element) {
		return null;
	}
	
	// XOR-decodes an obfuscated string literal
	private static String decode(String text) {
		// Each character is XORed with a key that repeats every five positions (0x28, 0x58, 0x2e,
		// 0x3a, 0x51), so applying it twice restores the input; 'A' (0x41) at index 0 becomes
		// 0x41^0x28 = 0x69, 'i'.
		char[] chars = text.toCharArray();
		int len = chars.length;
		int pad;

		for(int i=0; i<len; i++) {
			switch(i % 5) {
			case 0: pad = 0x0028; break;
			case 1: pad = 0x0058; break;
			case 2: pad = 0x002e; break;
			case 3: pad = 0x003a; break;
			default: pad = 0x0051;
			}
			chars[i] = (char)(chars[i] ^ pad);
		}
		return new String(chars);			
	}	
}
