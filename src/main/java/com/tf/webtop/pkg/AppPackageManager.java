/*
 * Maps an application id to the package files it needs, checks that each one is present and
 * verified, and adds their local paths to a launcher class loader. resolvePackageUrls turns the
 * registry's package names into PackageFile URLs and caches the list per id, and
 * isApplicationReady, getRemotePackages and installApplication all start from that list.
 * installApplication extends the class path only after isApplicationReady has returned true, and
 * loadPackageClass then finds classes through the loader that addClassPath set up. Before the
 * webtop has started, any non-null id counts as ready and class loading tries the system class
 * path first.
 */
package com.tf.webtop.pkg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ClassLoaderManager;
import com.tf.common.manager.PackageDescriptor;
import com.tf.common.manager.PackageException;
import com.tf.common.manager.PackageRegistry;
import com.tf.common.manager.PackageStateStore;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.launcher.LauncherClassLoader;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Webtop application package manager
 * 
 */
public class AppPackageManager extends ClassLoaderManager {

	/**
	 * Resolved PackageFile lists keyed by application id; filled on the first lookup of an id and
	 * reused on every later call.
	 */
	private Hashtable packagesById = new Hashtable(10);

	/**
	 * Set by the first addClassPath call; while it is still null, loadPackageClass falls back to
	 * Class.forName.
	 */
	private LauncherClassLoader classLoader = null;

	public AppPackageManager() {

	}

	/**
	 * Add the given local file or directory to the launcher class loader.
	 * Throws an IOException if it does not exist.
	 */
	@Override
	public void addClassPath(String strClassPath) throws IOException {
		String fullPath = new File(strClassPath).getAbsolutePath();
		
		File jarFile = new File(fullPath);
		
		if (!jarFile.exists()) {
			throw new IOException("file not exists:"+strClassPath);
		}
		
		// Reuses the loader that loaded this class when it is already a LauncherClassLoader, so
		// added files reach that loader; otherwise a separate one is created.
		if (classLoader == null) {
			ClassLoader cl = getClass().getClassLoader();
			if (cl instanceof LauncherClassLoader) {
				classLoader = (LauncherClassLoader) cl;
			} else {
				classLoader = new LauncherClassLoader();
			}			
		}
		
		classLoader.addFile(jarFile);
	}

	/**
	 * Load a class by name. Until the webtop has started, the system class
	 * path is searched first.
	 */
	@Override
	public Class loadPackageClass(String className) throws ClassNotFoundException {
		if (!WebtopConfig.getInstance().isStarted()) {
			try {
				DebugLog.debug(DebugCategory.WEBTOP, "SimplifiedPackageManager.getClass : Search system class path first");
				return Class.forName(className);	
			} catch (Exception e) {
				// A failed system lookup is only logged, so the search goes on to the launcher
				// loader below.
				DebugLog.error(DebugCategory.WEBTOP, "", e);
			}
		}
		return classLoader != null ? classLoader.loadClass(className) : Class.forName(className);
	}


	/**
	 * Check for a change in the registry of remote packages and return true if
	 * the specified application is ready to be loaded.
	 */
	@Override
	public boolean isApplicationReady(String appId) throws MalformedURLException, PackageException {
		if (appId == null) {
			throw new PackageException("Application ID is null, illegal.");
		}
		
		if (!WebtopConfig.getInstance().isStarted()) {
			return true;
		}
		
		// An id already marked installed skips package verification entirely.
		if (PackageStateStore.getInstance().isInstalled(appId)) {
			return true;
		}

		// Get all packages associated with this application.
		Vector packages = resolvePackageUrls(appId);

		PackageFile info = null;

		// Check whether any package in the application is not ready to use.
		for (int i = 0; i < packages.size(); i++) {
			info = ((PackageFile) packages.elementAt(i));

			// verify may write package state as a side effect; the first package that is not ready
			// ends the check, and the id is not marked installed.
			if (!info.verify()) {
				DebugLog.warn(DebugCategory.WEBTOP, "AppPackageManager : " + appId + " package not ready " + info);
				return false;
			}
		}
		
		// application is ready.
		PackageStateStore.getInstance().markInstalled(appId);
		
		return true;
	}

	public Vector getRemotePackages(String appId) throws MalformedURLException, PackageException {
		if (appId == null) {
			throw new PackageException("Application ID is null, illegal.");
		}
		
		// has installed
		if (PackageStateStore.getInstance().isInstalled(appId)) {
			// Returns null rather than an empty list for an installed id, so callers must handle
			// both.
			return null;
		}
		
		Vector packages = resolvePackageUrls(appId);
		Vector remotePackages = new Vector(packages.size());
		
		PackageFile info = null;
        for (int i = 0; i < packages.size(); i++) {
            info = ((PackageFile) packages.elementAt(i));
            // Keeps only packages that fail verification and are not served by a file: URL, that
            // is, those that would still have to be fetched.
            if (!info.verify() && !info.getUrl().getProtocol().equals("file")) {
                remotePackages.add(info);
            }
        }
		
		return remotePackages;
	}

	@Override
	public boolean installApplication(String appId) throws MalformedURLException, PackageException, IOException {
        if (!isApplicationReady(appId)) {
            return false;
        }

        // Get all packages associated with this application.
        Vector packages = resolvePackageUrls(appId);
        
        // Add the packages to the class path.
        String filePath = null;
        for (int i = 0; i < packages.size(); i++) {
            filePath = ((PackageFile) packages.elementAt(i)).getFilePath();
            // Each local path must exist, otherwise addClassPath throws IOException and the
            // remaining packages are not added.
            addClassPath(filePath);
        }
	    
        return true;
	}


	private Vector resolvePackageUrls(String appId) throws MalformedURLException, PackageException {
		if (appId == null) {
			throw new PackageException("Application ID is null, illegal.");
		}
		PackageDescriptor descriptor = null;
		
		if (packagesById.containsKey(appId)) {
			return (Vector) packagesById.get(appId);
		}
		
		descriptor = getPackageInfo(appId);
		int packageCount = descriptor.getPackageCount();

		// Resolve fully qualified URL for each package name.
		String baseUrl = PackageRegistry.getInstance().getBaseUrl();

		Vector packages = new Vector(packageCount);

		String url = null;
		for (int i = 0; i < packageCount; i++) {
			url = descriptor.getPackage(i);
			if (url.indexOf("http://") == 0 || url.indexOf("ftp://") == 0) {
				packages.add(PackageFile.forUrl(new URL(url)));
			} else {
				if (url.startsWith("/")) {
					try {
						String host = InetAddress.getLocalHost().getHostAddress();
						packages.add(PackageFile.forUrl(new URL("http://" + host + url)));
					} catch (UnknownHostException e) {
						// Rethrown as MalformedURLException so callers deal with a single URL
						// failure type.
						throw new MalformedURLException(e.getMessage());
					}
				} else {
					packages.add(PackageFile.forUrl(new URL(baseUrl + url)));
				}
			}
		}
		packagesById.put(appId, packages);
		return packages;
	}

	private PackageDescriptor getPackageInfo(String app) throws PackageException {
		PackageDescriptor descriptor = PackageRegistry.getInstance().getPackageDescriptor(app);
		
		// A missing descriptor and one with zero packages are both rejected, so resolvePackageUrls
		// never returns an empty list.
		if (descriptor == null || descriptor.getPackageCount() <= 0) {
			throw new PackageException("Package Not Specified for " + app);
		}
		return descriptor;
	}

}
