package com.tf.webtop.uac;

import com.tf.webtop.license.NaggingManager;

import java.io.Serializable;
import java.util.concurrent.Callable;

/**
 * Stores the user, organisation and key of an activation with administrator rights, as the
 * activation does itself when no elevation is needed. Answers 0 when the key was stored.
 */
public class RegistrationAgent implements Callable<Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	private final String userName;
	private final String organization;
	private final String serialKey;
	private final String email;

	public RegistrationAgent(String userName, String organization, String serialKey, String email) {
		this.userName = userName;
		this.organization = organization;
		this.serialKey = serialKey;
		this.email = email;
	}

	public Integer call() {
		NaggingManager.getInstance().setUserName(userName);
		NaggingManager.getInstance().setCompany(organization);
		// An empty e-mail leaves the stored PID key as it was; a null one throws.
		if (email.length() > 0) {
			NaggingManager.getInstance().setPidKey(email);
		}
		// The key goes to storeKey as given, untrimmed; name and company are set even when it is
		// refused (1).
		return NaggingManager.storeKey(serialKey) ? 0 : 1;
	}
}
