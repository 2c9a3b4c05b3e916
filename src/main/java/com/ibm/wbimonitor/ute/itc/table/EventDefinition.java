package com.ibm.wbimonitor.ute.itc.table;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;

/**
 * An item of an event script: an event of a monitor model with its data (or
 * the Common Base Event that it sends), a sleep, a pause or an import of an
 * event file.
 */
public class EventDefinition {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private static final String EVENT = "Event"; //$NON-NLS-1$
	private static final String SLEEP = "Sleep"; //$NON-NLS-1$
	private static final String IMPORT = "Import"; //$NON-NLS-1$

	private String name;
	private String type;
	private long sleepTime;
	private String importName;
	private String pauseState;
	private String eventScriptName;
	private String monitorContextName;
	private String modelName;
	private String modelVersion;
	private PredefinedData[] predefinedData = new PredefinedData[0];
	private ContextData[] contextData = new ContextData[0];
	private ExtendedDataElement[] extendedDataElements = new ExtendedDataElement[0];
	private EventPart[] eventParts = new EventPart[0];
	private CommonBaseEvent actualEvent;
	private MonitorModelEvents monitorModelEvents;

	/**
	 * Creates the import of an event file.
	 * @param importName the file to import
	 */
	public EventDefinition(String importName) {
		this.type = IMPORT;
		this.importName = importName;
	}

	/**
	 * Creates a named item of the given type.
	 * @param name the item's name
	 * @param type the item's type
	 */
	public EventDefinition(String name, String type) {
		this.name = name;
		this.type = type;
	}

	/**
	 * Creates a sleep.
	 * @param sleepTime the milliseconds to sleep
	 */
	public EventDefinition(long sleepTime) {
		this.type = SLEEP;
		this.sleepTime = sleepTime;
	}

	/**
	 * Creates the event that sends the given Common Base Event, named after its extension name.
	 * @param actualEvent the event to send, or null
	 */
	public EventDefinition(CommonBaseEvent actualEvent) {
		this.type = EVENT;
		this.actualEvent = actualEvent;
		if (actualEvent != null) {
			this.name = actualEvent.getExtensionName();
		}
	}

	/**
	 * Creates an inbound event of a monitor model, with the predefined CBE
	 * attributes that the events are sent with.
	 * @param name the event's id in the model
	 * @param extensionName the extension name of the event's CBE
	 * @param type the item's type
	 * @param extendedDataElements the event's top extended data elements
	 * @param contextData the event's context data
	 * @param eventParts the event's parts
	 * @param modelName the name of the model
	 * @param modelVersion the version of the model
	 * @param monitorContextName the monitoring context that receives the event
	 */
	public EventDefinition(String name, String extensionName, String type, ExtendedDataElement[] extendedDataElements,
			ContextData[] contextData, EventPart[] eventParts, String modelName, String modelVersion,
			String monitorContextName) {
		this(name, type);
		this.extendedDataElements = extendedDataElements;
		this.contextData = contextData;
		this.eventParts = eventParts;
		this.modelName = modelName;
		this.modelVersion = modelVersion;
		this.monitorContextName = monitorContextName;
		predefinedData = new PredefinedData[] { new PredefinedData("version", "string", "1.0.1"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("extensionName", "string", extensionName), //$NON-NLS-1$ //$NON-NLS-2$
				new PredefinedData("creationTime", "dateTime", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("globalInstanceId", "string", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("localInstanceId", "string", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("severity", "short", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("priority", "short", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("msg", "string", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("sequenceNumber", "long", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("repeatCount", "short", ""), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new PredefinedData("elapsedTime", "long", "") }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	/**
	 * Copies an item with its data, to be edited apart from it. The copy
	 * sends the Common Base Event built from its data.
	 * @param source the item to copy
	 */
	public EventDefinition(EventDefinition source) {
		this(source.name, source.type);
		sleepTime = source.sleepTime;
		importName = source.importName;
		pauseState = source.pauseState;
		eventScriptName = source.eventScriptName;
		monitorContextName = source.monitorContextName;
		modelName = source.modelName;
		modelVersion = source.modelVersion;
		monitorModelEvents = source.monitorModelEvents;
		predefinedData = new PredefinedData[source.predefinedData.length];
		for (int x = 0; x < predefinedData.length; x++) {
			PredefinedData p = source.predefinedData[x];
			predefinedData[x] = new PredefinedData(p.getName(), p.getType(), p.getValue());
		}
		contextData = new ContextData[source.contextData.length];
		for (int x = 0; x < contextData.length; x++) {
			ContextData c = source.contextData[x];
			contextData[x] = new ContextData(c.getName(), c.getType(), c.getValue());
		}
		extendedDataElements = copy(source.extendedDataElements);
		eventParts = new EventPart[source.eventParts.length];
		for (int x = 0; x < eventParts.length; x++) {
			EventPart e = source.eventParts[x];
			eventParts[x] = new EventPart(e.getPartId(), e.getPartName(), e.getPartType(), e.getPartPath());
			eventParts[x].setExtendedDataElements(copy(e.getExtendedDataElements()));
		}
	}

	private static ExtendedDataElement[] copy(ExtendedDataElement[] elements) {
		ExtendedDataElement[] result = new ExtendedDataElement[elements.length];
		for (int x = 0; x < elements.length; x++) {
			result[x] = new ExtendedDataElement(elements[x], null);
		}
		return result;
	}

	/**
	 * @return the Common Base Event that the item sends, or null when it is built from the data
	 */
	public CommonBaseEvent getActualEvent() {
		return actualEvent;
	}

	/**
	 * @return the item's type: Event, Sleep, Pause or Import
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the item's type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the item's name: the event's name in the model
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the item's name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the event's name in the model
	 */
	public String getEventName() {
		return name;
	}

	/**
	 * @return the extension name of the event's CBE, from its predefined data, or an empty string
	 */
	public String getExtensionName() {
		for (PredefinedData data : predefinedData) {
			if ("extensionName".equals(data.getName())) { //$NON-NLS-1$
				return data.getValue();
			}
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * @param monitorModelEvents the contexts and events of the event's model
	 */
	public void setMonitorModelEvents(MonitorModelEvents monitorModelEvents) {
		this.monitorModelEvents = monitorModelEvents;
	}

	/**
	 * @return the milliseconds that a sleep lasts
	 */
	public long getSleepTime() {
		return sleepTime;
	}

	/**
	 * @return the file that an import reads
	 */
	public String getImportName() {
		return importName;
	}

	/**
	 * @return the state of a pause
	 */
	public String getPauseState() {
		return pauseState;
	}

	/**
	 * @param pauseState the state of a pause
	 */
	public void setPauseState(String pauseState) {
		this.pauseState = pauseState;
	}

	/**
	 * @return the event's name in the script
	 */
	public String getEventScriptName() {
		return eventScriptName;
	}

	/**
	 * @param eventScriptName the event's name in the script
	 */
	public void setEventScriptName(String eventScriptName) {
		this.eventScriptName = eventScriptName;
	}

	/**
	 * @return the monitoring context that receives the event
	 */
	public String getMonitorContextName() {
		return monitorContextName;
	}

	/**
	 * @param monitorContextName the monitoring context that receives the event
	 */
	public void setMonitorContextName(String monitorContextName) {
		this.monitorContextName = monitorContextName;
	}

	/**
	 * @return the name of the event's monitor model
	 */
	public String getModelName() {
		return modelName;
	}

	/**
	 * @param modelName the name of the event's monitor model
	 */
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/**
	 * @return the version of the event's monitor model
	 */
	public String getModelVersion() {
		return modelVersion;
	}

	/**
	 * @param modelVersion the version of the event's monitor model
	 */
	public void setModelVersion(String modelVersion) {
		this.modelVersion = modelVersion;
	}

	/**
	 * @return the event's predefined attributes
	 */
	public PredefinedData[] getPredefinedData() {
		return predefinedData;
	}

	/**
	 * @param predefinedData the event's predefined attributes
	 */
	public void setPredefinedData(PredefinedData[] predefinedData) {
		this.predefinedData = predefinedData;
	}

	/**
	 * @return the event's context data
	 */
	public ContextData[] getContextData() {
		return contextData;
	}

	/**
	 * @param contextData the event's context data
	 */
	public void setContextData(ContextData[] contextData) {
		this.contextData = contextData;
	}

	/**
	 * @return the event's top extended data elements
	 */
	public ExtendedDataElement[] getExtendedDataElements() {
		return extendedDataElements;
	}

	/**
	 * @param extendedDataElements the event's top extended data elements
	 */
	public void setExtendedDataElements(ExtendedDataElement[] extendedDataElements) {
		this.extendedDataElements = extendedDataElements;
	}

	/**
	 * @return the event's parts
	 */
	public EventPart[] getEventParts() {
		return eventParts;
	}

	/**
	 * @param eventParts the event's parts
	 */
	public void setEventParts(EventPart[] eventParts) {
		this.eventParts = eventParts;
	}
}
