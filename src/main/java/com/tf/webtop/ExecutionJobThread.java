package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;
import com.tf.common.oem.OemProperties;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.util.TransactionMonitor;
import com.tf.webtop.util.WebtopThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.SwingUtilities;

/**
 * A single worker that takes launch jobs from a queue one at a time, so applications load in the
 * order they were requested.
 */
class ExecutionJobThread extends WebtopThread
{
	// ExecutionJob 을 저장하는 queue, multi-thread 에 안전한 queue 이다.
	private BlockingQueue jobQueue = new LinkedBlockingQueue();
	// startup check 가 한번 수행된 뒤에는 더 이상 수행하지 않도록 표시한다.
	private boolean notified = false;
	/**
	 * Records for each app id whether its startup checks have already run.
	 */
	private Map appLaunched = new HashMap();

	/**
	 * appID 별로 startup check 수행 여부를 기록하는 table 을 만들고
	 * thread 를 시작한다.
	 */
	ExecutionJobThread()
	{
		// make already launched table
		LaunchEntry[] entries = LaunchEntry.values();
		for (int i=0; i<entries.length; i++)
		{
			// Every known app starts as not launched.
			appLaunched.put(entries[i].getAppId(), Boolean.FALSE);
		}
		
		// starts ExecutionJobThread to run forever...
		setThreadName("Webtop ExecutionJobThread");
		// The thread starts inside the constructor, so the table must be filled before this call.
		startThread();
	}
	
	/**
	 * thread 를 종료시킬때 호출한다.
	 */
	void requestStop()
	{
		// stop job enqueue
		addJob(ApplicationLaunchTask.STOP_JOB);
	}

	/**
	 * queue에 Job을 추가한다.
	 * 
	 * @param job 추가할 job, null 이면 무시한다.
	 */
	void addJob(ApplicationLaunchTask job)
	{
		if (job == null)
			return;
		
		try
		{
			// put on an unbounded queue does not block for lack of space.
			jobQueue.put(job);
			DebugLog.info(DebugCategory.WEBTOP,"ExecutionJobThread.addJob : appID = "+job.appId);
		}
		catch (InterruptedException e)
		{
			DebugLog.warn(DebugCategory.WEBTOP,"", e);
		}
	}


	/**
	 * application을 실행한다.
	 */
	public void run()
	{
		while(true)
		{
			// queue에서 Job을 꺼낸다.
			ApplicationLaunchTask job = null;
			try
			{
				job = (ApplicationLaunchTask)jobQueue.take();
				DebugLog.info(DebugCategory.WEBTOP,"ExecutionJobThread.run : appID = "+job.appId);

				// The stop job is compared by identity; it ends the loop without running any
				// checks.
				if (job == ApplicationLaunchTask.STOP_JOB)
					return; // break thread loop.
			}
			catch (InterruptedException e)
			{
				DebugLog.warn(DebugCategory.WEBTOP,"", e);
				// An interrupted wait is logged and waiting starts again; only the stop job ends
				// the thread.
				continue;
			}
			TransactionMonitor.begin(job.appId);
			
			// Only an explicit false skips the job; a missing property runs it.
			Boolean queue = (Boolean)OemProperties.get("webtop.queuedBeforeExecuteJob", job.appId);
			// If the property is set as 'false', the job is not executed.
			if (queue == null || queue.booleanValue()) {
				// run the startup checks once.
				notifyOnce(job.appId);
				
				// load application
				ApplicationClassLoadingUnit clu =
					new ApplicationClassLoadingUnit(job.appId);
				if (!clu.addToClassPath())
				{
					// The transaction is closed here because continue skips the end call at the
					// bottom of the loop.
					TransactionMonitor.end(job.appId);

					if (SessionManager.getManager().shouldExit()) {
						// The exit is requested on the Swing event thread.
						SwingUtilities.invokeLater(new JobThreadStopTask(this));
					}
	
					continue;
				}
	
				// invoke application
				ApplicationInvokeUnit aiu = new ApplicationInvokeUnit(job);
				if (!aiu.invokeApplication()) {
					if (SessionManager.getManager().shouldExit()) {
						SwingUtilities.invokeLater(new JobThreadExitTask(this));
					}
				}
			}
			
			TransactionMonitor.end(job.appId);
		}
	}

	/**
	 * Runs the startup checks once per application.
	 * @param appName
	 */
	private void notifyOnce(String appName) {
		// In single-application mode the checks run once in total, whatever the app.
		if (notified) {
			return;
		}
    	if (EditionManager.isSingleApplicationMode()) {
    		new WebtopStartup(appName).runStartupChecks();
    		notified = true;
    		return;
    	}
    	
		// Otherwise they run once per app id; an id not in the table is treated as not yet run.
		Boolean init = (Boolean)appLaunched.get(appName);
		if(init!=null && init.booleanValue()){
			return;
		}
		new WebtopStartup(appName).runStartupChecks();
		appLaunched.put(appName, Boolean.TRUE);
	}
}
