package com.ibm.wbimonitor.ute.itc.table;

import com.ibm.wbimonitor.xml.ice.compiler.XPathAndNamespaceContext;
import com.ibm.wbimonitor.xsp.dom.NamespaceDeclarations;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * An extended data element of a Common Base Event, or an XSD element of an
 * event part. An extended data element is named in the event by the list of
 * names from its top element down to itself; an XSD element is set at its path,
 * whose prefixes the namespace list declares.
 */
public class ExtendedDataElement extends NamedValue {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String[] nameList;
	private String path;
	private String namespaceList;
	private ExtendedDataElement parent;
	private List<ExtendedDataElement> children = new ArrayList<ExtendedDataElement>();

	/**
	 * Creates the element.
	 * @param name the element's name
	 * @param type the element's type
	 * @param value the element's value
	 */
	public ExtendedDataElement(String name, String type, String value) {
		super(name, type, value == null ? "" : value); //$NON-NLS-1$
	}

	/**
	 * Creates an extended data element of the model, without a value.
	 * @param name the element's name
	 * @param nameList the names of the model's path to the element
	 * @param type the element's type
	 * @param parent the element that holds this one, or null
	 */
	public ExtendedDataElement(String name, String[] nameList, String type, ExtendedDataElement parent) {
		this(name, nameList, type, null, parent);
	}

	/**
	 * Creates an extended data element of the model.
	 * @param name the element's name
	 * @param nameList the names of the model's path to the element
	 * @param type the element's type
	 * @param value the element's value; null for none
	 * @param parent the element that holds this one, or null
	 */
	public ExtendedDataElement(String name, String[] nameList, String type, String value, ExtendedDataElement parent) {
		this(name, type, value);
		this.nameList = nameList;
		this.parent = parent;
	}

	/**
	 * Creates an XSD element of an event part, without a value.
	 * @param name the element's name: the steps from the event part to it
	 * @param type the element's type
	 * @param asXPath the element's path in the event, with its prefixes
	 */
	public ExtendedDataElement(String name, String type, XPathAndNamespaceContext asXPath) {
		this(name, type, (String) null);
		this.path = asXPath.getXPath();
		List<String> prefixesAndURIs = new ArrayList<String>();
		for (Map.Entry<String, String> e : asXPath.getNamespaces().entrySet()) {
			prefixesAndURIs.add(e.getKey());
			prefixesAndURIs.add(e.getValue());
		}
		this.namespaceList = new NamespaceDeclarations(prefixesAndURIs.toArray(new String[0])).toString();
	}

	/**
	 * Copies the element and its children.
	 * @param source the element to copy
	 * @param parent the element that holds the copy, or null
	 */
	public ExtendedDataElement(ExtendedDataElement source, ExtendedDataElement parent) {
		this(source.getName(), source.getType(), source.getValue());
		this.nameList = source.nameList;
		this.path = source.path;
		this.namespaceList = source.namespaceList;
		this.parent = parent;
		for (ExtendedDataElement child : source.children) {
			children.add(new ExtendedDataElement(child, this));
		}
	}

	/**
	 * @return the names from the top element down to this one
	 */
	public String[] getNameList() {
		return nameList;
	}

	/**
	 * @param nameList the names from the top element down to this one, separated by commas
	 */
	public void setNameList(String nameList) {
		this.nameList = nameList.length() == 0 ? new String[0] : nameList.split(","); //$NON-NLS-1$
	}

	/**
	 * @return the path at which the element is set in the event
	 */
	public String getPath() {
		return path;
	}

	/**
	 * @param path the path at which the element is set in the event
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the prefixes and namespaces of the path, as "prefix uri" pairs separated by blanks
	 */
	public String getNamespaceList() {
		return namespaceList;
	}

	/**
	 * @param namespaceList the prefixes and namespaces of the path, as "prefix uri" pairs separated by blanks
	 */
	public void setNamespaceList(String namespaceList) {
		this.namespaceList = namespaceList;
	}

	/**
	 * @return the declarations of the path's prefixes
	 */
	public NamespaceDeclarations getNamespaces() {
		if (namespaceList == null || namespaceList.trim().length() == 0) {
			return new NamespaceDeclarations(new String[0]);
		}
		return new NamespaceDeclarations(namespaceList.trim().split("\\s+")); //$NON-NLS-1$
	}

	/**
	 * @return the element that holds this one, or null
	 */
	public ExtendedDataElement getParent() {
		return parent;
	}

	/**
	 * @param parent the element that holds this one
	 */
	public void setParent(ExtendedDataElement parent) {
		this.parent = parent;
	}

	/**
	 * @return the elements that this one holds
	 */
	public List<ExtendedDataElement> getChildExtendedDataElements() {
		return children;
	}

	/**
	 * @param child an element that this one holds
	 */
	public void addChildExtendedDataElement(ExtendedDataElement child) {
		children.add(child);
	}
}
