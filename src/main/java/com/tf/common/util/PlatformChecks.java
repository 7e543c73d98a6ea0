package com.tf.common.util;

import java.util.Locale;

import com.tf.webtop.launcher.LauncherApp;
import com.tf.webtop.uac.Win32AdminWorker;

/**
 * What the host platform is and which of its ways the program follows.
 */
public final class PlatformChecks {

	private static final String OS = System.getProperty("os.name", "").toLowerCase(Locale.US);

	private PlatformChecks() {
	}

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isMac() {
		return OS.startsWith("mac");
	}

	public static boolean isLinux() {
		return OS.startsWith("linux");
	}

	/** Windows Vista or later (version 6 and up). */
	public static boolean isVista() {
		if (!isWindows()) {
			return false;
		}
		try {
			return Integer.parseInt(System.getProperty("os.version", "0").split("\\.")[0]) >= 6;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** A Windows process with administrator rights. */
	public static boolean isAdmin() {
		return isWindows() && Win32AdminWorker.isAdministrator();
	}

	/** A process that runs elevated under UAC. */
	public static boolean isElevated() {
		return LauncherApp.isUacPlatform() && Win32AdminWorker.isAdministrator();
	}

	/** Writing machine-wide settings needs an elevated helper process. */
	public static boolean needsUacElevation() {
		return LauncherApp.isUacPlatform() && !Win32AdminWorker.isAdministrator();
	}

	public static boolean isAdminElevationRequired() {
		return needsUacElevation();
	}

	/** The network interfaces tell their hardware address (Java 6 and later). */
	public static boolean supportsHardwareAddress() {
		return true;
	}

	/** A running instance can be found by probing the command ports. */
	public static boolean isInstanceCheckSupported() {
		return true;
	}

	/** Window state is saved on every platform unless {@code tfo.windowstate.disabled} is true. */
	public static boolean isWindowStateDisabled() {
		return Boolean.getBoolean("tfo.windowstate.disabled");
	}

	/** No platform sizes the program's windows for it: they open at their stored bounds everywhere. */
	public static boolean isBoundsHandledByPlatform() {
		return false;
	}

	/** Trays outside Windows show 24-pixel icons. */
	public static boolean useLargeIcons() {
		return !isWindows();
	}

	/** Mac uses the native file dialog. */
	public static boolean isNativeFileDialog() {
		return isMac();
	}

	/** Building the Windows file system view is slow enough to show a splash window. */
	public static boolean useSplashWindow() {
		return isWindows();
	}

	/** Only Windows gets the program's own file icons in file dialogs. */
	public static boolean useDefaultFileView() {
		return !isWindows();
	}

	/** Mac file names come decomposed and must be normalized before they are compared. */
	public static boolean needsPathNormalization() {
		return isMac();
	}
}
