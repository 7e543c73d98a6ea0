package com.tf.common.net.login.smb;

import com.tf.common.net.login.IUserInfo;
import com.tf.common.net.login.LoginInfo;

import java.util.Map;

/**
 * The SMB sign-in: the login info with the account's numeric id and service domain.
 */
public class SmbUserInfo extends LoginInfo implements IUserInfo {

	private SmbSession loginResult;

	public SmbSession getLoginResult() {
		return loginResult;
	}

	/** The account (domain and id) of the signed-in user; null when signed out. */
	public SmbLoginAccount getServiceInfo() {
		return loginResult == null ? null : loginResult.getUser();
	}

	public String getLoginId() {
		// Null when signed out; the id itself is null when the answer had no "id".
		return loginResult == null ? null : loginResult.getUser().getId();
	}

	public void reset() {
		super.reset();
		loginResult = null;
	}

	protected void signedIn(String user, Map<String, String> answer) {
		super.signedIn(user, answer);
		String domain = answer.get("domain");
		// The answer's domain wins; otherwise the sign-in server's domain is used.
		SmbLoginAccount account = new SmbLoginAccount(domain != null ? domain : getDomain(), answer.get("id"));
		String expires = answer.get("expires");
		// Takes the ticket from the base info, so super.signedIn must run first.
		loginResult = new SmbSession(account, getTicket(), expires != null ? expires : "0");
	}
}
