package com.tf.common.net.login.smb;

/**
 * The result of an SMB sign-in: the account, its ticket and the connection's expiry.
 */
public class SmbSession {

	private final SmbLoginAccount user;
	private final String ticket;
	/**
	 * Expiry text as the server sent it; SmbUserInfo stores "0" when the answer has none.
	 */
	private final String connection;

	public SmbSession(SmbLoginAccount user, String ticket, String connection) {
		this.user = user;
		this.ticket = ticket;
		this.connection = connection;
	}

	public SmbLoginAccount getUser() {
		return user;
	}

	public String getTicket() {
		return ticket;
	}

	/** When the connection expires, ms since 1970 as text ("0" for never). */
	public String getConnection() {
		return connection;
	}
}
