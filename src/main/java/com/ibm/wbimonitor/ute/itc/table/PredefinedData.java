package com.ibm.wbimonitor.ute.itc.table;

/**
 * A predefined attribute of a Common Base Event, with its type and value.
 */
public class PredefinedData {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String name;
	private String type;
	private String value;

	/**
	 * Creates the attribute.
	 * @param name the attribute's name
	 * @param type the attribute's type
	 * @param value the attribute's value
	 */
	public PredefinedData(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	/**
	 * @return the attribute's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the attribute's type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the attribute's value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the attribute's new value
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
