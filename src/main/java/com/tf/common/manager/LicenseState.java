package com.tf.common.manager;

import com.tf.registration.RegistrationActor;
import com.tf.registration.RegistrationFactory;
import com.tf.registration.RegistrationMode;

/**
 * The licence state the settings pages show: registered by a valid stored key, or by a hardware
 * activation of this machine, and to whom.
 */
public class LicenseState {

	/** The key of the serial key in the licence store. */
	public static final String LICENSE_KEY_NAME = PropertyKeys.SERIAL_KEY;

	private static final LicenseState instance = new LicenseState();

	private LicenseState() {
	}

	public static LicenseState getInstance() {
		return instance;
	}

	/**
	 * @return true when the stored serial key is valid
	 */
	public boolean isAutoRegistered() {
		AbstractNaggingManager manager = AbstractNaggingManager.getInstance();
		// Without a nagging manager the key counts as not activated.
		return manager != null && manager.isActivated();
	}

	/**
	 * @return true when this machine holds a hardware activation that still matches it
	 */
	public boolean isTabletOne() {
		// With registration mode off, the activation is never looked at.
		if (!RegistrationMode.isEnabled()) {
			return false;
		}
		RegistrationActor actor = RegistrationFactory.getActorInstance();
		return actor != null && actor.restoreActivation();
	}

	public String getLicensedUser() {
		AbstractNaggingManager manager = AbstractNaggingManager.getInstance();
		// Null when there is no nagging manager; getLicensedCompany behaves the same way.
		return manager != null ? manager.getUserName() : null;
	}

	public String getLicensedCompany() {
		AbstractNaggingManager manager = AbstractNaggingManager.getInstance();
		return manager != null ? manager.getCompany() : null;
	}

	/**
	 * @return true for a copy bundled by a vendor (nag level "bundle")
	 */
	public boolean isOem() {
		// An unset level defaults to "trial", so only an explicit "bundle" counts, in any letter
		// case.
		return "bundle".equalsIgnoreCase(System.getProperty("tfo.nag.level", "trial"));
	}
}
