/*
 * Stand-in for the TPTP Common Base Event API, which no registry serves: an
 * extended data element kept as its DOM element.
 */
package org.eclipse.hyades.logging.events.cbe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.w3c.dom.Element;

/**
 * An extended data element of a Common Base Event.
 */
public class ExtendedDataElement {
	private static final List<String> TYPES = Arrays.asList("noValue", "byte", "short", "int", "long", "float",
			"double", "string", "dateTime", "boolean", "byteArray", "shortArray", "intArray", "longArray",
			"floatArray", "doubleArray", "stringArray", "dateTimeArray", "booleanArray", "hexBinary");

	private final Element element;

	ExtendedDataElement(Element element) {
		this.element = element;
	}

	/**
	 * @return the number of the element's type in the CBE type list (7 is string), -1 when unknown
	 */
	public int getTypeAsInt() {
		return TYPES.indexOf(element.getAttribute("type"));
	}

	/**
	 * @return the element's values
	 */
	public List<String> getValues() {
		List<String> result = new ArrayList<String>();
		for (Element value : CommonBaseEvent.children(element, "values")) {
			result.add(value.getTextContent());
		}
		return result;
	}

	/**
	 * @param value the element's one value
	 */
	public void setValuesAsString(String value) {
		for (Element old : CommonBaseEvent.children(element, "values")) {
			element.removeChild(old);
		}
		CommonBaseEvent.setText(element, "values", value);
	}

	/**
	 * @return the element's children
	 */
	public List<ExtendedDataElement> getChildren() {
		List<ExtendedDataElement> result = new ArrayList<ExtendedDataElement>();
		for (Element child : CommonBaseEvent.children(element, "children")) {
			result.add(new ExtendedDataElement(child));
		}
		return result;
	}
}
