package com.tf.common.manager;

/**
 * The control codes of the edition. "With licence" mode is the licence-check edition.
 */
public class ControlCodeManager {

	private ControlCodeManager() {
	}

	/**
	 * Reads the tfo.edition.license System property on every call.
	 */
	public static boolean isLicenseMode() {
		return EditionManager.isLicenseCheckRequired();
	}
}
