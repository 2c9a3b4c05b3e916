package com.ibm.wbimonitor.ute.itc.table;

/**
 * A named and typed value of an event: the part that predefined data,
 * context data and extended data elements share.
 */
public abstract class NamedValue {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String name;
	private String type;
	private String value;

	/**
	 * @param name the value's name
	 * @param type the value's type
	 * @param value the value
	 */
	protected NamedValue(String name, String type, String value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	/**
	 * @return the value's name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the value's type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @param value the new value
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
