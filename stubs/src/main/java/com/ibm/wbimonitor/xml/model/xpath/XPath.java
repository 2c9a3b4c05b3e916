/*
 * Plain stand-in for the monitor toolkit's XPath 2.0 parser, which no registry
 * serves and whose whole grammar would outgrow its one caller: it parses a path
 * into a node per step.
 */
package com.ibm.wbimonitor.xml.model.xpath;

import com.ibm.wbimonitor.xml.core.xpath.util.XPathConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.stream.Collectors;

/**
 * Parses a path.
 */
public class XPath {
	private final Reader reader;

	/**
	 * @param reader the text to parse
	 */
	public XPath(Reader reader) {
		this.reader = reader;
	}

	/**
	 * @return the root of the parse tree: the path, with a node for each step
	 * @throws IOException when the text cannot be read
	 */
	public SimpleNode XPath2() throws IOException {
		String text = new BufferedReader(reader).lines().collect(Collectors.joining(" "));
		SimpleNode root = new SimpleNode("XPath2 " + text);
		for (XPathConverter.PathSegment ps : XPathConverter.getPathSegments(text)) {
			root.add(new SimpleNode(ps.hasPredicate ? ps.name + " [" + ps.predicate + "]" : ps.name));
		}
		return root;
	}
}
