/*
 * Performs the same escaping and restoring as MarkupNodeTransformer, but in one streaming pass.
 * MarkupParser.render calls a ContentVisitor for each tag, each text and each encoded text, and
 * the strings it returns form the output. visitToken rewrites flagged attributes and records the
 * tag in the shared currentBlock field, which visitText then reads to store or restore a marked
 * block's content as an attribute. unescapeText runs a reverse visitor followed by a regex pass,
 * and the DOM helpers follow the same steps as in MarkupNodeTransformer, setting mode before each
 * transformText call.
 */
package com.fensalix.web.design.html;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DomSupport;
import com.fensalix.web.design.html.c.HtmlAttribute;
import com.fensalix.web.design.html.c.MarkupParser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.xpcom.XPCOMException;

public abstract class MarkupTransformBase implements DomSupport {

	public static final String PREFIX = "";
	public static final String SUFFIX = "";
	public static final String SEPARATOR = "";
	public static final char ESCAPE_CHAR = 'W';
	protected static final int MODE_PLAIN = 1;
	protected static final int MODE_WRAPPED = 2;
	protected static final int MODE_RAW = 4;
	protected static int idSuffix = 0;

	/**
	 * The last tag handed to visitToken, which visitText treats as the enclosing block; it is not
	 * reset, so it carries over between calls on the same instance.
	 */
	protected MarkupParser.Tag currentBlock;
	
	static Pattern tagPattern = Pattern.compile(decode(""), Pattern.DOTALL);
	static Pattern stripPattern = Pattern.compile(decode(""), Pattern.DOTALL);
	
	protected int mode;
	protected DesignEditor context;
	
	public MarkupTransformBase(DesignEditor context) {
		this.context = context;
	}
	
	protected abstract String transformText(String text);
	
	protected static String buildTag(String display, String data) {
		String encodedData =  Escaper.encodeName(data);
		display =  Escaper.encodeValue(display);
		return decode("") + encodedData + decode("") + display + decode("") + decode("") + decode("") + SUFFIX;
	}

	public String escapeText(String text) {
		String translated = translateKey(text);
		// Each visitor callback returns the text to emit and sets mode itself before calling
		// transformText.
		return (new MarkupParser(translated, text)).render(new ContentVisitor() {

			public String visitText(String text) {
				// The text is transformed before the block check, so the result is computed even
				// when the original text is kept.
				mode = MODE_WRAPPED;
				
				String after = transformText(text);
				
				// inside a marked block the original text is kept and stored as an attribute
				if(currentBlock!=null && FileUtil.containsIgnoreCase(currentBlock.attributes, MarkupNodeTransformer.markers)) {
					// The text is stored encoded on currentBlock and returned unchanged; the
					// reverse visitText later takes it back from this attribute.
					HtmlAttribute attribute = new HtmlAttribute();
					attribute.name = decode("");
					attribute.suffix = "";
					attribute.prefix = "";
					attribute.value = PREFIX + Escaper.encodeValue(text) + SUFFIX;
					currentBlock.children.add(attribute);
					return text;
				}
				return after;
			}
			
			public String visitEncodedText(String text) {
				// Encoded text is transformed in MODE_RAW, the same mode used for attributes.
				mode = MODE_RAW;
				return transformText(text);
			}
			
			public void visitToken(MarkupParser.Tag tag) {
				boolean stop = Escaper.skip;
				// Recorded before the tag-name check, so a nameless tag also becomes the current
				// block.
				currentBlock = tag;
				if(tag.hasNoTagName())
					return;
					
				mode = MODE_RAW;
				String after;
				
				boolean addMarker = false;
				
				for(HtmlAttribute attribute : (ArrayList<HtmlAttribute>) tag.children) {
					
					after = transformText(attribute.value);
					boolean changedValue = !after.equals(attribute.value);
					// with the skip flag set only the first attribute's value is checked
					if(stop) {
						addMarker = !changedValue;
						break;
					}

					after = transformText(attribute.name);
					boolean needsEscaping = !after.equals(attribute.name);
					
					// A flagged name wins over a flagged value: the whole attribute text moves
					// into the wrapped value and the name becomes a fixed prefix plus idSuffix.
					if(needsEscaping) {
						String text = attribute.getText();
						attribute.clear();
						attribute.prefix = "";
						attribute.value = PREFIX + Escaper.encodeValue(text) + SUFFIX;
						attribute.suffix = "";
						attribute.name = decode("") + idSuffix;						
					} else if(changedValue) {
						
						attribute.value = PREFIX + Escaper.encodeValue(attribute.value) + SUFFIX;
						
						// Only this one name, and only when tag.attributes matches, adds the
						// marker attribute after the loop.
						if(decode("").equalsIgnoreCase(attribute.name) && 
								"".equalsIgnoreCase(tag.attributes)) {
							addMarker = true;
						}

						attribute.name = decode("") + attribute.name;

					}
				}
				
				// Appended after all attributes, so the reverse visitor meets it after the
				// prefixed attribute that sets discardMarker, and clears it.
				if(addMarker) {
					HtmlAttribute marker = new HtmlAttribute();
					marker.suffix = "";
					marker.name = decode("");
					marker.prefix = "";
					marker.value = decode("");
					tag.children.add(marker);
				} 
			}
			
			// XOR-decodes an obfuscated string literal
			private String decode(String text) {
				// Inside this visitor, every decode call resolves to this method, with its key
				// cycle of 0x5E, 0x09, 0x46, 0x5E, 0x23, and not to the class's static decode.
				char[] chars = text.toCharArray();
				int len = chars.length;
				int pad;

				for(int i=0; i<len; i++) {
					switch(i % 5) {
					case 0: pad = 0x005E; break;
					case 1: pad = 0x0009; break;
					case 2: pad = 0x0046; break;
					case 3: pad = 0x005E; break;
					default: pad = 0x0023;
					}
					chars[i] = (char)(chars[i] ^ pad);
				}
				return new String(chars);			
			}	
		});
	}
	
	public String unescapeText(String text) {
		boolean skip = Escaper.skip;

		text = (new MarkupParser(text,text)).render(new ContentVisitor() {
			
			public String visitText(String text) {
				
				// When the current block is marked and still holds the content attribute, the
				// decoded stored content replaces the text, and the attribute is cleared so it is
				// not emitted.
				if(currentBlock!=null && FileUtil.containsIgnoreCase(currentBlock.attributes, MarkupNodeTransformer.markers)) {
					HtmlAttribute marker = currentBlock.findChild(decode(""));
					if(marker!=null) {
						String value = marker.getValue();
						marker.clear();
						return Escaper.decodeValue(value);
					}
				}
				return text;
			}
			
			public String visitEncodedText(String text) {
				// Encoded text passes through unchanged.
				return text;
			}
			
			public void visitToken(MarkupParser.Tag tag) {
				boolean stop = Escaper.skip;
				
				currentBlock = tag;
				if(tag.hasNoTagName())
					return;

				boolean discardMarker = false;
				// Without the skip flag, a prefixed attribute is fully handled and the loop moves
				// on; with it, the first attribute goes through both checks and the loop stops.
				for(HtmlAttribute attribute : (ArrayList<HtmlAttribute>) tag.children) {
					
					if(discardMarker && decode("").equalsIgnoreCase(attribute.name) && 
							"".equalsIgnoreCase(tag.attributes)) {
						attribute.clear();
						continue;
					}

					if(attribute.name.startsWith(decode(""))) {
						
						attribute.name = attribute.name.substring(decode("").length());
						
						if(decode("").equalsIgnoreCase(attribute.name) && 
								"".equalsIgnoreCase(tag.attributes)) {
							discardMarker = true;
						}

						// One wrapper character is dropped from each end before decoding, so the
						// value must be at least two characters long.
						attribute.value = Escaper.decodeValue(attribute.value.substring(1, (attribute.value.length()-1)));
						if(!stop)
							continue;
					}
					
					if(attribute.name.startsWith(decode(""))) {

						// An attribute whose name was escaped gets its whole original text back as
						// its name.
						String name = Escaper.decodeValue(attribute.value.substring(1, (attribute.value.length()-1)));
						attribute.clear();
						attribute.name = name;
					}
					if(stop)
						break;
				}
			}

			// XOR-decodes an obfuscated string literal
			private String decode(String text) {
				// Key cycle 0x2F, 0x5B, 0x3C, 0x6A, 0x57, used by every decode call inside this
				// reverse visitor.
				char[] chars = text.toCharArray();
				int len = chars.length;
				int pad;

				for(int i=0; i<len; i++) {
					switch(i % 5) {
					case 0: pad = 0x002F; break;
					case 1: pad = 0x005B; break;
					case 2: pad = 0x003C; break;
					case 3: pad = 0x006A; break;
					default: pad = 0x0057;
					}
					chars[i] = (char)(chars[i] ^ pad);
				}
				return new String(chars);			
			}	
		});
		
		// After the visitor pass, each tagPattern match is stripped with a freshly compiled
		// stripPattern, decoded and substituted; with the skip flag set, only the first decoded
		// match is returned.
		Matcher m = tagPattern.matcher(text);
		StringBuffer decoded = new StringBuffer();
		while(m.find()) {
			String bit = m.group(1);
			stripPattern = Pattern.compile(decode(""), Pattern.DOTALL);
			Matcher strip = stripPattern.matcher(bit);
			bit = strip.replaceFirst(decode(""));
			String decodedString = Escaper.decodeValue(bit);
			// The decoded text is escaped because appendReplacement would read $ and backslash in
			// it as references and escapes.
			decodedString = FileUtil.escapeReplacement(decodedString);
			m.appendReplacement(decoded,decodedString);
			if(skip)
				return decodedString;
		}
		m.appendTail(decoded);
		return decoded.toString();
	}

	public String translateKey(String key) {
		// A MODE_PLAIN transform, which escapeText uses as its first step.
		mode = MODE_PLAIN;
		key = transformText(key);
		return key;
	}

	@Override
	public String getAttribute(nsIDOMElement element, String name) {
		// The prefixed attribute is read first, then trimmed, decoded and unwrapped when it has
		// two or more characters wrapped in PREFIX/SUFFIX or a SEPARATOR pair; a null or empty one
		// falls back to the plain attribute.
		String value = element.getAttribute(decode("") + name);
		if(value!=null && value.length()>0) {
			value = Escaper.decodeValue(value.trim());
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
		boolean slider = Escaper.skip;
		// A flagged value goes wrapped and encoded under the prefixed name and the plain attribute
		// is removed; an unflagged one clears the prefixed copy and sets the plain value. With the
		// skip flag set, both paths run.
		mode = MODE_PLAIN;
		String newValue = transformText(value);
		if(!newValue.equals(value)) {
			newValue = PREFIX + value + SUFFIX;			
			newValue = Escaper.encodeValue(newValue);
			boolean marked = "".equalsIgnoreCase(element.getTagName()) && decode("").equalsIgnoreCase(name);

			if(marked)
				element.setAttribute(decode(""), decode(""));
			if(!marked || slider) {
				try { element.removeAttribute(name); } catch(XPCOMException e) { /* no problem */ }
			}
			element.setAttribute(decode("") + name, newValue);
			if(!slider) {
				context.getPage().refreshView();
				return;
			}
		}
		try {
			element.removeAttribute(decode("") + name);
		} catch(XPCOMException e) {	}
		
		// A null or empty value removes the plain attribute, and only the skip flag sets it again.
		if(value==null || value.length()==0) {
			element.removeAttribute(name);
			if(slider)
				element.setAttribute(name, value);
		} else {
			element.setAttribute(name, value);
		}

		context.getPage().refreshView();
	}

	@Override
	public void storeValue(String value, String key, String hint) {
		HtmlEditor page = (HtmlEditor)context.getPage();
		// A flagged value becomes a link carrying the wrapped, encoded value; otherwise, or also
		// with the skip flag, the value is inserted as given.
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

	// XOR-decodes an obfuscated string literal
	private static String decode(String text) {
		// Outer key cycle 0x48, 0x12, 0x27, 0x2F, 0x31, used only by code outside the visitors;
		// XOR with the same key undoes itself, so 'A' at index 1 gives 0x41^0x12 = 0x53, 'S', and
		// back again.
		char[] chars = text.toCharArray();
		int len = chars.length;
		int pad;

		for(int i=0; i<len; i++) {
			switch(i % 5) {
			case 0: pad = 0x0048; break;
			case 1: pad = 0x0012; break;
			case 2: pad = 0x0027; break;
			case 3: pad = 0x002F; break;
			default: pad = 0x0031;
			}
			chars[i] = (char)(chars[i] ^ pad);
		}
		return new String(chars);			
	}	
}
