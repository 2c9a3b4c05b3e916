/*
 * Stand-in for the monitor toolkit's XPath helpers, which no registry serves:
 * splits a path into its steps and reads each step's predicate.
 */
package com.ibm.wbimonitor.xml.core.xpath.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * XPath helpers.
 */
public class XPathConverter {
	private static final Pattern ATTRIBUTE_PREDICATE = Pattern
			.compile("\\s*@\\s*([\\w:.-]+)\\s*=\\s*[\"']([^\"']*)[\"']\\s*");

	/**
	 * A step of a path.
	 */
	public static class PathSegment {
		/** the step without its predicate, such as tns:item or @name */
		public String name;
		/** the text between the step's brackets, or null */
		public String predicate;
		/** true when the step has a predicate */
		public boolean hasPredicate;
		/** true when the predicate is an index or empty, as in [2] or [] */
		public boolean isArray;
		/** the attribute that a predicate such as [@name='x'] tests */
		public String attributeName;
		/** the value that a predicate such as [@name='x'] tests for */
		public String attributeValue;
	}

	/**
	 * @param xPath a path of steps separated by '/', each with at most one predicate
	 * @return the steps of the path, empty steps left out
	 */
	public static List<PathSegment> getPathSegments(String xPath) {
		List<PathSegment> segments = new ArrayList<PathSegment>();
		int depth = 0;
		char quote = 0;
		StringBuilder step = new StringBuilder();
		for (char c : (xPath + "/").toCharArray()) {
			if (quote != 0) {
				quote = c == quote ? 0 : quote;
			} else if (c == '\'' || c == '"') {
				quote = c;
			} else if (c == '[') {
				depth++;
			} else if (c == ']') {
				depth--;
			} else if (c == '/' && depth == 0) {
				if (step.toString().trim().length() > 0) {
					segments.add(segment(step.toString().trim()));
				}
				step.setLength(0);
				continue;
			}
			step.append(c);
		}
		return segments;
	}

	private static PathSegment segment(String step) {
		PathSegment ps = new PathSegment();
		int open = step.indexOf('[');
		ps.name = open < 0 ? step : step.substring(0, open).trim();
		if (open >= 0) {
			ps.hasPredicate = true;
			ps.predicate = step.substring(open + 1, step.lastIndexOf(']')).trim();
			ps.isArray = ps.predicate.matches("\\d*");
			Matcher m = ATTRIBUTE_PREDICATE.matcher(ps.predicate);
			if (m.matches()) {
				ps.attributeName = m.group(1);
				ps.attributeValue = m.group(2);
			}
		}
		return ps;
	}
}
