package com.ibm.wbimonitor.ute.itc.table;

/**
 * Told of the changes of the elements that the event parts table shows.
 */
public interface IEventPartsTableViewer {
	/**
	 * A changed element is passed back as the EventPart object, so the viewer can refresh that row
	 * alone.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * Told before the elements are replaced.
	 */
	public void clear();

	/**
	 * @param element the element whose value changed
	 */
	public void updateElement(EventPart element);
}
