package com.tf.common.net.login;

/**
 * The SMB side's view of the login state (SmbUserInfo).
 */
public interface IUserInfo {

	/**
	 * True while the SMB side counts the user as signed in.
	 */
	boolean isLoggedIn();
}
