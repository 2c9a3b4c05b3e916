/*
 * Stand-in for the monitor toolkit's monitor model (.mm), which no registry
 * serves: the monitor, read from the model's root element.
 */
package com.ibm.wbimonitor.xml.model.mm;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.XMLConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * The monitor: the model's root.
 */
public class MonitorType extends MmElement {
	private final String timestamp;
	private final Map<String, String> namespaces = new LinkedHashMap<String, String>();
	private MonitorDetailsModelType monitorDetailsModel;

	/**
	 * @param element the model's root element
	 */
	public MonitorType(Element element) {
		super(element, null);
		timestamp = element.getAttribute("timestamp");
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Attr attr = (Attr) attributes.item(i);
			if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
				namespaces.put(attr.getLocalName(), attr.getValue());
			}
		}
		for (Element child : MonitoringContextType.children(element, "monitorDetailsModel")) {
			monitorDetailsModel = new MonitorDetailsModelType(child, this);
		}
	}

	/**
	 * @return the time the model was saved, as an xs:dateTime
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the prefixes that the model declares, prefix to namespace
	 */
	public Map<String, String> getNamespaces() {
		return namespaces;
	}

	/**
	 * @return the monitor details model
	 */
	public MonitorDetailsModelType getMonitorDetailsModel() {
		return monitorDetailsModel;
	}
}
