/*
 * Stand-in for the trial checker of platform id -2, which can't be had. It never finds a valid
 * trial.
 */
package com.tf.webtop.license.vendor;

public class TrialChecker {

	private TrialChecker() {
	}

	public static boolean isValid() {
		return false;
	}
}
