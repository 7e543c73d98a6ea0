package com.tf.smartsave;

import com.tf.io.CacheHandlerRegistry;

import java.awt.Component;

/**
 * What the user can do with one queued file: upload it again, save it elsewhere, or discard it.
 */
public class EntryActions {

	private final CacheEntry entry;

	public EntryActions(CacheEntry entry) {
		this.entry = entry;
	}

	public CacheEntry getEntry() {
		return entry;
	}

	/** Queues the upload again (a stopped one only). */
	public void retry() {
		int state = entry.getState();
		SmartSaveCache cache = (SmartSaveCache) CacheHandlerRegistry.getHandler();
		// Nothing is queued in states 106 and 107, without a registered cache, or when the cache
		// file is gone.
		if (cache != null && state != 106 && state != 107 && entry.file.exists()) {
			cache.addFile(entry.file, entry.path);
		}
	}

	/**
	 * Lets the user save the cache file under a name of their choosing; the row goes once the file
	 * has been moved.
	 *
	 * @return true when a name was chosen but the file could not be moved
	 */
	public boolean saveAs(Component parent) {
		boolean failed = SmartSaveUtil.saveAs(parent, entry.file);
		// The row goes only once the file is gone from the cache; when the choice is cancelled or
		// the move fails, it stays.
		if (!entry.file.exists()) {
			discard();
		}
		return failed;
	}

	/** Stops the upload, releases the lock, deletes the cache file and drops the row. */
	public void discard() {
		SmartSaveCache cache = (SmartSaveCache) CacheHandlerRegistry.getHandler();
		if (cache != null) {
			// The revisions are forgotten, so the same revision can be cached again.
			cache.clearTask(entry.path);
		}
		if (entry.task != null) {
			entry.task.discard();
		}
		SmartSaveUtil.deleteCacheFile(entry.file);
		// The row is registered in state 108 with no task.
		SmartSaveManager.getInstance().registerEntry(entry.file, 108, entry.path, null);
	}
}
