package com.ibm.wbimonitor.ute.itc.table;

import java.util.ArrayList;

/**
 * Told of the changes of the events that the event combo shows.
 */
public interface IEventComboViewer {
	/**
	 * Unlike the table viewers, clear is given the events removed, so the combo can drop just
	 * those.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param event the event added
	 */
	public void addEvent(EventDefinition event);

	/**
	 * @param events the events removed
	 */
	public void clear(ArrayList<EventDefinition> events);
}
