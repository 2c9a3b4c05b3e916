package com.ibm.wbimonitor.ute.itc.table;

/**
 * The monitoring contexts and events of a monitor model, by model name and version.
 */
public class MonitorModelEvents {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String modelName;
	private String modelVersion;
	private MonitorContextDefinition[] monitorContexts;

	/**
	 * @param modelName the model's name
	 * @param modelVersion the model's version
	 * @param monitorContexts the model's monitoring contexts
	 */
	public MonitorModelEvents(String modelName, String modelVersion, MonitorContextDefinition[] monitorContexts) {
		this.modelName = modelName;
		this.modelVersion = modelVersion;
		this.monitorContexts = monitorContexts;
	}

	/**
	 * @param source the model events to copy
	 */
	public MonitorModelEvents(MonitorModelEvents source) {
		this(source.modelName, source.modelVersion, source.monitorContexts.clone());
	}
}
