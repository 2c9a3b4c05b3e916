/*
 * Stand-in for the monitor toolkit's XSP DOM, which no registry serves: the
 * prefixes of paths and the namespaces that they stand for.
 */
package com.ibm.wbimonitor.xsp.dom;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Prefixes and the namespaces that they stand for.
 */
public class NamespaceDeclarations {
	private final Map<String, String> uris = new LinkedHashMap<String, String>();

	/**
	 * @param prefixesAndURIs prefixes, each followed by its namespace
	 */
	public NamespaceDeclarations(String[] prefixesAndURIs) {
		for (int i = 0; i + 1 < prefixesAndURIs.length; i += 2) {
			uris.put(prefixesAndURIs[i], prefixesAndURIs[i + 1]);
		}
	}

	/**
	 * @param prefix the prefix to declare
	 * @param uri the namespace that it stands for
	 */
	public void addNamespaceDeclaration(String prefix, URI uri) {
		uris.put(prefix, uri.toString());
	}

	/**
	 * @param prefix a prefix
	 * @return the namespace that it stands for, or null
	 */
	public String getNamespaceURI(String prefix) {
		return uris.get(prefix);
	}

	/**
	 * @param uri a namespace
	 * @return the first prefix that stands for it, or null
	 */
	public String getPrefix(String uri) {
		for (Map.Entry<String, String> e : uris.entrySet()) {
			if (e.getValue().equals(uri)) {
				return e.getKey();
			}
		}
		return null;
	}

	/**
	 * @return the declarations, prefix to namespace
	 */
	public Map<String, String> getDeclarations() {
		return uris;
	}

	/**
	 * @return the prefixes, each followed by its namespace, separated by blanks
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : uris.entrySet()) {
			sb.append(sb.length() > 0 ? " " : "").append(e.getKey()).append(' ').append(e.getValue());
		}
		return sb.toString();
	}
}
