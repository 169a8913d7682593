package com.fensalix.web.design.html.c;

import java.util.List;

import org.w3c.dom.Node;

/** An element: its start tag, its children and its end tag (null when the source has none). */
public class ElementNode extends Constants {

	MarkupParser.Tag start;
	MarkupParser.Tag end;

	public ElementNode(MarkupParser.Tag start) {
		this.start = start;
	}

	public void addTag(MarkupParser.Tag end) {
		this.end = end;
	}

	public short getNodeType() {
		return ELEMENT_NODE;
	}

	public MarkupParser.Tag getTag() {
		return start;
	}

	public MarkupParser.Tag getStartTag() {
		return start;
	}

	public MarkupParser.Tag getEndTag() {
		return end;
	}

	/** The text of the element's text nodes. */
	public String getText() {
		StringBuilder out = new StringBuilder();
		for (Node child : children.nodes) {
			if (child.getNodeType() == TEXT_NODE || child.getNodeType() == ELEMENT_NODE) {
				out.append(((Constants) child).getText());
			}
		}
		return out.toString();
	}

	/** The markup between the start and the end tag. */
	public String getContent() {
		return childSource();
	}

	/** Replaces the children by the given markup, kept as it is. */
	public void setContent(String content) {
		children.nodes.clear();
		appendChild(new PlainText(content));
	}

	public String getSource() {
		return start.render() + getContent() + (end == null ? "" : end.render());
	}

	public String getAttribute(String name) {
		HtmlAttribute attribute = find(name);
		return attribute == null ? "" : attribute.getValue();
	}

	public void setAttribute(String name, String value) {
		HtmlAttribute attribute = find(name);
		if (attribute == null) {
			attribute = new HtmlAttribute();
			attribute.prefix = " ";
			attribute.name = name;
			start.children.add(attribute);
		}
		attribute.setValue(value);
	}

	HtmlAttribute find(String name) {
		for (HtmlAttribute attribute : (List<HtmlAttribute>) start.children) {
			if (attribute.name.equalsIgnoreCase(name)) return attribute;
		}
		return null;
	}
}
