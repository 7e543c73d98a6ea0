package com.tf.common.net.login;

import java.util.Map;

/**
 * Who is signed in, at which server. Sessions fill it from the server's answer; handlers and
 * listeners added here are told of each sign-in and sign-out.
 */
public class LoginInfo extends LoginManager {

	/** Default sign-in server (host:port) when "tfo.premium.server" is not set. */
	public static final String DEFAULT_SERVER = "localhost:8380";

	/**
	 * Read from the property when this object is made, so later property changes do not move it.
	 */
	private String domain = getServerAddress();
	private String userName;
	private String loginId;
	private String ticket;
	private LoginStatus status;

	/** The sign-in server, host[:port], from the "tfo.premium.server" setting. */
	public static String getServerAddress() {
		return System.getProperty("tfo.premium.server", DEFAULT_SERVER);
	}

	public boolean isLoggedIn() {
		// No status yet counts as signed out.
		return status != null && status.isLoggedIn();
	}

	/** The server the user signs in at, host[:port]. */
	public String getDomain() {
		return domain;
	}

	protected void setDomain(String domain) {
		this.domain = domain;
	}

	/** The SmartSave server: the sign-in server. */
	public String getServerHost() {
		return getDomain();
	}

	public String getUserName() {
		return userName;
	}

	/** The signed-in account's id (NOS: the user name, SMB: the numeric id); null when signed out. */
	public String getLoginId() {
		return loginId;
	}

	/** The account's folder name on the server and in the SmartSave store. */
	public String getUserFolder() {
		return getLoginId();
	}

	public String getTicket() {
		return ticket;
	}

	/** Adds a handler (for example SmartSave's) told of each sign-in and sign-out. */
	public void addHandler(LoginHandler handler) {
		addLoginHandler(handler);
	}

	/** Forgets the signed-in user; the server setting stays. */
	public void reset() {
		userName = null;
		loginId = null;
		ticket = null;
		// The status is cleared as well, so isLoggedIn is false afterwards.
		status = null;
	}

	/** Takes the server's answer to a successful sign-in. */
	protected void signedIn(String user, Map<String, String> answer) {
		userName = user;
		// Here the login id is the user name.
		loginId = user;
		// Null when the answer has no "ticket" entry.
		ticket = answer.get("ticket");
	}

	/** The status of a sign-in that just succeeded or failed, as handlers receive it. */
	protected LoginStatus createStatus(boolean loggedIn) {
		return new LoginStatus(this, loggedIn);
	}

	/**
	 * Package-private: only this package sets the status that isLoggedIn reads.
	 */
	void setStatus(LoginStatus status) {
		this.status = status;
	}
}
