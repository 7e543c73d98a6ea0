/*
 * Checks Win32AdminWorker.runTasks: it gives 0 when every task returns 0, otherwise the first
 * non-zero result, and a thrown exception counts as 1.
 */
package com.tf.webtop.uac;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * The dispatch of the elevated tasks.
 */
public class Win32AdminWorkerTest {

	@Test
	public void tasksRunInOrderAndTheFirstFailureIsTheAnswer() {
		final AtomicInteger runs = new AtomicInteger();
		Callable<Integer> ok = () -> { runs.incrementAndGet(); return 0; };
		Callable<Integer> fails = () -> { runs.incrementAndGet(); return 3; };
		Callable<Integer> throwsUp = () -> { runs.incrementAndGet(); throw new IllegalStateException("x"); };
		assertEquals(0, Win32AdminWorker.runTasks(Arrays.asList(ok, ok)));
		assertEquals(3, Win32AdminWorker.runTasks(Arrays.asList(ok, fails, throwsUp)));
		assertEquals(1, Win32AdminWorker.runTasks(Arrays.asList(throwsUp, fails)));
		// 7 = 2 + 3 + 2, so every task runs even after an earlier one failed or threw.
		assertEquals(7, runs.get());
	}
}
