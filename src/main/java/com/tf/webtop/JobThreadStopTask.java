package com.tf.webtop;

/**
 * Requests the application exit when loading of an application failed.
 */
class JobThreadStopTask implements Runnable
{
	final ExecutionJobThread thread;
	
	JobThreadStopTask(final ExecutionJobThread thread) {
		this.thread = thread;
	}
	
	public void run()
	{
		ThinkfreeOffice.requestExit();
	}
}
