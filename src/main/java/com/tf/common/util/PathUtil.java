package com.tf.common.util;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;

/**
 * Path string checks.
 */
public final class PathUtil {

	private PathUtil() {
	}

	/**
	 * True for a non-blank path the file system accepts (on Windows, no {@code <>"|?*} in names).
	 */
	public static boolean isValidPath(String path) {
		if (path == null || path.trim().length() == 0 || path.indexOf('\0') >= 0) {
			return false;
		}
		if (File.separatorChar == '\\' && path.matches(".*[<>\"|?*].*")) {
			return false;
		}
		try {
			Paths.get(path);
			return true;
		} catch (InvalidPathException e) {
			return false;
		}
	}
}
