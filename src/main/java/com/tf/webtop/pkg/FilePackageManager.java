package com.tf.webtop.pkg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ClassLoaderManager;
import com.tf.common.manager.PackageDescriptor;
import com.tf.common.manager.PackageException;
import com.tf.common.manager.PackageRegistry;
import com.tf.webtop.launcher.LauncherClassLoader;
import com.tf.webtop.util.UrlUtils;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;

/**
 * The package manager of a local ({@code file:}) code base: every application is ready at once;
 * the local package jars the catalogue lists for it (if any) are added to the launcher class
 * loader, and its classes come from them or from the class path.
 */
public class FilePackageManager extends ClassLoaderManager {

	/**
	 * Created on the first added path; null until then.
	 */
	private LauncherClassLoader classLoader = null;

	public FilePackageManager() {
	}

	/**
	 * Add the given local file or directory to the launcher class loader.
	 * Throws an IOException if it does not exist.
	 */
	@Override
	public void addClassPath(String strClassPath) throws IOException {
		// Made absolute so a relative path resolves against the current working directory at the
		// time it is added.
		File jarFile = new File(strClassPath).getAbsoluteFile();
		if (!jarFile.exists()) {
			throw new IOException("file not exists:" + strClassPath);
		}
		if (classLoader == null) {
			classLoader = new LauncherClassLoader();
		}
		classLoader.addFile(jarFile);
	}

	/**
	 * Load a class from the packages added so far, or from the class path before any was added.
	 */
	@Override
	public Class loadPackageClass(String className) throws ClassNotFoundException {
		// Before any path is added, Class.forName loads through this class's own loader.
		return classLoader != null ? classLoader.loadClass(className) : Class.forName(className);
	}

	@Override
	public boolean isApplicationReady(String appId) throws MalformedURLException, PackageException {
		// A null id is an error; any other id is ready, even one the catalogue lacks.
		if (appId == null) {
			throw new PackageException("Application ID is null, illegal.");
		}
		return true;
	}

	/**
	 * Adds the local packages the catalogue lists for the application; packages that are not
	 * local files or not there are left to the class path.
	 */
	@Override
	public boolean installApplication(String appId) throws MalformedURLException, PackageException, IOException {
		if (!isApplicationReady(appId)) {
			return false;
		}
		PackageRegistry registry = PackageRegistry.getInstance();
		PackageDescriptor descriptor = registry.getPackageDescriptor(appId);
		String baseUrl = registry.getBaseUrl();
		// A missing descriptor adds nothing and still reports success.
		for (int i = 0; descriptor != null && i < descriptor.getPackageCount(); i++) {
			String name = descriptor.getPackage(i);
			String url = name.indexOf(':') > 1 ? name : (name.startsWith("/") ? "file:" + name : baseUrl + name);
			// URLs other than file: give no file and fall back to the class path.
			File file = url.startsWith("file:") ? new File(UrlUtils.toFilePath(url)) : null;
			if (file != null && file.exists()) {
				// Can still throw IOException if the file is gone by the time addClassPath checks
				// it.
				addClassPath(file.getPath());
			} else {
				DebugLog.info(DebugCategory.WEBTOP, "FilePackageManager : " + appId + " package " + name + " not local, class path used");
			}
		}
		return true;
	}
}
