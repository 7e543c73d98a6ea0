package com.tf.common.manager;

/**
 * The packages an application is loaded from, in class-path order. Each name is an absolute
 * http/ftp URL, a "/path" on this host or a name relative to the catalogue's base URL.
 */
public class PackageDescriptor {

	private final String[] packages;

	public PackageDescriptor(String[] packages) {
		// The array is kept as given, not copied, and it must not be null.
		this.packages = packages;
	}

	public int getPackageCount() {
		return packages.length;
	}

	public String getPackage(int index) {
		return packages[index];
	}
}
