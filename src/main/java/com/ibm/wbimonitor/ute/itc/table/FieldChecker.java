package com.ibm.wbimonitor.ute.itc.table;

import java.math.BigInteger;

import javax.xml.datatype.DatatypeFactory;

/**
 * Checks that values fit the XML schema types that the model gives them.
 */
public class FieldChecker {
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private static final String DECIMAL = "[+-]?(\\d+(\\.\\d*)?|\\.\\d+)"; //$NON-NLS-1$

	/**
	 * @param value a value; an empty one is not sent, and fits any type
	 * @param type the local name of an XML schema type; a type not checked here fits any value
	 * @return true when the value fits the type
	 */
	public boolean checkField(String value, String type) {
		if (value == null || value.length() == 0 || type == null) {
			return true;
		}
		try {
			switch (type) {
			case "byte": //$NON-NLS-1$
				Byte.parseByte(value);
				return true;
			case "short": //$NON-NLS-1$
				Short.parseShort(value);
				return true;
			case "int": //$NON-NLS-1$
				Integer.parseInt(value);
				return true;
			case "long": //$NON-NLS-1$
				Long.parseLong(value);
				return true;
			case "integer": //$NON-NLS-1$
				new BigInteger(value);
				return true;
			case "decimal": //$NON-NLS-1$
				return value.matches(DECIMAL);
			case "float": //$NON-NLS-1$
			case "double": //$NON-NLS-1$
				return value.matches(DECIMAL + "([eE][+-]?\\d+)?|-?INF|NaN"); //$NON-NLS-1$
			case "boolean": //$NON-NLS-1$
				return value.matches("true|false|1|0"); //$NON-NLS-1$
			case "dateTime": //$NON-NLS-1$
			case "date": //$NON-NLS-1$
			case "time": //$NON-NLS-1$
				return DatatypeFactory.newInstance().newXMLGregorianCalendar(value).getXMLSchemaType().getLocalPart().equals(type);
			case "duration": //$NON-NLS-1$
				DatatypeFactory.newInstance().newDuration(value);
				return true;
			default:
				return true;
			}
		} catch (Exception e) {
			return false;
		}
	}
}
