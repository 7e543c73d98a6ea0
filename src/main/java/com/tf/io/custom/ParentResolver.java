package com.tf.io.custom;

/**
 * Sets a file object's parent (see {@link CustomFileSystemManager#attachParent}).
 */
public class ParentResolver {

	public static void resolveParent(CustomFileObject file) {
		// Same as attachParent; the parent ends up in both parent fields.
		CustomFileSystemManager.attachParent(file);
	}
}
