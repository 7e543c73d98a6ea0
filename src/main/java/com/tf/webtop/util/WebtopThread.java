package com.tf.webtop.util;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * A worker whose {@link #run()} loop lives on its own thread. When run() throws, the failure is
 * logged and run() is entered again, so the worker never dies; it ends when run() returns.
 */
public abstract class WebtopThread implements Runnable {

	private String name = "WebtopThread";
	private Thread thread;

	protected void setThreadName(String name) {
		this.name = name;
		if (thread != null) {
			thread.setName(name);
		}
	}

	/**
	 * A second call does nothing: at most one thread per worker.
	 */
	protected synchronized void startThread() {
		if (thread != null) {
			return;
		}
		thread = new Thread(new Runnable() {
			public void run() {
				// A throw re-enters run() at once, with no pause; a run() that always throws loops
				// for ever, logging each time.
				while (true) {
					try {
						WebtopThread.this.run();
						return;
					} catch (Throwable t) {
						DebugLog.error(DebugCategory.WEBTOP, name + " : job failed, continuing", t);
					}
				}
			}
		}, name);
		thread.start();
	}
}
