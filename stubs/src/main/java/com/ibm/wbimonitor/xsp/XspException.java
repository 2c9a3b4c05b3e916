/*
 * Stand-in for the monitor toolkit's XSP DOM, which no registry serves.
 */
package com.ibm.wbimonitor.xsp;

/**
 * Thrown when a node cannot be set at a path.
 */
public class XspException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public XspException(String message) {
		super(message);
	}
}
