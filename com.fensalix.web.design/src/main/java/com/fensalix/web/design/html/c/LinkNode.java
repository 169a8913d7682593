package com.fensalix.web.design.html.c;

/** A markup token of the first masked kind, neither text nor element; written back as it is. */
public class LinkNode extends PlainText {

	public LinkNode(String text) {
		super(text);
	}

	public short getNodeType() {
		return COMMENT_NODE;
	}
}
