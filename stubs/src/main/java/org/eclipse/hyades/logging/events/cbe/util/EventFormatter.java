/*
 * Stand-in for the TPTP Common Base Event API, which no registry serves: reads
 * Common Base Events from XML and writes them as XML, with the JDK's DOM.
 */
package org.eclipse.hyades.logging.events.cbe.util;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.eclipse.hyades.logging.events.cbe.CommonBaseEvent;
import org.eclipse.hyades.logging.events.cbe.FormattingException;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads and writes Common Base Events as XML.
 */
public class EventFormatter {
	private static final String COMMON_BASE_EVENT = "CommonBaseEvent";

	/**
	 * @param event the event to write
	 * @return the event's XML, without an XML declaration
	 */
	public static String toCanonicalXMLString(CommonBaseEvent event) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(event.getElement()), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @param xml a CommonBaseEvent element or a CommonBaseEvents list, prefixed or not
	 * @return the events that the XML holds
	 * @throws FormattingException when the XML cannot be read
	 */
	public static CommonBaseEvent[] eventsFromCanonicalXMLDoc(String xml) throws FormattingException {
		try {
			return eventsFromCanonicalXMLDoc(newBuilder().parse(new InputSource(new StringReader(xml))));
		} catch (FormattingException e) {
			throw e;
		} catch (Exception e) {
			throw new FormattingException("The events could not be read: " + e.getMessage(), e);
		}
	}

	/**
	 * @param doc a document of a CommonBaseEvent element or a CommonBaseEvents list
	 * @return the events that the document holds, each copied into a document of its own
	 * @throws FormattingException when the document holds no events
	 */
	public static CommonBaseEvent[] eventsFromCanonicalXMLDoc(Document doc) throws FormattingException {
		if (doc == null || doc.getDocumentElement() == null) {
			throw new FormattingException("No events document was given.", null);
		}
		Element root = doc.getDocumentElement();
		List<Element> elements = new ArrayList<Element>();
		if (COMMON_BASE_EVENT.equals(root.getLocalName())) {
			elements.add(root);
		} else if ("CommonBaseEvents".equals(root.getLocalName())) {
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && COMMON_BASE_EVENT.equals(n.getLocalName())) {
					elements.add((Element) n);
				}
			}
		} else {
			throw new FormattingException("Not a Common Base Event document: " + root.getNodeName(), null);
		}
		CommonBaseEvent[] events = new CommonBaseEvent[elements.size()];
		try {
			for (int i = 0; i < events.length; i++) {
				events[i] = new CommonBaseEvent(copy(elements.get(i)));
			}
		} catch (Exception e) {
			throw new FormattingException("The events could not be copied: " + e.getMessage(), e);
		}
		return events;
	}

	private static Element copy(Element element) throws Exception {
		Document doc = newBuilder().newDocument();
		Element result = (Element) doc.importNode(element, true);
		doc.appendChild(result);
		// keep the namespace declarations that the event inherits
		for (Node n = element.getParentNode(); n instanceof Element; n = n.getParentNode()) {
			NamedNodeMap attributes = n.getAttributes();
			for (int i = 0; i < attributes.getLength(); i++) {
				Attr attr = (Attr) attributes.item(i);
				if (XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())
						&& !result.hasAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr.getLocalName())) {
					result.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, attr.getName(), attr.getValue());
				}
			}
		}
		return result;
	}

	private static DocumentBuilder newBuilder() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder();
	}
}
