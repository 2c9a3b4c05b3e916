/*
 * Stand-in for the TPTP Common Base Event API, which no registry serves: a
 * Common Base Event kept as its DOM element, with the members that the ITC calls.
 */
package org.eclipse.hyades.logging.events.cbe;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Common Base Event, kept as its DOM element.
 */
public class CommonBaseEvent {
	private final Element element;

	/**
	 * @param element the event's CommonBaseEvent element, alone in its document
	 */
	public CommonBaseEvent(Element element) {
		this.element = element;
	}

	/**
	 * @return the event's CommonBaseEvent element
	 */
	public Element getElement() {
		return element;
	}

	/**
	 * @return the event's extension name, or null
	 */
	public String getExtensionName() {
		return element.hasAttribute("extensionName") ? element.getAttribute("extensionName") : null;
	}

	/**
	 * @param id the event's global instance id; null removes it
	 */
	public void setGlobalInstanceId(String id) {
		if (id == null) {
			element.removeAttribute("globalInstanceId");
		} else {
			element.setAttribute("globalInstanceId", id);
		}
	}

	/**
	 * @return the creation time in milliseconds since 1970, 0 when the event has none
	 */
	public long getCreationTimeAsLong() {
		String time = element.getAttribute("creationTime");
		if (time.length() == 0) {
			return 0;
		}
		try {
			return OffsetDateTime.parse(time).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			return LocalDateTime.parse(time).toInstant(ZoneOffset.UTC).toEpochMilli();
		}
	}

	/**
	 * @param time the creation time in milliseconds since 1970
	 */
	public void setCreationTimeAsLong(long time) {
		element.setAttribute("creationTime", Instant.ofEpochMilli(time).toString());
	}

	/**
	 * @param name the name of the context data elements
	 * @return the event's context data elements of that name
	 */
	public List<ContextDataElement> getContextDataElements(String name) {
		List<ContextDataElement> result = new ArrayList<ContextDataElement>();
		for (Element child : children(element, "contextDataElements")) {
			if (name.equals(child.getAttribute("name"))) {
				result.add(new ContextDataElement(child));
			}
		}
		return result;
	}

	/**
	 * @return the event's top extended data elements
	 */
	public List<ExtendedDataElement> getExtendedDataElements() {
		List<ExtendedDataElement> result = new ArrayList<ExtendedDataElement>();
		for (Element child : children(element, "extendedDataElements")) {
			result.add(new ExtendedDataElement(child));
		}
		return result;
	}

	static List<Element> children(Element parent, String localName) {
		List<Element> result = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())) {
				result.add((Element) n);
			}
		}
		return result;
	}

	static void setText(Element parent, String localName, String text) {
		Element child = parent.getOwnerDocument().createElementNS(parent.getNamespaceURI(), localName);
		child.setPrefix(parent.getPrefix());
		child.setTextContent(text);
		parent.appendChild(child);
	}
}
