package com.fensalix.web.design.html;

import com.fensalix.web.design.html.c.MarkupParser;

/**
 * Visitor for the content produced while the MarkupParser renders a document.
 */
public interface ContentVisitor 
{

	public void visitToken(MarkupParser.Tag token);
	public String visitText(String token);
	public String visitEncodedText(String token);

}
