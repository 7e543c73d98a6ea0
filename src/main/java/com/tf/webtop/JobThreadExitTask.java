package com.tf.webtop;

/**
 * Requests the application exit when invoking of an application failed.
 */
class JobThreadExitTask implements Runnable
{
	final ExecutionJobThread thread;
	
	JobThreadExitTask(final ExecutionJobThread thread) {
		this.thread = thread;
	}
	
	public void run()
	{
		ThinkfreeOffice.requestExit();
	}
}
