package com.ibm.wbimonitor.ute.itc.table;

/**
 * Told of the monitoring contexts added to the context combo.
 */
public interface IMonitorContextComboViewer {
	/**
	 * Only additions are reported; there is no callback for removing or clearing contexts.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	/**
	 * @param context the context added
	 */
	public void addMonitorContext(MonitorContextDefinition context);
}
