/*
 * Stand-in for the TPTP Common Base Event API, which no registry serves: a
 * context data element kept as its DOM element.
 */
package org.eclipse.hyades.logging.events.cbe;

import org.w3c.dom.Element;

/**
 * A context data element of a Common Base Event.
 */
public class ContextDataElement {
	private final Element element;

	ContextDataElement(Element element) {
		this.element = element;
	}

	/**
	 * @return the element's context value, or an empty string
	 */
	public String getContextValue() {
		for (Element value : CommonBaseEvent.children(element, "contextValue")) {
			return value.getTextContent();
		}
		return "";
	}

	/**
	 * @param value the element's new context value
	 */
	public void setContextValue(String value) {
		for (Element old : CommonBaseEvent.children(element, "contextValue")) {
			element.removeChild(old);
		}
		CommonBaseEvent.setText(element, "contextValue", value);
	}
}
