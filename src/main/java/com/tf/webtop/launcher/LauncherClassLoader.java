package com.tf.webtop.launcher;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The class loader of the application packages: a jar or class folder is added with
 * {@link #addFile(File)}; classes not in them come from the system class path.
 */
public class LauncherClassLoader extends URLClassLoader {

	public LauncherClassLoader() {
		// The parent is the system loader and is asked first, so class-path classes win over the
		// same names in added files.
		super(new URL[0], ClassLoader.getSystemClassLoader());
	}

	public void addFile(File file) throws MalformedURLException {
		// Goes through toURI so an existing directory gets its trailing slash and is read as a
		// class folder.
		addURL(file.toURI().toURL());
	}
}
