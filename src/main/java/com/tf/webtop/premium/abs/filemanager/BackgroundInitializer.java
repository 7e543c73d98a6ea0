package com.tf.webtop.premium.abs.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Initializes a file manager holder on a thread of its own, so the start is not held up.
 */
public class BackgroundInitializer extends Thread {

	private final AbstractFileManagerHolder holder;

	public BackgroundInitializer(AbstractFileManagerHolder holder) {
		super("BackgroundInitializer");
		this.holder = holder;
		// Daemon, so an unfinished initialization never keeps the JVM from exiting.
		setDaemon(true);
	}

	public void run() {
		try {
			holder.initialize();
		} catch (RuntimeException e) {
			// Only runtime exceptions are logged here; errors still end the thread.
			DebugLog.error(DebugCategory.WEBTOP, "BackgroundInitializer", e);
		}
	}
}
