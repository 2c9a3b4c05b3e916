package com.ibm.wbimonitor.ute.itc.table;

import com.ibm.wbimonitor.xml.ice.compiler.XPathAndNamespaceContext;

/**
 * A context data element of a Common Base Event, with its type and value.
 */
public class ContextData extends NamedValue {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * Creates the context data element.
	 * @param name the element's name
	 * @param type the element's type
	 * @param value the element's value
	 */
	public ContextData(String name, String type, String value) {
		super(name, type, value);
	}

	/**
	 * Creates the context data element of the model.
	 * @param name the element's name
	 * @param type the element's type
	 * @param value the element's value
	 * @param asXPath the element's path in the event; context data are written by name
	 */
	public ContextData(String name, String type, String value, XPathAndNamespaceContext asXPath) {
		// asXPath is not kept, since context data are written by name, so a path passed here is
		// dropped.
		this(name, type, value);
	}
}
