package com.tf.common.filesystem;

import java.io.File;

/**
 * Answers where the user's standard folders are: "DESKTOP" ({@code <home>/Desktop}), "DOCS"
 * ({@code <home>/Documents}); any other name answers the home folder itself.
 */
public class FileSystemManager {

	private static final FileSystemManager instance = new FileSystemManager();

	public static FileSystemManager getInstance() {
		return instance;
	}

	public String getLocation(String name) {
		// Read on each call. With a home of /home/u, "DESKTOP" gives /home/u/Desktop; whether the
		// folder exists is not checked.
		String home = System.getProperty("user.home");
		// Names are case-sensitive: "desktop" answers the home folder.
		if ("DESKTOP".equals(name)) {
			return new File(home, "Desktop").getPath();
		} else if ("DOCS".equals(name)) {
			return new File(home, "Documents").getPath();
		}
		return home;
	}
}
