package com.tf.webtop.premium.impl.nos.kotakji;

import com.tf.common.net.login.LoginSession;
import com.tf.webtop.premium.abs.kotakji.KotakjiServer;

import java.util.Map;

/**
 * The local HTTP bridge in NOS mode; a page that names a user who is not signed in brings the
 * ticket (nos=) the sign-in service gave it.
 */
public class NosKotakjiServer extends KotakjiServer {

	public NosKotakjiServer(boolean daemon) {
		super(daemon);
	}

	@Override
	protected String getThreadName() {
		return "NosKotakjiServer";
	}

	@Override
	protected String getExtraHeaders() {
		return "Access-Control-Allow-Origin: *\nX-Office-Bridge: nos\n";
	}

	/**
	 * Signs in with the page's user and ticket; true when that worked.
	 */
	@Override
	protected boolean authenticate(LoginSession session, String username, String nos, Map queryMap) {
		// A missing or empty user or ticket is refused without asking the session.
		if (username == null || username.length() == 0 || nos == null || nos.length() == 0) {
			return false;
		}
		// queryMap plays no part; only the user and the ticket decide.
		return session.loginWithTicket(username, nos);
	}
}
