package com.tf.io;

/**
 * Holds the one cache handler (FileCacheRegistry registers it under its own name).
 */
public class CacheHandlerRegistry {

	/**
	 * Volatile, so a handler set on one thread is seen by the others.
	 */
	private static volatile CacheHandler handler;

	/** The registered handler, or null. */
	public static CacheHandler getHandler() {
		return handler;
	}

	public static void setHandler(CacheHandler cacheHandler) {
		handler = cacheHandler;
	}
}
