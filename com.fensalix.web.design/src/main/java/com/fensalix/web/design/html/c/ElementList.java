package com.fensalix.web.design.html.c;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** A list of the model's nodes: the children of a node, or the elements found by tag name. */
public class ElementList implements NodeList {

	final List<Node> nodes = new ArrayList<>();

	public Node item(int index) {
		return index >= 0 && index < nodes.size() ? nodes.get(index) : null;
	}

	public int getLength() {
		return nodes.size();
	}

	public Collection toList() {
		return new ArrayList<>(nodes);
	}
}
