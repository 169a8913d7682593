package com.fensalix.web.design.html.c;

/** A run of text between tags, written back as it is. */
public class PlainText extends Constants {

	String text;

	public PlainText(String text) {
		this.text = text;
	}

	public short getNodeType() {
		return TEXT_NODE;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSource() {
		return text;
	}
}
