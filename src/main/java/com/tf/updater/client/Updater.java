package com.tf.updater.client;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.updater.client.ui.AnimationNotifierWindow;
import com.tf.updater.client.ui.ResourceManager;
import com.tf.webtop.launcher.LauncherApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

/**
 * The update client: reads the version file at the URL given by System property
 * {@code tfo.updater.versionurl} (its first line is the latest version, the lines after it are the
 * release notes) and compares that version with this build's, numerically part by part. With no URL
 * set, or when the file can't be read, no update is offered.
 */
public class Updater {

	/** The version of this build. */
	public static final String CURRENT_VERSION = "4.0.1480.97";

	/**
	 * Whether the update server offers a version newer than this build.
	 */
	public static boolean existLatestVersion() {
		String[] file = readVersionFile();
		// Only a newer version on the server counts. An equal or older one, or no readable file,
		// offers nothing.
		return file != null && compareVersions(CURRENT_VERSION, file[0]) < 0;
	}

	/**
	 * 1 when a newer version exists and this user can run the updater, 0 when this build is the
	 * latest, 2 when a newer version exists but installing it needs an administrator (on Windows a
	 * user who is not an administrator, elsewhere an install folder this user can't write).
	 */
	public static int isAvailable() {
		if (!existLatestVersion()) {
			return 0;
		}
		// With tfo.home unset, the working directory is the folder checked.
		boolean canInstall = LauncherApp.isWindows() ? LauncherApp.isWindowsAdmin()
				: new File(System.getProperty("tfo.home", ".")).canWrite();
		return canInstall ? 1 : 2;
	}

	/**
	 * The release notes of the latest version, or "" when there are none.
	 */
	public static String getReleaseNote() {
		String[] file = readVersionFile();
		// The notes are "" when the file holds only the version line.
		return file == null ? "" : file[1];
	}

	/**
	 * A new notifier window carrying the default update message.
	 */
	public static AnimationNotifierWindow getNotifier() {
		AnimationNotifierWindow w = new AnimationNotifierWindow();
		w.setMessage(ResourceManager.getMessage("message_notify"));
		return w;
	}

	/**
	 * Compares two dotted versions numerically part by part ("4.0.999.0" is older than
	 * "4.0.1480.97"); a missing part counts as 0 and characters other than digits are ignored.
	 * @return a negative number, 0 or a positive number as a is older than, equal to or newer than b
	 */
	public static int compareVersions(String a, String b) {
		String[] pa = a.trim().split("\\.");
		String[] pb = b.trim().split("\\.");
		// The loop runs to the longer length, so "4.0" equals "4.0.0" and "4.0.1" is newer than
		// "4.0".
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			long na = i < pa.length ? number(pa[i]) : 0;
			long nb = i < pb.length ? number(pb[i]) : 0;
			if (na != nb) {
				return na < nb ? -1 : 1;
			}
		}
		return 0;
	}

	private static long number(String part) {
		String digits = part.replaceAll("[^0-9]", "");
		// A part with no digits, such as "beta", counts as 0, and "97b" counts as 97.
		return digits.length() == 0 ? 0 : Long.parseLong(digits);
	}

	/**
	 * @return {version, release notes}, or null when no URL is set or the file can't be read
	 */
	private static String[] readVersionFile() {
		// Each call fetches the file again, because nothing is cached between existLatestVersion
		// and getReleaseNote.
		String url = System.getProperty("tfo.updater.versionurl");
		if (url == null || url.length() == 0) {
			return null;
		}
		try {
			URLConnection con = new URL(url).openConnection();
			// The connect and read timeouts are 10 seconds each, so an unreachable server cannot
			// hold the caller indefinitely.
			con.setConnectTimeout(10000);
			con.setReadTimeout(10000);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = con.getInputStream();
			try {
				in.transferTo(out);
			} finally {
				in.close();
			}
			// The whole text is trimmed first, so leading blank lines are skipped and the first
			// non-blank line is the version.
			String text = new String(out.toByteArray(), StandardCharsets.UTF_8).trim();
			int eol = text.indexOf('\n');
			// Trimming also drops the "\r" left by CRLF line endings.
			String version = (eol < 0 ? text : text.substring(0, eol)).trim();
			if (version.length() == 0) {
				return null;
			}
			DebugLog.info(DebugCategory.WEBTOP, "Updater : latest version " + version + ", this build " + CURRENT_VERSION);
			return new String[] { version, eol < 0 ? "" : text.substring(eol + 1).trim() };
		} catch (IOException e) {
			DebugLog.warn(DebugCategory.WEBTOP, "Updater : cannot read the version file " + url + " - " + e);
			return null;
		}
	}
}
