package com.tf.webtop.launcher;

import com.tf.common.util.PlatformChecks;
import com.tf.webtop.uac.Win32AdminWorker;

/**
 * The operating system the launcher runs on and the state of the native launcher program that
 * may have started it. That program is a host service: its state comes from System properties
 * {@code tfo.launcher.installed}, {@code tfo.launcher.running} and {@code tfo.launcher.launching}
 * (default false).
 */
public class LauncherApp {

	public static boolean isWindows() {
		return PlatformChecks.isWindows();
	}

	public static boolean isMac() {
		return PlatformChecks.isMac();
	}

	public static boolean isLinux() {
		return PlatformChecks.isLinux();
	}

	/**
	 * Windows with user account control (Vista and later, os.version 6 and up).
	 */
	public static boolean isUacPlatform() {
		if (!isWindows()) {
			return false;
		}
		// An unset property becomes "0", which gives false.
		String version = System.getProperty("os.version", "0");
		int dot = version.indexOf('.');
		try {
			// Only the major number counts: "6.1" gives 6 and "10.0" gives 10; a non-numeric major
			// gives false.
			return Integer.parseInt(dot < 0 ? version : version.substring(0, dot)) >= 6;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Whether the user is a Windows administrator; always false off Windows.
	 */
	public static boolean isWindowsAdmin() {
		// Windows is checked first, so Win32AdminWorker is never asked on other systems.
		return isWindows() && Win32AdminWorker.isAdministrator();
	}

	public static boolean isInstalled() {
		// True only when the property's value is "true" in any case; unset or any other value is
		// false.
		return Boolean.getBoolean("tfo.launcher.installed");
	}

	public static boolean isRunning() {
		return Boolean.getBoolean("tfo.launcher.running");
	}

	public static boolean isLaunching() {
		return Boolean.getBoolean("tfo.launcher.launching");
	}
}
