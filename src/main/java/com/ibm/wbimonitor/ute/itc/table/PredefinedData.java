package com.ibm.wbimonitor.ute.itc.table;

/**
 * A predefined attribute of a Common Base Event, with its type and value.
 */
public class PredefinedData extends NamedValue {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * Creates the attribute.
	 * @param name the attribute's name
	 * @param type the attribute's type
	 * @param value the attribute's value
	 */
	public PredefinedData(String name, String type, String value) {
		super(name, type, value);
	}
}
