package com.tf.common.manager;

import java.io.File;

/**
 * The program's directories. All live under the System property {@code tfo.home}, or under
 * {@code ${user.home}/.office} when it is unset; each directory is created when first asked for.
 */
public class SystemEnv {

	private static final SystemEnv current = new SystemEnv();

	protected SystemEnv() {
	}

	public static SystemEnv getCurrent() {
		return current;
	}

	private static String base() {
		// Read on every call, so a changed property moves all directories at once.
		String home = System.getProperty("tfo.home");
		// An empty tfo.home counts as unset.
		if (home == null || home.length() == 0) {
			home = System.getProperty("user.home") + File.separator + ".office";
		}
		return home;
	}

	private static String dir(String path) {
		File f = new File(path);
		if (!f.isDirectory()) {
			// The path is returned whether or not it could be created.
			f.mkdirs();
		}
		return f.getPath();
	}

	/**
	 * Home, install and licence directories are all the base directory itself.
	 */
	public String getHomeDirectory() {
		return dir(base());
	}

	public String getInstallDirectory() {
		return dir(base());
	}

	/** The directory of the licence file. */
	public String h() {
		return dir(base());
	}

	public String getUserDirectory() {
		return dir(base() + File.separator + "user");
	}

	public String getTempDir() {
		return dir(base() + File.separator + "temp");
	}

	public String getLogDir() {
		return dir(base() + File.separator + "log");
	}

	public String getDataPath() {
		return dir(base() + File.separator + "data");
	}

	public String getPackageDirectory() {
		return dir(base() + File.separator + "packages");
	}

	/**
	 * @return {@code <home>/config.properties} when that file exists, else null
	 */
	public String getConfigPath() {
		// Never created; null tells the caller there is no config file.
		File f = new File(base(), "config.properties");
		return f.isFile() ? f.getPath() : null;
	}
}
