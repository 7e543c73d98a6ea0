package com.tf.common.manager;

/**
 * Whether this edition works with licence keys and with registration; both follow the edition
 * flags of {@link EditionManager}.
 */
public class LicenseConfig {

	/**
	 * Holds no state; each call asks EditionManager anew.
	 */
	private static final LicenseConfig instance = new LicenseConfig();

	private LicenseConfig() {
	}

	public static LicenseConfig getInstance() {
		return instance;
	}

	public boolean isLicenseEnabled() {
		return EditionManager.isLicenseCheckRequired();
	}

	public boolean isRegistrationEnabled() {
		return EditionManager.isRegistrationEdition();
	}
}
