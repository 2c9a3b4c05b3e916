/*
 * Stand-in for the monitor toolkit's monitor model (.mm), which no registry
 * serves: the part of an element of the model that every element has.
 */
package com.ibm.wbimonitor.xml.model.mm;

import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.w3c.dom.Element;

/**
 * An element of the monitor model, with its id and display name, inside its container.
 */
public abstract class MmElement extends EObjectImpl {
	private final String id;
	private final String displayName;

	/**
	 * @param element the element's XML
	 * @param container the element that holds this one, or null
	 */
	protected MmElement(Element element, MmElement container) {
		id = element.getAttribute("id");
		displayName = element.hasAttribute("displayName") ? element.getAttribute("displayName") : id;
		if (container != null) {
			eBasicSetContainer((InternalEObject) container, 0);
		}
	}

	/**
	 * @return the element's id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @return the element's display name, or its id when it has none
	 */
	public String getDisplayName() {
		return displayName;
	}
}
