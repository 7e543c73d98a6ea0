package com.tf.io.custom;

/**
 * A file object backed by a file on this machine.
 */
public interface LocalPathSupport {

	/**
	 * XFUtil writes objects that have this path directly, never through the cache.
	 */
	String getLocalFilePath();
}
