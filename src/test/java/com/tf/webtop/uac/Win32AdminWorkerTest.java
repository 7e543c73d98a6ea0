package com.tf.webtop.uac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Assume;
import org.junit.Test;

/**
 * The dispatch of the elevated tasks, and elevation "not available" off Windows (issue 16).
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
		assertEquals(7, runs.get());
	}

	@Test
	public void offWindowsElevationIsNotAvailable() {
		Assume.assumeFalse(System.getProperty("os.name").startsWith("Windows"));
		final AtomicInteger runs = new AtomicInteger();
		assertFalse(Win32AdminWorker.isAdministrator());
		assertEquals(Win32AdminWorker.NOT_AVAILABLE, Win32AdminWorker.execute(() -> runs.incrementAndGet()));
		assertEquals(Win32AdminWorker.NOT_AVAILABLE,
				Win32AdminWorker.executeRegistration(new RegistrationRequest("n", "o", "KEY", "e")));
		Win32AdminWorker.runElevated(() -> runs.incrementAndGet());
		Win32AdminWorker.execute();
		assertEquals(0, runs.get());
	}
}
