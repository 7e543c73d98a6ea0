package com.tf.common.manager;

import java.util.Properties;

/**
 * The settings kept in the settings file beside the plain keys: registered user name and company,
 * profile name and last user. {@link #onLoad(Properties)} and {@link #onSave(Properties)} read
 * and write them into the settings map. The last user is the settings' "LUN" (the user an ONLINE
 * start names), read from the map each time.
 */
public class SettingsRegistry {

	static final String USER_NAME = "user.name.registered";
	static final String COMPANY = "user.company";
	static final String PROFILE_NAME = "profile.name";
	static final String LAST_USER = "LUN";

	private static final SettingsRegistry instance = new SettingsRegistry();

	/**
	 * Empty rather than null before loading, so the getters never return null.
	 */
	private String userName = "";
	private String company = "";
	private String profileName;
	private Properties settings;

	private SettingsRegistry() {
	}

	public static SettingsRegistry getInstance() {
		return instance;
	}

	public synchronized void onLoad(Properties settings) {
		// Missing keys read as empty, and the profile name stays null when absent.
		userName = settings.getProperty(USER_NAME, "");
		company = settings.getProperty(COMPANY, "");
		profileName = settings.getProperty(PROFILE_NAME);
		// The map itself is kept, so getLastUser reads it live, later changes included.
		this.settings = settings;
	}

	public synchronized void onSave(Properties settings) {
		settings.setProperty(USER_NAME, userName);
		settings.setProperty(COMPANY, company);
		// A null profile name leaves whatever the map already holds.
		if (profileName != null) {
			settings.setProperty(PROFILE_NAME, profileName);
		}
	}

	/** Never null. */
	public synchronized String getUserName() {
		return userName;
	}

	public synchronized void setUserName(String userName) {
		// Null is stored as empty to keep the never-null rule.
		this.userName = userName == null ? "" : userName;
	}

	/** Never null. */
	public synchronized String getCompany() {
		return company;
	}

	public synchronized void setCompany(String company) {
		this.company = company == null ? "" : company;
	}

	/**
	 * The profile to use: the last user's, else the saved one, else the guest profile. Never null.
	 */
	public synchronized String getProfileName() {
		// The last user wins over the saved profile, and an empty string counts as unset.
		String lastUser = getLastUser();
		if (lastUser != null && lastUser.length() > 0) {
			return lastUser;
		}
		if (profileName != null && profileName.length() > 0) {
			return profileName;
		}
		return ProfileManager.GUEST_USER;
	}

	public synchronized void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	/** May be null. */
	public synchronized String getLastUser() {
		return settings == null ? null : settings.getProperty(LAST_USER);
	}
}
