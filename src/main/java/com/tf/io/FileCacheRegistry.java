package com.tf.io;

/**
 * Registers the cache handler; the registry itself is CacheHandlerRegistry.
 */
public class FileCacheRegistry {

	public static void register(CacheHandler handler) {
		// Set before initialize, so getHandler already returns it while initialize runs.
		CacheHandlerRegistry.setHandler(handler);
		handler.initialize();
	}
}
