package com.ibm.wbimonitor.ute.itc.table;

/**
 * A monitoring context of a monitor model with the events it receives.
 */
public class MonitorContextDefinition {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String name;
	private EventDefinition[] events;

	/**
	 * @param name the context's id
	 * @param events the inbound events of the context
	 */
	public MonitorContextDefinition(String name, EventDefinition[] events) {
		this.name = name;
		this.events = events;
	}

	/**
	 * @return the context's id
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the inbound events of the context
	 */
	public EventDefinition[] getEvents() {
		return events;
	}
}
