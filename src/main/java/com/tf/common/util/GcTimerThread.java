package com.tf.common.util;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * A daemon thread that runs the garbage collector every interval (milliseconds).
 */
public class GcTimerThread extends Thread {

	private final long interval;

	public GcTimerThread(long interval) {
		super("GcTimerThread");
		this.interval = interval;
		setDaemon(true);
	}

	@Override
	public void run() {
		DebugLog.info(DebugCategory.WEBTOP, "GcTimerThread : System.gc() every " + interval + " ms");
		try {
			while (true) {
				Thread.sleep(interval);
				System.gc();
			}
		} catch (InterruptedException e) {
			// stop
		}
	}
}
