/*
 * Runs a SaveTaskThread's backup, autosave and shutdown-save steps in that order as one unit of
 * work.
 */
package com.tf.webtop;

class SaveTaskRunnable implements Runnable {
	final SaveTaskThread task;
	 SaveTaskRunnable(SaveTaskThread thread) {
		 task = thread;
	 }

	public void run() {
		SaveTaskThread.runBackupTask(task);
		SaveTaskThread.runAutoSaveTask(task);
		SaveTaskThread.runShutdownTask(task);
	}
}
