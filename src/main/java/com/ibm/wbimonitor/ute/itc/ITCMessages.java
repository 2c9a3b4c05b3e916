package com.ibm.wbimonitor.ute.itc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Gives the translated messages of the Integrated Test Client.
 */
public class ITCMessages {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private static final String BUNDLE_NAME = "com.ibm.wbimonitor.ute.itc.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private ITCMessages() {
	}

	/**
	 * Returns the message of the given key.
	 * @param key the key of the message
	 * @return the message, or the key between '!' when the message file does not hold it
	 */
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
