package com.tf.io.custom;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What the online file objects last learned from their servers, by URL (without a trailing
 * slash). Lock the map while iterating it.
 */
public class ServerCache {

	private static final Map<String, Object> servers = Collections.synchronizedMap(new HashMap<String, Object>());

	public static Map<String, Object> getServers() {
		// The live map; iterate it inside synchronized (getServers()) or a concurrent change may
		// throw ConcurrentModificationException.
		return servers;
	}
}
