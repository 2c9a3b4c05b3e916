/*
 * Stand-in for the monitor toolkit's monitor model (.mm), which no registry
 * serves: the monitor details model and its top monitoring contexts.
 */
package com.ibm.wbimonitor.xml.model.mm;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

/**
 * The monitor details model.
 */
public class MonitorDetailsModelType extends MmElement {
	private final List<MonitoringContextType> monitoringContexts = new ArrayList<MonitoringContextType>();

	MonitorDetailsModelType(Element element, MonitorType monitor) {
		super(element, monitor);
		for (Element child : MonitoringContextType.children(element, "monitoringContext")) {
			monitoringContexts.add(new MonitoringContextType(child, this));
		}
	}

	/**
	 * @return the top monitoring contexts
	 */
	public List<MonitoringContextType> getMonitoringContext() {
		return monitoringContexts;
	}
}
