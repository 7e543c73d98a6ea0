package com.tf.io.custom;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the file object for a protocol path.
 * <p>
 * A path belongs to the registered file system whose uri + rootPath it starts with (the longest
 * such); its scheme is that registration's scheme, or else the path's own ("noslocalcache" in
 * "noslocalcache:///…"). The scheme names the classes: for scheme "nos" and each package P of
 * the "|"-separated System property "tfo.protocol.custom.pkgs" followed by
 * "com.tf.io.custom.provider", P.nos.NosFileObject, and P.nos.NosRootFileObject for the root of
 * the file system. Both take the path as their one String argument.
 */
public class CustomFileSystemManager {

	public static final String DEFAULT_PACKAGE = "com.tf.io.custom.provider";

	/**
	 * A synchronized map; iterate it only inside synchronized (infoMap), as findInfo does.
	 */
	private static final Map<String, CustomFileSystemInfo> infoMap =
		Collections.synchronizedMap(new LinkedHashMap<String, CustomFileSystemInfo>());

	/** The registrations by key (uri + rootPath), in the order they were added. */
	public static Map<String, CustomFileSystemInfo> getFileSystemInfoMap() {
		return infoMap;
	}

	/** The registration the path lies in (longest key), or null. */
	public static CustomFileSystemInfo findInfo(String path) {
		CustomFileSystemInfo found = null;
		synchronized (infoMap) {
			for (CustomFileSystemInfo info : infoMap.values()) {
				// Keys are compared without a trailing slash, so "…/u" and "…/u/" mean the same
				// place.
				String key = strip(info.getKey());
				if ((path.equals(key) || path.startsWith(key.endsWith("/") ? key : key + "/"))
						&& (found == null || key.length() > strip(found.getKey()).length())) {
					found = info;
				}
			}
		}
		return found;
	}

	/**
	 * The file object of a protocol path; null for a local path or when no class serves the
	 * scheme.
	 */
	public static File createFileObject(String path) {
		int colon = path.indexOf("://");
		if (colon < 2) {
			return null;
		}
		CustomFileSystemInfo info = findInfo(path);
		List<String> schemes = new ArrayList<String>();
		// The registration's scheme is tried before the path's own.
		if (info != null && info.getScheme() != null) {
			schemes.add(info.getScheme());
		}
		schemes.add(path.substring(0, colon));
		boolean root = isRootPath(path);
		for (String scheme : schemes) {
			Class<?> cls = findClass(scheme, root);
			if (cls != null) {
				try {
					return (File) cls.getConstructor(String.class).newInstance(path);
				} catch (InvocationTargetException e) {
					DebugLog.error(DebugCategory.WEBTOP, "CustomFileSystemManager : " + path, e.getCause());
					return null;
				} catch (ReflectiveOperationException e) {
					DebugLog.error(DebugCategory.WEBTOP, "CustomFileSystemManager : " + cls, e);
				}
			}
		}
		return null;
	}

	/**
	 * A file object for name in dir, existing or not: of dir's kind (a root's children are of
	 * its non-root class) when dir is a custom file object, else a plain File.
	 */
	public static File createChild(File dir, String name) {
		if (dir instanceof CustomFileObject && dir instanceof FileObject) {
			String cls = dir.getClass().getName();
			// A Root class stands for its non-root class here: the children of NosRootFileObject
			// are NosFileObject.
			if (cls.endsWith("RootFileObject")) {
				cls = cls.substring(0, cls.length() - "RootFileObject".length()) + "FileObject";
			}
			try {
				// Loaded through dir's class loader, so provider classes from another loader are
				// found.
				return (File) Class.forName(cls, true, dir.getClass().getClassLoader())
					.getConstructor(FileObject.class, String.class).newInstance(dir, name);
			} catch (ReflectiveOperationException e) {
				DebugLog.error(DebugCategory.WEBTOP, "CustomFileSystemManager.createChild : " + cls, e);
			}
		}
		// Also reached when reflection fails, so the child is then a plain File.
		return new File(dir, name);
	}

	/** The class serving a scheme, or null. */
	static Class<?> findClass(String scheme, boolean root) {
		// Scheme "nos" with root gives "NosRootFileObject"; only the first letter is raised, and
		// the scheme must not be empty.
		String name = Character.toUpperCase(scheme.charAt(0)) + scheme.substring(1) + (root ? "Root" : "") + "FileObject";
		String pkgs = System.getProperty("tfo.protocol.custom.pkgs", "");
		// Configured packages are tried first and the default last; empty entries from an unset
		// property are skipped.
		for (String pkg : (pkgs + "|" + DEFAULT_PACKAGE).split("\\|")) {
			if (pkg.trim().length() == 0) {
				continue;
			}
			try {
				return Class.forName(pkg.trim() + "." + scheme + "." + name, true, CustomFileSystemManager.class.getClassLoader());
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return null;
	}

	/**
	 * Sets the file's parent: none for a root, else an object of the file's own class for the
	 * parent path, or of its Root class when that path is the root of its file system.
	 */
	public static void attachParent(CustomFileObject file) {
		// A parent already set is copied into both fields and kept.
		FileObject known = file.parent != null ? file.parent : file.parentObject;
		if (known != null) {
			file.setParentObject(known);
			return;
		}
		String path = file.getAbsolutePath();
		String parentPath = getParentPath(path);
		// A root gets no parent, whether it is known by its path or by its class name.
		if (parentPath == null || isRootPath(path) || file.getClass().getSimpleName().endsWith("RootFileObject")) {
			return;
		}
		String name = file.getClass().getName();
		try {
			Class<?> cls = file.getClass();
			// A parent that is the root of its file system gets the Root class, for example
			// NosFileObject becomes NosRootFileObject.
			if (isRootPath(parentPath) && name.endsWith("FileObject")) {
				cls = Class.forName(name.substring(0, name.length() - "FileObject".length()) + "RootFileObject", true, cls.getClassLoader());
			}
			file.setParentObject((FileObject) cls.getConstructor(String.class).newInstance(parentPath));
		} catch (InvocationTargetException e) {
			DebugLog.error(DebugCategory.WEBTOP, "CustomFileSystemManager.attachParent : " + parentPath, e.getCause());
		} catch (ReflectiveOperationException e) {
			DebugLog.error(DebugCategory.WEBTOP, "CustomFileSystemManager.attachParent : " + parentPath, e);
		}
	}

	/** "scheme://host/a/b" and "scheme://host/a/b/" give "scheme://host/a/"; null at the top. */
	public static String getParentPath(String path) {
		String p = strip(path);
		int start = p.indexOf("://");
		if (start < 0) {
			return null;
		}
		int pathStart = p.indexOf('/', start + 3);
		int slash = p.lastIndexOf('/');
		// No path part, or the last slash comes before it: there is no parent.
		if (pathStart < 0 || slash < pathStart) {
			return null;
		}
		return p.substring(0, slash + 1);
	}

	/** Whether the path is the root of a registered file system, or has no path part at all. */
	public static boolean isRootPath(String path) {
		String p = strip(path);
		CustomFileSystemInfo info = findInfo(path);
		if (info != null && p.equals(strip(info.getKey()))) {
			return true;
		}
		int start = p.indexOf("://");
		return start >= 0 && p.indexOf('/', start + 3) < 0;
	}

	/** Drops one trailing slash, except the one that ends "scheme://". */
	static String strip(String path) {
		return path.endsWith("/") && !path.endsWith("://") ? path.substring(0, path.length() - 1) : path;
	}
}
