/*
 * Keeps the ticket under the key "smb" through LoginSession's static helpers. A successful login
 * stores the login info from the event's status, and any logout clears it. The constructor's
 * handler is not kept.
 */
package com.tf.webtop.premium.impl.smb.filemanager;

import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.LoginManager;
import com.tf.common.net.login.LoginSession;

/**
 * Keeps the SMB sign-in's ticket for the next auto-login, and forgets it on sign-out.
 */
public class SmbSessionListener implements LoginListener {

	public SmbSessionListener(SmbLoginHandler handler) {
	}

	public void onLoginStart(LoginManager manager) throws LoginException {
	}

	public void onLoginEnd(LoginManager manager) throws LoginException {
	}

	public void onLogin(LoginEvent event) {
		if (event.isSuccessful()) {
			LoginSession.rememberTicket("smb", event.getStatus().getLoginInfo());
		}
	}

	public void onLogout(LoginEvent event) {
		// The ticket is cleared on every logout event, whatever its outcome.
		LoginSession.forgetTicket("smb");
	}
}
