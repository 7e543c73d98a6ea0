package com.tf.smartsave;

import com.tf.io.CacheHandler;
import com.tf.io.CacheHandlerRegistry;

/**
 * Run once the SmartSave cache is registered: empties the cache store and prunes its folders when
 * SmartSave is enabled.
 */
public class CleanupTask implements Runnable {

	public void run() {
		CacheHandler handler = CacheHandlerRegistry.getHandler();
		// When the handler is null or of another kind, nothing is done.
		if (handler instanceof SmartSaveCache) {
			((SmartSaveCache) handler).cleanupIfEnabled();
		}
	}
}
