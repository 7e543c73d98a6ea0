package com.tf.common.util;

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
