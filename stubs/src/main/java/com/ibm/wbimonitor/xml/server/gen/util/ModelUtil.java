/*
 * Stand-in for the monitor toolkit's model helpers, which no registry serves.
 */
package com.ibm.wbimonitor.xml.server.gen.util;

import com.ibm.wbimonitor.xml.model.mm.MonitorDetailsModelType;
import com.ibm.wbimonitor.xml.model.mm.MonitoringContextType;

import java.util.ArrayList;
import java.util.List;

/**
 * Monitor model helpers.
 */
public class ModelUtil {

	/**
	 * @param details the monitor details model
	 * @return its monitoring contexts, each followed by those nested in it
	 */
	public static List<MonitoringContextType> getAllMonitoringContexts(MonitorDetailsModelType details) {
		List<MonitoringContextType> result = new ArrayList<MonitoringContextType>();
		add(details.getMonitoringContext(), result);
		return result;
	}

	private static void add(List<MonitoringContextType> contexts, List<MonitoringContextType> result) {
		for (MonitoringContextType context : contexts) {
			result.add(context);
			add(context.getMonitoringContext(), result);
		}
	}
}
