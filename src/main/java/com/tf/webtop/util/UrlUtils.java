package com.tf.webtop.util;

import com.tf.common.manager.PackageRegistry;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Turns package URLs into local paths.
 */
public final class UrlUtils {

	private UrlUtils() {
	}

	/**
	 * The path a package is kept under in the package directory: its URL relative to the
	 * catalogue's base URL ("http://host/pkgs/sub/a.jar" under "http://host/pkgs/" gives
	 * "sub/a.jar"), else the URL's path ("http://other/x/b.jar" gives "x/b.jar"); decoded, with
	 * the platform's separator.
	 */
	public static String toRelativePath(URL url) {
		String path = url.toExternalForm();
		String base = PackageRegistry.getInstance().getBaseUrl();
		// A plain text prefix match on the external form; otherwise only the URL's path is kept,
		// without host or query.
		if (base != null && path.startsWith(base)) {
			path = path.substring(base.length());
		} else {
			path = url.getPath();
		}
		// Strips every leading slash, so "//a.jar" gives "a.jar" and the result never starts with
		// one.
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return decode(path).replace('/', File.separatorChar);
	}

	/**
	 * The local path of a {@code file:} URL: "file:/dir/", "file:///dir/" and "file://host/dir/"
	 * all give "/dir/"; "file:/C:/dir/" gives "C:/dir/".
	 */
	public static String toFilePath(String fileUrl) {
		String path;
		try {
			path = decode(new URL(fileUrl).getPath());
		} catch (MalformedURLException e) {
			// For a string the URL parser refuses, everything after the first five characters is
			// kept, undecoded.
			path = fileUrl.substring("file:".length());
		}
		// Only a "/X:" start loses its slash; paths of two characters or fewer stay as they are.
		if (path.length() > 2 && path.charAt(0) == '/' && path.charAt(2) == ':') {
			path = path.substring(1);
		}
		return path;
	}

	private static String decode(String path) {
		// A literal "+" would otherwise decode to a space: "a+b%20c" gives "a+b c".
		return URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
