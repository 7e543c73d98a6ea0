package com.tf.common.manager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * The package catalogue: a properties file {@value #CATALOGUE} at the code base
 * ({@link AppEnvironment#getCodeBase()}), read once per code base:
 * <pre>
 * base.url=http://host/pkgs/        (optional; default: the code base)
 * release=12                        (the release number)
 * package.write.jar=20480,123456789 (per package file: length, Adler32 checksum)
 * app.WRITE=write.jar,common.jar    (per application id: its packages)
 * </pre>
 * Without a catalogue the registry knows no package.
 */
public class PackageRegistry {

	public static final String CATALOGUE = "packages.properties";

	private static PackageRegistry instance;

	private final String codeBase;

	private final Properties catalogue = new Properties();

	private PackageRegistry(String codeBase) {
		this.codeBase = codeBase;
		// Without a code base the catalogue stays empty, so every lookup gives -1 or null.
		if (codeBase == null) {
			return;
		}
		try (InputStream in = new URL(withSlash(codeBase) + CATALOGUE).openStream()) {
			catalogue.load(in);
		} catch (IOException e) {
			// A missing or unreadable catalogue is only logged, and the registry then knows no
			// package.
			DebugLog.info(DebugCategory.WEBTOP, "PackageRegistry : no package catalogue at " + codeBase + " (" + e + ")");
		}
	}

	public static synchronized PackageRegistry getInstance() {
		String codeBase = AppEnvironment.getInstance().getCodeBase();
		// Rebuilt whenever the code base changes, including to or from null, so a new code base
		// rereads its catalogue.
		if (instance == null || (codeBase == null ? instance.codeBase != null : !codeBase.equals(instance.codeBase))) {
			instance = new PackageRegistry(codeBase);
		}
		return instance;
	}

	private static String withSlash(String url) {
		return url.endsWith("/") ? url : url + "/";
	}

	/** The URL package names are relative to, ending with "/"; null without a code base. */
	public String getBaseUrl() {
		// base.url wins over the code base, and trimming allows stray spaces in the file.
		String base = catalogue.getProperty("base.url", codeBase);
		return base == null ? null : withSlash(base.trim());
	}

	/** The release number of the catalogue, -1 when it gives none. */
	public long getReleaseNumber() {
		return parse(catalogue.getProperty("release"));
	}

	/** The length of a package file, -1 when unknown. */
	public long getPackageLength(String fileName) {
		return field(fileName, 0);
	}

	/** The Adler32 checksum of a package file, -1 when unknown. */
	public long getPackageChecksum(String fileName) {
		return field(fileName, 1);
	}

	/** The release of a package file, null when the catalogue does not list it. */
	public ReleaseInfo getReleaseInfo(String fileName) {
		// Every listed package belongs to the catalogue's one release, which is -1 when it gives
		// none.
		return fileName != null && catalogue.containsKey("package." + fileName) ? new ReleaseInfo(getReleaseNumber()) : null;
	}

	/** The packages of an application, null when the catalogue names none. */
	public PackageDescriptor getPackageDescriptor(String appId) {
		String value = appId == null ? null : catalogue.getProperty("app." + appId);
		if (value == null) {
			return null;
		}
		List<String> names = new ArrayList<String>();
		// Empty names from "a,,b" or a trailing comma are dropped, so an entry of only commas
		// gives an empty descriptor, not null.
		for (String name : value.split(",")) {
			if (name.trim().length() > 0) {
				names.add(name.trim());
			}
		}
		return new PackageDescriptor(names.toArray(new String[names.size()]));
	}

	private long field(String fileName, int index) {
		String value = fileName == null ? null : catalogue.getProperty("package." + fileName);
		String[] fields = value == null ? new String[0] : value.split(",");
		// Example: "20480,123456789" gives length 20480 at index 0 and checksum 123456789 at index
		// 1. A missing or non-numeric field gives -1.
		return index < fields.length ? parse(fields[index]) : -1;
	}

	private static long parse(String text) {
		try {
			return text == null ? -1 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
