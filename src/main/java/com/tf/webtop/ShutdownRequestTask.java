package com.tf.webtop;

/**
 * Requests the application exit.
 */
class ShutdownRequestTask implements Runnable
{
	final WebtopQueuedApplicationManager thread;
	
	ShutdownRequestTask(final WebtopQueuedApplicationManager thread) {
		this.thread = thread;
	}
	
	public void run()
	{
		ThinkfreeOffice.requestExit();
	}	
}
