package com.tf.common.filesystem;

/**
 * The standard folders under the name the premium classes use; {@link FileSystemManager} does the
 * work.
 */
public class SystemFolders {

	/**
	 * Holds no state; every answer comes from FileSystemManager.
	 */
	private static final SystemFolders instance = new SystemFolders();

	public static SystemFolders getInstance() {
		return instance;
	}

	public String getFolderPath(String name) {
		return FileSystemManager.getInstance().getLocation(name);
	}

	/**
	 * Same answer as getFolderPath.
	 */
	public String getPath(String name) {
		return getFolderPath(name);
	}
}
