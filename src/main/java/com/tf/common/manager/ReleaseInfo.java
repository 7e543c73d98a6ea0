package com.tf.common.manager;

/**
 * The release a package belongs to, as the package catalogue gives it.
 */
public class ReleaseInfo {

	private final long releaseNumber;

	public ReleaseInfo(long releaseNumber) {
		this.releaseNumber = releaseNumber;
	}

	public long getReleaseNumber() {
		return releaseNumber;
	}

	/**
	 * True when the other info is of the same release.
	 */
	public boolean matches(ReleaseInfo other) {
		// Only the number counts, and null never matches. equals is not overridden, so compare
		// with this method.
		return other != null && other.releaseNumber == releaseNumber;
	}

	@Override
	public String toString() {
		return String.valueOf(releaseNumber);
	}
}
