/*
 * Stand-in for the monitor toolkit's model helpers, which no registry serves.
 */
package com.ibm.wbimonitor.xml.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Monitor model helpers.
 */
public class MMUtilities {

	/**
	 * @param timestamp the model's timestamp, an xs:dateTime
	 * @return the model's version: the timestamp's digits as yyyyMMddHHmmss
	 */
	public static long getModelVersionInteger(String timestamp) {
		String local = timestamp.length() > 19 ? timestamp.substring(0, 19) : timestamp;
		return Long.parseLong(LocalDateTime.parse(local).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
	}
}
