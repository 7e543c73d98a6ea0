package com.tf.io.custom;

/**
 * A file object whose lock is known to its server by a token.
 */
public interface LockTokenSupport {

	/** The token of the lock held on this file, or null. */
	String getLockToken();
}
