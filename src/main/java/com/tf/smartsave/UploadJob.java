package com.tf.smartsave;

/**
 * An upload of a cached file to the online folder, as the SmartSave queue sees it. States:
 * 101 cache file gone, 102 network error, 103 not writable, 104 cancelled, 105 failed,
 * 106 waiting, 107 uploading, 108 done.
 */
public interface UploadJob {

	/**
	 * One of the state codes 101 to 108 listed above.
	 */
	int getState();

	void setCancelled(boolean cancel);

	void setReleaseLock(boolean release);

	/** Gives up the destination's lock (now when done, else after the upload). */
	void discard();

	int countChunks();

	int getProgress();

	int getChunkIndex();

	boolean isPaused();
}
