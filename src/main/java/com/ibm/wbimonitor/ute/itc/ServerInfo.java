package com.ibm.wbimonitor.ute.itc;

/**
 * The details of the test server that the ITC works with.
 */
public class ServerInfo {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String displayName;
	private String hostName;
	private String soapPort;
	private String profileDir;
	private String wasUser;
	private String wasPass;

	/**
	 * @param displayName the server's name as shown to the user
	 * @param hostName the server's host
	 * @param soapPort the server's SOAP port
	 * @param profileDir the folder of the server's profile
	 * @param wasUser the user that signs in to the server
	 * @param wasPass the user's password
	 */
	public ServerInfo(String displayName, String hostName, String soapPort, String profileDir, String wasUser, String wasPass) {
		this.displayName = displayName;
		this.hostName = hostName;
		this.soapPort = soapPort;
		this.profileDir = profileDir;
		this.wasUser = wasUser;
		this.wasPass = wasPass;
	}

	/**
	 * @return the server's name as shown to the user
	 */
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * @return the server's host
	 */
	public String getHostName() {
		return hostName;
	}

	/**
	 * @return the server's SOAP port
	 */
	public String getSOAPPort() {
		return soapPort;
	}

	/**
	 * @return the folder of the server's profile
	 */
	public String getProfileDir() {
		return profileDir;
	}

	/**
	 * @return the user that signs in to the server
	 */
	public String getWasUser() {
		return wasUser;
	}

	/**
	 * @return the user's password
	 */
	public String getWasPass() {
		return wasPass;
	}
}
