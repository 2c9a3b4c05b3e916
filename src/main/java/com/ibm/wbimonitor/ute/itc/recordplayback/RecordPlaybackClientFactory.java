package com.ibm.wbimonitor.ute.itc.recordplayback;

import com.ibm.websphere.management.exception.ConnectorException;

import java.io.IOException;

import standin.EventServerClient;

/**
 * Creates clients of the server's event recorder.
 */
public class RecordPlaybackClientFactory {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2008."; //$NON-NLS-1$

	/**
	 * Connects to the server's admin (SOAP) port.
	 * @param host the server's host
	 * @param port the server's SOAP port
	 * @param user the user that signs in to the server
	 * @param password the user's password
	 * @param profileDir the folder of the server's profile
	 * @return a client of the server's event recorder
	 * @throws ConnectorException when the server cannot be reached
	 */
	public static RecordPlaybackClient createRecordPlaybackClient(String host, int port, String user, String password,
			String profileDir) throws ConnectorException {
		try {
			return new RecordPlaybackClient(EventServerClient.connect(host, port));
		} catch (IOException e) {
			throw new ConnectorException("The server at " + host + ":" + port + " cannot be reached.", e); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}
}
