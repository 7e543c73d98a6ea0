/*
 * Runnable whose run asks ThinkfreeOffice to exit; it holds a queued application manager
 * reference.
 */
package com.tf.webtop;

class ShutdownRequestTask implements Runnable
{
	final WebtopQueuedApplicationManager manager;
	
	ShutdownRequestTask(final WebtopQueuedApplicationManager manager) {
		this.manager = manager;
	}
	
	public void run()
	{
		ThinkfreeOffice.requestExit();
	}	
}
