package com.tf.webtop.util;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The launch worker outlives a failing job (a bad launch must not stop all later launches).
 */
public class WebtopThreadTest {

	@Test
	public void workerLoopIsEnteredAgainAfterAFailure() throws Exception {
		final CountDownLatch done = new CountDownLatch(2);
		new WebtopThread() {
			public void run() {
				done.countDown();
				// The first call throws after counting down; the latch reaches 0 only if the
				// worker calls run again.
				if (done.getCount() == 1)
					throw new IllegalArgumentException("bad job");
			}
			{
				setThreadName("test worker");
				startThread();
			}
		};
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}
}
