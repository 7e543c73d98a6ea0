package com.tf.common.i18n;

/**
 * Converts a path name as the file system reports it (decomposed on Mac) to the composed form the
 * program compares and shows.
 */
public final class PathNameConverter {

	private PathNameConverter() {
	}

	public static String convert(String path) {
		// Null gives null; apart from normalizing, the path is not changed.
		return UnicodeNormalizer.normalize(path);
	}
}
