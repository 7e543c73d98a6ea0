/*
 * A LoginSession in "smb" mode that builds its own DefaultLoginHandler as the default handler,
 * told after the info's handlers on each non-quiet sign-in and sign-out.
 */
package com.tf.common.net.login.smb;

import com.tf.common.kong.KongWindow;
import com.tf.common.net.login.DefaultLoginHandler;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginSession;

/**
 * Sign-in in SMB mode.
 */
public class SmbLoginSession extends LoginSession {

	public SmbLoginSession(LoginInfo loginInfo, KongWindow window) {
		super(loginInfo, window, new DefaultLoginHandler());
	}

	protected String getMode() {
		return "smb";
	}
}
