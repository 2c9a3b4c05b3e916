/*
 * Plain stand-in for a node of the monitor toolkit's XPath 2.0 parse tree
 * (no registry serves the parser): a node with its text and children.
 */
package com.ibm.wbimonitor.xml.model.xpath;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a parse tree.
 */
public class SimpleNode {
	private final String image;
	private final List<SimpleNode> children = new ArrayList<SimpleNode>();

	/**
	 * @param image the node's text
	 */
	public SimpleNode(String image) {
		this.image = image;
	}

	/**
	 * @param child a node under this one
	 */
	public void add(SimpleNode child) {
		children.add(child);
	}

	/**
	 * Prints the tree, each level indented by one more blank.
	 * @param prefix the text before this node's line
	 */
	public void dump(String prefix) {
		System.out.println(prefix + image);
		for (SimpleNode child : children) {
			child.dump(" " + prefix);
		}
	}
}
