package com.ibm.wbimonitor.ute.itc.emitter;

import java.util.Iterator;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * A source of Common Base Events to emit.
 */
public interface EventGenerator {
	/**
	 * The NON-NLS marker keeps this notice out of Eclipse's checks for externalized strings.
	 */
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @return the events to emit, in order
	 */
	public Iterator<CommonBaseEvent> iterator();
}
