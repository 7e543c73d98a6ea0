package com.tf.io.custom;

import java.util.Map;

/**
 * The registered custom file systems (see {@link CustomFileSystemManager#getFileSystemInfoMap}).
 */
public class CustomFileSystemRegistry {

	public static Map<String, CustomFileSystemInfo> getInfoMap() {
		// The same live map, not a copy; lock it while iterating.
		return CustomFileSystemManager.getFileSystemInfoMap();
	}
}
