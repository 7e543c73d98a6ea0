package com.tf.webtop;

import com.tf.common.help.HelpManager;
import com.tf.common.manager.ControlCodeManager;
import com.tf.common.manager.LicenseConfig;
import com.tf.registration.RegistrationMode;
import com.tf.webtop.license.LicenseManager;
import com.tf.webtop.license.TimeBombManager;
import com.tf.webtop.util.SessionState;

public class WebtopStartup {

	static boolean initialized = false;
	/**
	 * Obtain the product name to use with license manager
	 */
	private String productName;


	WebtopStartup() {	}

	public WebtopStartup(String productName) {
		this.productName = productName;
	}

	/**
	 * Check the system status
	 */
	public void runStartupChecks() {
		if(!initialized) {
			// Forces class loading of ResourceManager2 so the string bundle is ready before any
			// message is shown.
			ResourceManager2.getInstance();

			// DEBUG
			String debuggingWarningOn = System.getProperty("tfo.debug.warning", "true");
			boolean ourBuild = true;
			boolean warningOn = false;

			// With warningOn already false this branch changes nothing, so the debug warning
			// thread never starts.
			if (debuggingWarningOn.equalsIgnoreCase("false"))
				warningOn = false;

			if (ourBuild && warningOn && WebtopConfig.getInstance().isDebugEnabled()){
				new Thread(new DebugWarningTask(this)).start();
			}


			boolean status = true;

			if(status) {
				initialized = true;
			}
		}

		//Timebomb
		TimeBombManager.checkTimeBomb();

		//if license is needed process it
		if(WebtopConfig.getFlag()) {
			checkLicenseMode();

			boolean licensedEnabled = LicenseConfig.getInstance().isLicenseEnabled();
			boolean registerEnabled = RegistrationMode.isRegistrationRequired();

			boolean activationCheckEnabled = (licensedEnabled || registerEnabled);
			boolean checkPropEnabled = Boolean.parseBoolean(System.getProperty("tfo.activation.check", "false"));
			if(activationCheckEnabled && checkPropEnabled) {
				// Disables the session around the blocking registration check and re-enables it
				// after; an exception there leaves it disabled.
				SessionState.setEnabled(null, false);
				RegistrationMode.checkRegistration();
				SessionState.setEnabled(null, true);
			}
		}

		MultiProfileManager.getInstance().determineProfileOwner();
	}

	/**
	 * Checks to see if the license checking is enabled and if so starts the process.
	 */
	private void checkLicenseMode() {
		//check for control code to verify if "With Licence" mode is on
		if (ControlCodeManager.isLicenseMode()) {
			LicenseManager.getInstance().processLicense();
			
			boolean licenseEnabled = LicenseConfig.getInstance().isLicenseEnabled();
			boolean registrationEnabled = LicenseConfig.getInstance().isRegistrationEnabled();
			
			HelpManager.setEnabled(licenseEnabled || registrationEnabled);
		} else {
			// The result is ignored; help is enabled regardless when license mode is off.
			if (LicenseManager.isComponentLicensed(productName)) {
			}
			HelpManager.setEnabled(true);
		}
	}

	public static boolean isInitialized(){
		return initialized;
	}
}
