/*
 * Stand-in for the TPTP Common Base Event API, which no registry serves.
 */
package org.eclipse.hyades.logging.events.cbe;

/**
 * Thrown when events cannot be read from or written to XML.
 */
public class FormattingException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 * @param cause the underlying problem, or null
	 */
	public FormattingException(String message, Throwable cause) {
		super(message, cause);
	}
}
