package com.tf.webtop.util;

import java.util.HashMap;
import java.util.Map;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Times named transactions (application launches) and logs how long each took.
 */
public final class TransactionMonitor {

	private static final Map<String, Long> started = new HashMap<String, Long>();

	private TransactionMonitor() {
	}

	public static synchronized void begin(String name) {
		// A second begin with the same name restarts the clock; names are not nested.
		started.put(name, Long.valueOf(System.nanoTime()));
		DebugLog.info(DebugCategory.WEBTOP, "TransactionMonitor.begin : " + name);
	}

	/** Logs the time since begin; an end without a begin is ignored. */
	public static synchronized void end(String name) {
		Long t = started.remove(name);
		if (t != null) {
			// Whole milliseconds, truncated: 2499999 ns logs as 2 ms.
			DebugLog.info(DebugCategory.WEBTOP, "TransactionMonitor.end : " + name + " - "
					+ (System.nanoTime() - t.longValue()) / 1000000L + " ms");
		}
	}
}
