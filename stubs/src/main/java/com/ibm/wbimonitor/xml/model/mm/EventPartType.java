/*
 * Stand-in for the monitor toolkit's monitor model (.mm), which no registry
 * serves: an event part, with its type and its path in the event.
 */
package com.ibm.wbimonitor.xml.model.mm;

import org.w3c.dom.Element;

/**
 * An event part of an inbound event.
 */
public class EventPartType extends MmElement {
	private final String type;
	private final String path;

	EventPartType(Element element, InboundEventType event) {
		super(element, event);
		type = element.hasAttribute("type") ? element.getAttribute("type") : null;
		path = element.getAttribute("path");
	}

	/**
	 * @return the part's prefixed XSD type, or null
	 */
	public String getType() {
		return type;
	}

	/**
	 * @return the part's path in the event, predicates included
	 */
	public String getPath() {
		return path;
	}
}
