/*
 * Checks two reversible encodings against a sample full of markup characters, then name encoding
 * and whitespace normalising. It also tests the DOM helpers around block elements on a document
 * taken from an engine browser instance.
 */
package com.fensalix.web.design.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mozilla.interfaces.nsIDOMDocument;
import org.mozilla.interfaces.nsIDOMElement;
import org.mozilla.interfaces.nsIDOMNode;
import org.mozilla.interfaces.nsIWebBrowser;
import org.mozilla.xpcom.Mozilla;

public class EscaperTest {

	/**
	 * The sample mixes tags, both kinds of quote, an entity reference, a percent sign and a
	 * comment closer, so each encoding meets every character it must hide.
	 */
	static final String MARKUP = "<a href=\"x?a=1&amp;b='2'\">50% + 1</a> --> &lt;";

	@Test
	public void commentTextAndPathsRoundTripWithoutMarkupCharacters() {
		String escaped = Escaper.escape(MARKUP);
		// escape only has to remove <, > and double quotes. encodeValue below must also remove
		// single quotes and ampersands.
		assertFalse(escaped.matches(".*[<>\"].*"));
		assertEquals(MARKUP, Escaper.unescape(escaped));
	}

	@Test
	public void encodedValuesRoundTripWithoutQuotesOrEntities() {
		String encoded = Escaper.encodeValue(MARKUP + " é");
		assertFalse(encoded.matches(".*[<>\"'&].*"));
		assertEquals(MARKUP + " é", Escaper.decodeValue(encoded));
		assertTrue(Escaper.encodeName("server tag:1").matches("[A-Za-z0-9_]+"));
		// Leading and trailing whitespace must go, and each inner run of spaces, tabs and newlines
		// must become one space.
		assertEquals("a b", Escaper.normalize(" \n a \t\n b "));
	}

	@Test
	public void blockHelpersOfTheEnterKey() {
		Mozilla.getInstance().initEmbedding(null, null, null);
		nsIWebBrowser browser = (nsIWebBrowser) Mozilla.getInstance().getComponentManager()
				.createInstanceByContractID(null, null, nsIWebBrowser.NS_IWEBBROWSER_IID);
		nsIDOMDocument doc = browser.getContentDOMWindow().getDocument();
		nsIDOMNode body = doc.getElementsByTagName("body").item(0);
		nsIDOMElement p = doc.createElement("p"), b = doc.createElement("b"), empty = doc.createElement("i");
		body.appendChild(p);
		p.appendChild(empty);
		p.appendChild(b);
		// The resulting tree is a p holding an empty i and then a b, with the b holding only a br.
		b.appendChild(doc.createElement("br"));

		assertEquals(1, Escaper.indexInParent(b));
		// p counts as blank because it contains no text, only an empty i and a br.
		assertTrue(Escaper.isBlank(p));
		assertEquals(p, Escaper.findBlockElement(b.getFirstChild()));
		// The tag match ignores case, and the search includes the node itself.
		assertEquals(b, Escaper.findAncestor(b, "B"));
		assertNull(Escaper.findAncestor(b, "td"));

		// Cleaning drops the empty i and keeps b with its br, so b becomes the only child.
		Escaper.cleanUpBlock(p);
		assertEquals(b, p.getFirstChild());
		assertEquals(1, p.getChildNodes().getLength());
		p.removeChild(b);
		// Once b is removed p is empty, and cleaning it is then expected to put a br inside it.
		Escaper.cleanUpBlock(p);
		assertTrue(Escaper.hasTag(p.getFirstChild(), "br"));
	}
}
