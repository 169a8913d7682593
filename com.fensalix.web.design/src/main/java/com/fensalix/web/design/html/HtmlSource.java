/*
 * Connects a design editor to its rendering engine. The constructor chooses a content-type
 * handler, loading pushes a transformed page into the engine, and getText turns the engine's
 * output back into text for saving. writeDocument splits the source with DocumentSplitter and
 * sends only the editable part, wrapped in a generated page when no content element exists. It
 * also records the prefix, suffix, doctype and fragment flags, which getText and ContentFilter
 * later use to take the edited part out again and re-add the surrounding text. Attribute values
 * named in attributeMap are escaped on the way in and unescaped on the way out. When a handler is
 * present, it takes over translation, text conversion and attribute access.
 */
package com.fensalix.web.design.html;

import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.editor.DomSupport;
import com.fensalix.web.design.eclipse.WebDesignerPlugin;
import com.fensalix.web.design.palette.PaletteView;
import com.fensalix.web.design.html.domprops.DomElementSource;
import com.fensalix.web.design.html.preferences.PreferenceKeys;
import com.fensalix.web.design.html.property.ElementPropertyProvider;
import com.fensalix.web.design.properties.CommentFilter;
import com.fensalix.web.design.property.TextElementEditor;

import java.nio.charset.Charset;
import java.util.HashMap;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.content.IContentDescription;
import org.eclipse.core.runtime.content.IContentType;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.views.properties.IPropertySource;
import org.mozilla.interfaces.nsIDOMElement;

/**
 * The class that gives access to the editor DOM document.
 */
class HtmlSource {

	HtmlEditor context;		    // The parent editor for this source.
	DomSupport handler;	    // The content type specific handler, if any.
	DesignEditor editorInput; 	    // The input that this source is representing.

	String documentName;		    // The name of the current document.
	Charset charset;		    // The character set this source is being translated through.

	String escapePrefix;			    // Prefix substituted into escaped attribute values.
	boolean isFragment;			    // If the document is a fragment.
	boolean hasDoctype;			    // Doctype flag taken from the parsed document.
	String leadingText;		    // Leading text retained from loading the document source.
	String trailingText;		    // Trailing text retained from loading the document source.

	/**
	 * Maps a lowercase tag name to the single attribute whose value is escaped. It is filled once
	 * in the static block and read by DocumentSplitter and ContentFilter too.
	 */
	static HashMap attributeMap;

	/**
	 * Loaded on the first registration and then reused by later instances.
	 */
	static Class serviceClass;		    // Cached class under which the handler is registered.

	public HtmlSource(HtmlEditor context, DesignEditor editorInput) {
		
		this.context = context;
		this.editorInput = editorInput;

		// Casts the editor input to IFileEditorInput, so any other kind of input throws
		// ClassCastException here.
		IFile file = ((IFileEditorInput) editorInput.getEditorInput2()).getFile();
		IContentDescription description = null;
		// If the description cannot be read, the error is logged and no handler is chosen, so
		// every handler-null path below applies.
		try {
			description = file.getContentDescription();
		} catch (CoreException e) {
			WebDesignerPlugin.logError(decodeString(""), e);
		}
		
		if (description != null) {
			IContentType type = description.getContentType();

			IContentType comment1 = Platform.getContentTypeManager().getContentType(decodeString(""));
			IContentType comment2 = Platform.getContentTypeManager().getContentType(decodeString(""));
			IContentType text = Platform.getContentTypeManager().getContentType(decodeString(""));
			IContentType property = Platform.getContentTypeManager().getContentType(decodeString(""));
			IContentType domProps = Platform.getContentTypeManager().getContentType(decodeString(""));
	
			// The first matching type wins, and isKindOf also matches subtypes, so the order of
			// these tests matters. Two types lead to CommentFilter, and with no match the handler
			// stays null.
			if (type.isKindOf(comment2)) {
				handler = new CommentFilter(context.model);
			} else if (type.isKindOf(comment1)) {
				handler = new CommentFilter(context.model);
			} else if (type.isKindOf(text)) {
				handler = new TextElementEditor(context.model);
			} else if (type.isKindOf(property)) {
				handler = new ElementPropertyProvider(context.model);
			} else if (type.isKindOf(domProps)) {
				handler = new DomElementSource(context.model);
			}
	
			if (handler != null) {
				context.model.registerService(serviceClass == null
						? (serviceClass = loadClass(decodeString("")))
						: serviceClass, handler);
			}
		}
	}

	public void attachListener(PaletteView listener) {
		if (handler != null) {
			handler.setDocumentSource(listener);
		}
	}


	/**
	 * When a handler exists, it converts the text through escapeText; encodeText below does the
	 * reverse with unescapeText.
	 */
	private String decodeText(String value) {
		if (handler != null) {
			value = handler.escapeText(value);
		}

		return value;
	}


	/**
	 * Stores the charset and escapePrefix that writeDocument, escapeValue and unescapeValue read
	 * later. The engine is reset and given its URL and charset before the document is written, and
	 * the charset the engine then reports is logged.
	 */
	public void loadDocument(String source, String name, Charset charset,
			String escapePrefix) {

		this.documentName = name;
		this.charset = charset;
		this.escapePrefix = escapePrefix;

		context.engine.reloadStartPage();
		context.engine.setUrl(name);
		context.engine.setCharset(charset);

		writeDocument(source);

		Charset docCharset = context.engine.getCharset();
		WebDesignerPlugin.logInfo(decodeString("")
				+ docCharset.toString(), null);
	}


	/**
	 * Performs the same translation and split as writeDocument but only returns the converted
	 * element text. It changes no fields and sends nothing to the engine.
	 */
	String convertForDisplay(String source) {

		String translated;
		if (handler == null) {
			translated = source;
		} else {
			translated = handler.translateKey(source);
		}

		DocumentSplitter splitter = new DocumentSplitter(this);
		splitter.parse(translated, source);
		source = decodeText(splitter.getElementText());

		return source;
	}


	/**
	 * Prepares the new content to be inserted into the engine document.
	 */
	public void writeDocument(String source) {

		String translated;
		if (handler == null) {
			translated = source;
		} else {
			translated = handler.translateKey(source);
		}

		DocumentSplitter splitter = new DocumentSplitter(this);
		splitter.parse(translated, source);

		String newSource;
		// With no content element, the text is wrapped in a generated page built around the
		// charset name. The doctype flag is set from the preference before it is copied into
		// hasDoctype below.
		if (splitter.isEmpty()) {
			boolean showImages = PreferenceKeys.isShowImages();
			splitter.setDoctype(showImages);

			newSource = 
			decodeString("")
			+ charset.name()
			+ decodeString("")
			+ decodeString("")
			+ decodeString("")
			+ decodeText(splitter.getElementText())
			+ decodeString("")
			+ decodeString("");
		} else {
			String contentText = decodeText(splitter.getElementText());
			// The suffix goes back unchanged and only the content part is converted. openingText
			// may differ from the prefix because outer tags are flattened.
			newSource = splitter.getOpeningText() + contentText + splitter.getSuffix();
		}

		// getText and ContentFilter depend on these fields, so writeDocument must run before
		// getText.
		hasDoctype = splitter.hasDoctypeFlag();
		isFragment = splitter.isEmpty();
		leadingText = splitter.getPrefix();
		trailingText = splitter.getSuffix();

		context.engine.rebuildDocument(newSource);
	}


	private String encodeText(String value) {
		if (handler != null) {
			value = handler.unescapeText(value);
		}

		return value;
	}


	/**
	 * Returns the content of the text documents in a safe to save format for
	 * later.
	 */
	public String getText() {
		// Rebuilds the full text: a fragment returns only the filtered content, otherwise the
		// original prefix and suffix from loading are put back around it, not the openingText sent
		// to the engine.
		String source = context.engine.getOutputHtml();

		ContentFilter content = new ContentFilter(this);
		content.parseHtml(source);

		if (isFragment) {
			return encodeText(content.getResult());
		} else {
			return leadingText 
				+ encodeText(content.getResult()) 
				+ trailingText;
		}
	}


	public IPropertySource getPropertySource(nsIDOMElement element) {
		return handler == null ? null : handler.getPropertySource(element);
	}


	/**
	 * Only the attribute mapped for this tag, compared in lower case, is unescaped; any other
	 * attribute is returned as read.
	 */
	public String getAttributeValue(nsIDOMElement element, String name) {
		String value;

		if (handler == null) {
			value = element.getAttribute(name);
		} else {
			value = handler.getAttribute(element, name);
		}

		String tagName = element.getTagName().toLowerCase();
		String attr = name.toLowerCase();

		String attrName = (String) attributeMap.get(tagName);
		if (attr.equals(attrName)) {
			value = unescapeValue(value);
		}

		return value;
	}

	/**
	 * Only a non-null value for the mapped attribute is escaped. Without a handler, a null or
	 * empty value removes the attribute and the view is refreshed. With a handler, the value is
	 * passed on as it is, null included.
	 */
	public void setAttributeValue(nsIDOMElement element, String name,
			String value) {

		String tagName = element.getTagName().toLowerCase();
		String attr = name.toLowerCase();

		String attrName = (String) attributeMap.get(tagName);
		if (attr.equals(attrName) && value != null) {
			value = escapeValue(value);
		}

		if (handler == null) {
			if (value == null || value.length() == 0) { 
				element.removeAttribute(name);
			} else {
				element.setAttribute(name, value);
			}
			context.refreshView();
		} else {
			handler.setAttribute(element, name, value);
		}
	}

	/**
	 * Without a handler, the value goes to the engine's insertLink with the last two arguments
	 * null.
	 */
	public void setPropertyValue(String elementType, String name, String value) {
		if (handler == null) {
			context.engine.insertLink(elementType, name, value, null, null);
		} else {
			handler.storeValue(elementType, name, value);
		}
	}


	String getEscapePrefix() {
		return escapePrefix;
	}


	/**
	 * When the startsWith test passes, the value's first character is replaced by escapePrefix;
	 * otherwise the value comes back unchanged.
	 */
	String escapeValue(String value) {
		if (value.startsWith("")) {
			return escapePrefix + value.substring(1);
		}

		return value;
	}


	/**
	 * Keeps the last character of escapePrefix. For example, with prefix "pre" and value "prefix",
	 * substring(2) gives "efix".
	 */
	String unescapeValue(String value) {
		if (value.startsWith(escapePrefix)) {
			return value.substring(escapePrefix.length() - 1);
		}

		return value;
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError with the cause attached, so a failed
	 * lookup surfaces as an unchecked error.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

	// Decodes an obfuscated string constant.
	private static String decodeString(String value) {
		// Uses the same five-position XOR scheme with keys 9, 10, 81, 50 and 27.
		char[] chars = value.toCharArray();
		int length = chars.length;

		for (int i = 0; i < length; i++) {
			char c = chars[i];

			int x;
			switch (i % 5) {
			case 0:
				x = 9;
				break;
			case 1:
				x = 10;
				break;
			case 2:
				x = 81;
				break;
			case 3:
				x = 50;
				break;
			default:
				x = 27;
			}

			c ^= x;
			chars[i] = c;
		}

		return new String(chars);
	}

	static {
		// Each put pairs one tag name with one attribute name, and a repeated key would keep only
		// its last value.
		attributeMap = new HashMap();

		attributeMap.put(decodeString(""), decodeString(""));

		attributeMap.put(decodeString(""), decodeString(""));

		attributeMap.put(decodeString(""), decodeString(""));

		attributeMap.put(decodeString(""), decodeString(""));

		attributeMap.put(decodeString(""), decodeString(""));

		attributeMap.put(decodeString(""), decodeString(""));

		attributeMap.put(decodeString(""), decodeString(""));

		attributeMap.put(decodeString(""), decodeString(""));
	}
}
