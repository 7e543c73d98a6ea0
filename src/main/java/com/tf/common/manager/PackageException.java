package com.tf.common.manager;

/**
 * Thrown when the packages of an application cannot be resolved, e.g. when the catalogue names
 * no package for it.
 */
public class PackageException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * The message alone describes the failure; no cause is kept.
	 */
	public PackageException(String message) {
		super(message);
	}
}
