package com.ibm.wbimonitor.ute.itc.table;

/**
 * Gives the name, type and value columns of the extended data and XSD element trees.
 */
public class EventTreeLabelProvider extends NamedValueLabelProvider {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$
}
