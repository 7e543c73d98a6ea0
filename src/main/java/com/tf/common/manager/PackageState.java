package com.tf.common.manager;

/**
 * What is known of one installed package: the release it was checked against, the value stored
 * for it, its state (0 ok or no information, 1 size mismatch or download in progress, 2 checksum
 * mismatch) and when the state was taken.
 */
public class PackageState {

	private final ReleaseInfo releaseInfo;
	private final long size;
	/**
	 * Only the state can change after construction.
	 */
	private int state;
	private final long remoteSize;
	private final long placeholderSize;
	private final long timestamp;

	public PackageState(ReleaseInfo releaseInfo, long size, int state, long remoteSize, long placeholderSize) {
		// Stamped now; the package-private constructor lets parse restore a stored timestamp.
		this(releaseInfo, size, state, remoteSize, placeholderSize, System.currentTimeMillis());
	}

	PackageState(ReleaseInfo releaseInfo, long size, int state, long remoteSize, long placeholderSize, long timestamp) {
		this.releaseInfo = releaseInfo;
		this.size = size;
		this.state = state;
		this.remoteSize = remoteSize;
		this.placeholderSize = placeholderSize;
		this.timestamp = timestamp;
	}

	public ReleaseInfo getReleaseInfo() {
		return releaseInfo;
	}

	public long getSize() {
		return size;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * The stored form: release (empty when unknown), size, state, remote size, placeholder size,
	 * timestamp.
	 */
	String format() {
		// A null release is written as an empty field, which parse reads back as null. Example:
		// "12,20480,0,20480,0,<millis>".
		return (releaseInfo == null ? "" : releaseInfo.toString()) + "," + size + "," + state + ","
				+ remoteSize + "," + placeholderSize + "," + timestamp;
	}

	static PackageState parse(String text) {
		// Limit -1 keeps trailing empty fields, so the count check sees every field. Anything
		// other than six numeric fields gives null instead of throwing.
		String[] f = text.split(",", -1);
		if (f.length != 6) {
			return null;
		}
		try {
			ReleaseInfo info = f[0].length() == 0 ? null : new ReleaseInfo(Long.parseLong(f[0]));
			return new PackageState(info, Long.parseLong(f[1]), Integer.parseInt(f[2]),
					Long.parseLong(f[3]), Long.parseLong(f[4]), Long.parseLong(f[5]));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
