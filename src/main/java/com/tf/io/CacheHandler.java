package com.tf.io;

/**
 * Takes saves meant for the online folder into a local cache, from which they are uploaded
 * (SmartSave).
 */
public interface CacheHandler {

	/** Called once when the handler is registered. */
	void initialize();

	/**
	 * Writes the document into the cache and queues its upload to destFilePath.
	 *
	 * @param rev the save's revision (a decimal number)
	 * @return true when the document is saved (cached now, or already)
	 */
	boolean saveCachedFile(SaveSource source, String destFilePath, String rev);
}
