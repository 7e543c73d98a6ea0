package com.tf.common.net.login.nos;

import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginStatus;

import java.util.Map;

/**
 * The NOS sign-in: user name, ticket, server session and the account's expiry.
 */
public class NosLoginInfo extends LoginInfo {

	private AccountInfo accountInfo;

	/** The account as the server described it at sign-in. */
	public static class AccountInfo {

		/**
		 * Milliseconds since 1970; 0 or less means no expiry.
		 */
		private final long expires;
		private final NosSession sessionInfo;

		AccountInfo(long expires, NosSession sessionInfo) {
			this.expires = expires;
			this.sessionInfo = sessionInfo;
		}

		/** Milliseconds until the account expires (negative once expired); 0 when it never does. */
		public long getRemainingTime() {
			// Example: expires 5000 ms from now gives 5000. Both no expiry and expiry exactly now
			// give 0; hasExpiration tells them apart.
			return expires <= 0 ? 0 : expires - System.currentTimeMillis();
		}

		public NosSession getSessionInfo() {
			return sessionInfo;
		}
	}

	/** The sign-in server, host[:port]. */
	public void setServerConfig(String server) {
		setDomain(server);
	}

	public AccountInfo getAccountInfo() {
		return accountInfo;
	}

	public boolean hasExpiration() {
		return accountInfo != null && accountInfo.expires > 0;
	}

	public void reset() {
		super.reset();
		// Cleared along with the base state, so hasExpiration is false after a reset.
		accountInfo = null;
	}

	protected void signedIn(String user, Map<String, String> answer) {
		super.signedIn(user, answer);
		long expires = 0;
		try {
			// A missing "expires" also throws NumberFormatException here, so it falls back to 0,
			// no expiry.
			expires = Long.parseLong(answer.get("expires"));
		} catch (NumberFormatException e) {
			// no expiry given
		}
		// The session id is null when the answer has no "session".
		accountInfo = new AccountInfo(expires, new NosSession(answer.get("session")));
	}

	/** Carries the ticket as "JSESSIONID". */
	protected LoginStatus createStatus(boolean loggedIn) {
		LoginStatus status = super.createStatus(loggedIn);
		// Wrapped even when the ticket is null; NosTicket then prints as "".
		status.setAttribute("JSESSIONID", new NosTicket(getTicket()));
		return status;
	}
}
