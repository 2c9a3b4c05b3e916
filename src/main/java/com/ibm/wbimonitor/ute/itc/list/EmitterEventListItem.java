package com.ibm.wbimonitor.ute.itc.list;

import com.ibm.wbimonitor.ute.itc.table.EventDefinition;

/**
 * An item of an event script: an event, a sleep, a pause or an import.
 */
public class EmitterEventListItem {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * Every kind of item, sleeps and imports included, is held as an EventDefinition.
	 */
	private EventDefinition eventDefinition;

	/**
	 * Creates the item of the given event.
	 * @param eventDefinition the event that the item holds
	 */
	public EmitterEventListItem(EventDefinition eventDefinition) {
		// The reference is stored as given, so later edits to the definition show in the item.
		this.eventDefinition = eventDefinition;
	}

	/**
	 * @return the event that the item holds
	 */
	public EventDefinition getEventDefinition() {
		return eventDefinition;
	}
}
