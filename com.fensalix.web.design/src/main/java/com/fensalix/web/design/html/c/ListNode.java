package com.fensalix.web.design.html.c;

/** A markup token of the second masked kind, neither text nor element; written back as it is. */
public class ListNode extends PlainText {

	public ListNode(String text) {
		super(text);
	}

	public short getNodeType() {
		return PROCESSING_INSTRUCTION_NODE;
	}
}
