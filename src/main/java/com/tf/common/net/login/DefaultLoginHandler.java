/*
 * Reacts to sign-in results by logging a refused sign-in and, with a display, showing an error
 * dialog; its before-methods never stop a sign-in or sign-out.
 */
package com.tf.common.net.login;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The sign-in's own handler: tells the user when the server refused the sign-in.
 */
public class DefaultLoginHandler implements LoginHandler {

	public void beforeLogin(LoginInfo loginInfo) throws LoginException {
	}

	public void afterLogin(LoginStatus status) {
		if (status.isLoggedIn()) {
			return;
		}
		// An optional "message" attribute from the server goes on its own line after the localized
		// failure text.
		Object reason = status.getAttribute("message");
		final String message = LoginSession.getString("IDS_LOGIN_FAILED") + (reason != null ? "\n" + reason : "");
		DebugLog.info(DebugCategory.WEBTOP, "DefaultLoginHandler : sign-in refused - " + reason);
		// Without a display, the refusal is only logged. The dialog is queued on the Swing event
		// thread, so afterLogin returns without waiting for the user.
		if (!GraphicsEnvironment.isHeadless()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					JOptionPane.showMessageDialog(null, message, LoginSession.getString("IDS_LOGIN"), JOptionPane.ERROR_MESSAGE);
				}
			});
		}
	}

	public void beforeLogout(LoginInfo loginInfo) throws LoginException {
	}

	public void afterLogout(LoginStatus status) {
	}
}
