/*
 * Stand-in for the WebSphere admin client's exception, which no registry serves.
 */
package com.ibm.websphere.management.exception;

/**
 * Thrown when the admin client cannot reach the server.
 */
public class ConnectorException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 * @param cause the underlying problem
	 */
	public ConnectorException(String message, Throwable cause) {
		// The WebSphere class also has constructors that take a message alone, a cause alone or
		// nothing; this stub has only this one.
		super(message, cause);
	}
}
