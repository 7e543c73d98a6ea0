package com.tf.common.manager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * The current profile (one per user of the machine) and its settings file
 * {@code <user directory>/<profile>/profile.properties}.
 */
public class ProfileManager {

	/** The profile used when no user is known. */
	public static final String GUEST_USER = "default";

	private static final ProfileManager instance = new ProfileManager();

	/**
	 * Starts on the guest profile, offline, until setProfile is called.
	 */
	private String profile = GUEST_USER;
	private boolean offline = true;
	private String lastUser;
	private final Properties settings = new Properties();

	private ProfileManager() {
	}

	public static ProfileManager getInstance() {
		return instance;
	}

	/**
	 * Makes the given profile current (null or empty means the guest profile); it is also what the
	 * settings file remembers for the next start.
	 */
	public synchronized void setProfile(String name, boolean offline) {
		// The profile is never null.
		this.profile = (name == null || name.length() == 0) ? GUEST_USER : name;
		this.offline = offline;
		// SettingsRegistry writes this name into the settings on its next save.
		SettingsRegistry.getInstance().setProfileName(profile);
	}

	public synchronized void setLastUser(String user) {
		this.lastUser = user;
	}

	/** True when the current profile is the last user's. */
	public synchronized boolean isChooseLastUser() {
		// False while no last user is set.
		return lastUser != null && lastUser.equals(profile);
	}

	public synchronized boolean isOnline() {
		return !offline;
	}

	File getProfileFile() {
		// Follows the current profile, so load and save after setProfile use the new profile's
		// file.
		return new File(new File(SystemEnv.getCurrent().getUserDirectory(), profile), "profile.properties");
	}

	/**
	 * Reads the current profile's settings; a missing file leaves them empty.
	 */
	public synchronized void load() {
		// Cleared first so a missing file or a switched profile leaves no stale keys.
		settings.clear();
		File file = getProfileFile();
		if (!file.isFile()) {
			return;
		}
		try (InputStream in = new FileInputStream(file)) {
			settings.load(in);
		} catch (IOException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "ProfileManager.load : " + file, e);
		}
	}

	/**
	 * Writes the current profile's settings.
	 */
	public synchronized void save() throws IOException {
		File file = getProfileFile();
		// A directory that cannot be made surfaces as an IOException when the file is opened.
		file.getParentFile().mkdirs();
		settings.setProperty("profile.name", profile);
		settings.setProperty("profile.online", String.valueOf(!offline));
		// Without a last user, a "profile.lastuser" loaded earlier is kept as it is.
		if (lastUser != null) {
			settings.setProperty("profile.lastuser", lastUser);
		}
		// Unlike in load, write errors reach the caller.
		try (OutputStream out = new FileOutputStream(file)) {
			settings.store(out, "Office profile");
		}
	}
}
