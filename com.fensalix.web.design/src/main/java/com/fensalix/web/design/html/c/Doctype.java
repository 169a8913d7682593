package com.fensalix.web.design.html.c;

/** The document type declaration, written back as it is. */
public class Doctype extends PlainText {

	public Doctype(String text) {
		super(text);
	}

	public short getNodeType() {
		return DOCUMENT_TYPE_NODE;
	}
}
