/*
 * Stand-in for the monitor toolkit's monitor model (.mm), which no registry
 * serves: an inbound event with its extension name and event parts.
 */
package com.ibm.wbimonitor.xml.model.mm;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.w3c.dom.Element;

/**
 * An inbound event of a monitoring context.
 */
public class InboundEventType extends MmElement {
	private final String extensionName;
	private final EList<EventPartType> eventParts = new BasicEList<EventPartType>();

	InboundEventType(Element element, MonitoringContextType context) {
		super(element, context);
		extensionName = element.getAttribute("extensionName");
		for (Element child : MonitoringContextType.children(element, "eventPart")) {
			eventParts.add(new EventPartType(child, this));
		}
	}

	/**
	 * @return the extension name of the Common Base Events that the event is
	 */
	public String getExtensionName() {
		return extensionName;
	}

	/**
	 * @return the event's parts
	 */
	public EList<EventPartType> getEventPart() {
		return eventParts;
	}
}
