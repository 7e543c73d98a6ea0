package com.tf.common.manager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * What is known of the installed packages and applications, kept in the file
 * {@value #FILE_NAME} of the user directory ({@link SystemEnv#getUserDirectory()}): per package
 * file its {@link PackageState}, per application id the release it was found ready in.
 */
public class PackageStateStore {

	public static final String FILE_NAME = "packages.state";

	private static final PackageStateStore instance = new PackageStateStore();

	private final Properties states = new Properties();

	private File file;

	private PackageStateStore() {
	}

	public static PackageStateStore getInstance() {
		return instance;
	}

	/** The states of the current user directory, read when it is first used. */
	private Properties states() {
		// The user directory is asked on every access. When it names another file, the cached
		// states are dropped and that file is read.
		File f = new File(SystemEnv.getCurrent().getUserDirectory(), FILE_NAME);
		if (!f.equals(file)) {
			file = f;
			states.clear();
			// A missing file means no states. An unreadable one is logged and leaves the states
			// empty or partly read.
			if (f.isFile()) {
				try (InputStream in = new FileInputStream(f)) {
					states.load(in);
				} catch (IOException e) {
					DebugLog.warn(DebugCategory.WEBTOP, "PackageStateStore : cannot read " + f, e);
				}
			}
		}
		return states;
	}

	private void save() {
		// Rewrites the whole file each time. Callers hold the store's lock, and states() has set
		// the file before.
		try (OutputStream out = new FileOutputStream(file)) {
			states.store(out, "Application package states");
		} catch (IOException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "PackageStateStore : cannot write " + file, e);
		}
	}

	/** The stored state of a package file, null when none is stored. */
	public synchronized PackageState getState(String fileName) {
		String value = states().getProperty("package." + fileName);
		// A stored value that does not parse counts as absent.
		return value == null ? null : PackageState.parse(value);
	}

	public synchronized void putState(String fileName, PackageState state) {
		states().setProperty("package." + fileName, state.format());
		save();
	}

	/** True when the application was found ready in the catalogue's current release. */
	public synchronized boolean isInstalled(String appId) {
		String value = states().getProperty("app." + appId);
		// Compared as text with the current catalogue release, so a new release makes the
		// application not installed until it is marked again.
		return value != null && value.equals(String.valueOf(PackageRegistry.getInstance().getReleaseNumber()));
	}

	public synchronized void markInstalled(String appId) {
		states().setProperty("app." + appId, String.valueOf(PackageRegistry.getInstance().getReleaseNumber()));
		save();
	}
}
