/*
 * Stand-in for the native Windows registry access of com.tf.webtop.plaf.ie.Win32 (a JNI library
 * that is not available). On Windows it asks reg.exe; elsewhere there is no registry: reads answer
 * null and writes answer false ("not available").
 */
package com.tf.webtop.plaf.ie;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class Win32 {

	public static final long HKEY_CLASSES_ROOT = 2147483648L;
	public static final long HKEY_CURRENT_USER = 2147483649L;
	public static final long HKEY_LOCAL_MACHINE = 2147483650L;

	private Win32() {
	}

	private static boolean isWindows() {
		return System.getProperty("os.name", "").toLowerCase(Locale.US).startsWith("windows");
	}

	private static String root(long hkey) {
		if (hkey == HKEY_CLASSES_ROOT) {
			return "HKCR";
		}
		return hkey == HKEY_CURRENT_USER ? "HKCU" : "HKLM";
	}

	/** The arguments naming a value: the default value for an empty or null name. */
	private static List<String> valueArgs(String name) {
		return name == null || name.length() == 0 ? Arrays.asList("/ve") : Arrays.asList("/v", name);
	}

	/**
	 * The string value {@code name} (empty: the default value) of the key {@code path} under the
	 * root key {@code hkey}, or null when there is none or no registry.
	 */
	public static String getRegistryValue(long hkey, String path, String name) {
		if (!isWindows()) {
			return null;
		}
		List<String> cmd = new ArrayList<String>(Arrays.asList("reg", "query", root(hkey) + "\\" + path));
		cmd.addAll(valueArgs(name));
		try {
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			String value = null;
			try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
				for (String line; (line = in.readLine()) != null;) {
					// "    <name>    REG_SZ    <value>"
					String[] parts = line.trim().split(" {4}", 3);
					if (value == null && parts.length == 3 && parts[1].startsWith("REG_")) {
						value = parts[2];
					}
				}
			}
			return p.waitFor() == 0 ? value : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** Sets a string value; false when it could not be written or there is no registry. */
	public static boolean setRegistryValue(long hkey, String path, String name, String value) {
		List<String> cmd = new ArrayList<String>(Arrays.asList("reg", "add", root(hkey) + "\\" + path));
		cmd.addAll(valueArgs(name));
		cmd.addAll(Arrays.asList("/t", "REG_SZ", "/d", value, "/f"));
		return run(cmd);
	}

	/** Removes a value; false when it could not be removed or there is no registry. */
	public static boolean deleteRegistryValue(long hkey, String path, String name) {
		List<String> cmd = new ArrayList<String>(Arrays.asList("reg", "delete", root(hkey) + "\\" + path));
		cmd.addAll(valueArgs(name));
		cmd.add("/f");
		return run(cmd);
	}

	private static boolean run(List<String> cmd) {
		if (!isWindows()) {
			return false;
		}
		try {
			return new ProcessBuilder(cmd).redirectErrorStream(true).start().waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
