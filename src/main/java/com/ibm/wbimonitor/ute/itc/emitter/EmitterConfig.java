package com.ibm.wbimonitor.ute.itc.emitter;

/**
 * Where the event emitter sends events, and as whom.
 */
public class EmitterConfig {
	public static final String COPYRIGHT = "Copyright IBM Corporation 2007,2008."; //$NON-NLS-1$

	private String providerURL;
	private String user;
	private String pass;

	/**
	 * @return the provider URL of the server, such as iiop://host:port
	 */
	public String getProviderURL() {
		return providerURL;
	}

	/**
	 * @param providerURL the provider URL of the server, such as iiop://host:port
	 */
	public void setProviderURL(String providerURL) {
		this.providerURL = providerURL;
	}

	/**
	 * @return the user that signs in to the server
	 */
	public String getUser() {
		return user;
	}

	/**
	 * @param user the user that signs in to the server
	 */
	public void setUser(String user) {
		this.user = user;
	}

	/**
	 * @return the user's password
	 */
	public String getPass() {
		return pass;
	}

	/**
	 * @param pass the user's password
	 */
	public void setPass(String pass) {
		this.pass = pass;
	}
}
