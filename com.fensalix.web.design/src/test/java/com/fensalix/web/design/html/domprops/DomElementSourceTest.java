/*
 * transformText must return its input unchanged while the static aborted flag is set. tearDown
 * clears the flag for later tests.
 */
package com.fensalix.web.design.html.domprops;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class DomElementSourceTest {

	@After
	public void tearDown() {
		DomElementSource.aborted = false;
	}

	@Test
	public void anAbortedTransformKeepsTheText() {
		DomElementSource.aborted = true;
		assertEquals("<p>text</p>", new DomElementSource(null).transformText("<p>text</p>"));
	}
}
