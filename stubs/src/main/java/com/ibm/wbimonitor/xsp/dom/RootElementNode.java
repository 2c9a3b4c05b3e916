/*
 * Stand-in for the monitor toolkit's XSP DOM, which no registry serves: builds
 * an XML document by setting values at prefixed paths, with the JDK's DOM.
 */
package com.ibm.wbimonitor.xsp.dom;

import com.ibm.wbimonitor.xml.core.xpath.util.XPathConverter;
import com.ibm.wbimonitor.xsp.XspException;

import java.io.StringWriter;
import java.net.URI;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The root element of a document that is built by paths.
 */
public class RootElementNode {
	private final Document doc;
	private final Element root;
	private final NamespaceDeclarations declarations = new NamespaceDeclarations(new String[0]);

	/**
	 * @param namespace the root element's namespace
	 * @param localName the root element's name
	 */
	public RootElementNode(URI namespace, String localName) {
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		root = doc.createElementNS(namespace.toString(), localName);
		doc.appendChild(root);
	}

	/**
	 * @return the prefixes that the document declares on its root
	 */
	public NamespaceDeclarations getNamespaceDeclarations() {
		return declarations;
	}

	/**
	 * Sets the element or attribute at the path to the value, creating the
	 * elements on the way. A step's index [n] names the n-th element of that
	 * name, created with those before it when missing; a step without one names
	 * the first.
	 * @param path the path from the root, such as p:Root/p:a[2]/@name
	 * @param namespaces the declarations of the path's prefixes
	 * @param value the text of the element or attribute
	 * @throws XspException when the path does not start at the root, has an unknown prefix or a predicate other than an index
	 */
	public void setNodeAtPath(String path, NamespaceDeclarations namespaces, String value) throws XspException {
		List<XPathConverter.PathSegment> steps = XPathConverter.getPathSegments(path);
		if (steps.isEmpty() || !root.getLocalName().equals(localName(steps.get(0).name))
				|| !root.getNamespaceURI().equals(namespace(steps.get(0).name, namespaces))) {
			throw new XspException("The path does not start at the root " + root.getLocalName() + ": " + path);
		}
		Element current = root;
		for (int i = 1; i < steps.size(); i++) {
			XPathConverter.PathSegment step = steps.get(i);
			if (step.name.startsWith("@")) {
				String name = step.name.substring(1);
				current.setAttributeNS(namespace(name, namespaces), localName(name), value);
				return;
			}
			if (step.hasPredicate && !(step.isArray && step.predicate.length() > 0)) {
				throw new XspException("Only an index can select an element: " + path);
			}
			int index = step.hasPredicate ? Integer.parseInt(step.predicate) : 1;
			current = child(current, namespace(step.name, namespaces), localName(step.name), index);
		}
		current.setTextContent(value);
	}

	/**
	 * Adds a context data element of the CBE under the root.
	 * @param name the element's name
	 * @param type the element's type
	 * @param value the element's value
	 * @param elementName the name of the element to add
	 * @param valueName the name of the element that holds the value
	 */
	public void CBE_addContextDataElement(String name, String type, String value, String elementName, String valueName) {
		Element element = appendElement(root, root.getNamespaceURI(), elementName);
		element.setAttribute("name", name);
		element.setAttribute("type", type);
		appendElement(element, root.getNamespaceURI(), valueName).setTextContent(value);
	}

	/**
	 * Adds a value to the extended data element named by the list of names,
	 * creating it and its parents where missing.
	 * @param nameList the names from the top element down to the element
	 * @param type the element's type
	 * @param value the value to add
	 * @param namespace the namespace of the elements
	 * @param elementName the name of a top extended data element
	 * @param childName the name of a child extended data element
	 * @param valuesName the name of the element that holds a value
	 */
	public void CBE_addExtendedDataElement(String[] nameList, String type, String value, URI namespace,
			String elementName, String childName, String valuesName) {
		String ns = namespace.toString();
		Element current = root;
		for (int i = 0; i < nameList.length; i++) {
			String localName = i == 0 ? elementName : childName;
			Element found = null;
			for (Node n = current.getFirstChild(); n != null && found == null; n = n.getNextSibling()) {
				if (n instanceof Element && localName.equals(n.getLocalName()) && ns.equals(n.getNamespaceURI())
						&& nameList[i].equals(((Element) n).getAttribute("name"))) {
					found = (Element) n;
				}
			}
			if (found == null) {
				found = appendElement(current, ns, localName);
				found.setAttribute("name", nameList[i]);
				found.setAttribute("type", "noValue");
			}
			current = found;
		}
		current.setAttribute("type", type);
		appendElement(current, ns, valuesName).setTextContent(value);
	}

	/**
	 * @return the document as XML on one line, every namespace declared on the root
	 */
	public String toString() {
		prefix(root);
		for (Map.Entry<String, String> e : declarations.getDeclarations().entrySet()) {
			root.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:" + e.getKey(), e.getValue());
		}
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void prefix(Node node) {
		String ns = node.getNamespaceURI();
		if (ns != null && !XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(ns)) {
			String prefix = declarations.getPrefix(ns);
			if (prefix == null) {
				prefix = "ns" + declarations.getDeclarations().size();
				declarations.getDeclarations().put(prefix, ns);
			}
			node.setPrefix(prefix);
		}
		NamedNodeMap attributes = node.getAttributes();
		for (int i = 0; attributes != null && i < attributes.getLength(); i++) {
			if (((Attr) attributes.item(i)).getNamespaceURI() != null) {
				prefix(attributes.item(i));
			}
		}
		for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				prefix(n);
			}
		}
	}

	private String namespace(String name, NamespaceDeclarations namespaces) throws XspException {
		int colon = name.indexOf(':');
		if (colon < 0) {
			return null;
		}
		String prefix = name.substring(0, colon);
		String ns = namespaces == null ? null : namespaces.getNamespaceURI(prefix);
		if (ns == null) {
			throw new XspException("The prefix " + prefix + " is not declared.");
		}
		if (declarations.getPrefix(ns) == null && declarations.getNamespaceURI(prefix) == null) {
			declarations.getDeclarations().put(prefix, ns);
		}
		return ns;
	}

	private static String localName(String name) {
		return name.substring(name.indexOf(':') + 1);
	}

	private Element child(Element parent, String ns, String localName, int index) {
		int count = 0;
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && localName.equals(n.getLocalName())
					&& (ns == null ? n.getNamespaceURI() == null : ns.equals(n.getNamespaceURI()))
					&& ++count == index) {
				return (Element) n;
			}
		}
		Element element = null;
		for (; count < index; count++) {
			element = appendElement(parent, ns, localName);
		}
		return element;
	}

	private Element appendElement(Element parent, String ns, String localName) {
		Element element = doc.createElementNS(ns, localName);
		parent.appendChild(element);
		return element;
	}
}
