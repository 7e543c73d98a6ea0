package com.tf.webtop.uac;

import com.tf.webtop.license.NaggingManager;

import java.io.Serializable;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Stores what the key dialog was given (name, organisation, key, e-mail) with administrator
 * rights, as the dialog does itself when no elevation is needed. Answers 0 when the key was
 * stored.
 */
public class RegistrationRequest implements Callable<Integer>, Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String organization;
	private final String serialKey;
	private final String email;

	public RegistrationRequest(String name, String organization, String serialKey, String email) {
		this.name = name;
		this.organization = organization;
		this.serialKey = serialKey;
		this.email = email;
	}

	public Integer call() {
		NaggingManager.getInstance().setUserName(name);
		NaggingManager.getInstance().setCompany(organization);
		// Under an organisation licence the e-mail is not stored as the PID key, even when given.
		if (!NaggingManager.getNagState().isOrganizationLicense()) {
			NaggingManager.getInstance().setPidKey(email);
		}
		// " abcde-fghij " becomes "ABCDE-FGHIJ"; Locale.US keeps the upper-casing the same under
		// any default locale. A null key throws.
		return NaggingManager.storeKey(serialKey.trim().toUpperCase(Locale.US)) ? 0 : 1;
	}
}
