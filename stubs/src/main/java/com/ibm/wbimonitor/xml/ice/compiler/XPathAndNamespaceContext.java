/*
 * Stand-in for the monitor toolkit's model compiler, which no registry serves:
 * a path and the namespaces of its prefixes.
 */
package com.ibm.wbimonitor.xml.ice.compiler;

import java.util.Map;

/**
 * A path with the namespaces of its prefixes.
 */
public class XPathAndNamespaceContext {
	private final String xPath;
	private final Map<String, String> namespaces;

	/**
	 * @param xPath the path
	 * @param namespaces the prefixes of the path, prefix to namespace
	 */
	public XPathAndNamespaceContext(String xPath, Map<String, String> namespaces) {
		this.xPath = xPath;
		this.namespaces = namespaces;
	}

	/**
	 * @return the path
	 */
	public String getXPath() {
		return xPath;
	}

	/**
	 * @return the prefixes of the path, prefix to namespace
	 */
	public Map<String, String> getNamespaces() {
		return namespaces;
	}
}
