/*
 * Runs the update-schedule cases in a second JVM through JUnit's console runner, then checks from
 * the parent that the child exited with 0 and reported six passing tests. The nested InChild class
 * holds the cases. Before each case it deletes the marker folders and resets the offline and
 * updater flags. Each case then creates marker folders of a chosen age and asks the config whether
 * an update check is due.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.webtop.pref.PrefMode;

/**
 * The update-check schedule: the PrefMode marker folders under tfo.home/.update and
 * WebtopConfig.shouldCheckUpdate. The settings keep their paths from the first tfo.home they see,
 * so the cases run in a child JVM with a home of their own.
 */
public class UpdateScheduleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void scheduleRules() throws Exception {
		File home = tmp.newFolder("home");
		File log = new File(home, "junit.log");
		// tfo.home and user.home both point at the fresh home and the updater is on from the
		// child's start; output and errors share one log file.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Dtfo.home=" + home, "-Duser.home=" + home,
				"-Dtfo.updater.enabled=true", "org.junit.runner.JUnitCore", InChild.class.getName())
				.redirectErrorStream(true).redirectOutput(log).start();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		String out = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
		assertEquals(out, 0, p.exitValue());
		// The count must equal the number of cases in InChild, so a case that does not run also
		// fails here.
		assertTrue(out, out.contains("OK (6 tests)"));
	}

	/** Runs in the child JVM. */
	public static class InChild {
		/**
		 * Milliseconds in a day, as a long so ages in days multiply without int overflow.
		 */
		static final long DAY = 24 * 60 * 60 * 1000L;
		final File dir = new File(System.getProperty("tfo.home"), ".update");
		final WebtopConfig config = WebtopConfig.getInstance();

		@Before
		public void clear() {
			// Resets all five marker names so each case starts with no mode chosen.
			for (String f : new String[] { ".reboot", ".startup", ".week", ".month", ".disabled" })
				new File(dir, f).delete();
			config.setOffline(false);
			System.setProperty("tfo.updater.enabled", "true");
		}

		File flag(String name, long ageDays) {
			File f = new File(dir, name);
			// Markers are folders, aged by moving their modification time back, e.g. ageDays 8
			// sets it 8 × 86,400,000 ms before now.
			f.mkdirs();
			f.setLastModified(System.currentTimeMillis() - ageDays * DAY);
			return f;
		}

		@Test
		public void eachStartupChecksAndTouchesItsFlag() {
			File f = flag(".startup", 3);
			assertTrue(config.shouldCheckUpdate());
			// The check moved the marker's time to now, so it is under a day old.
			assertTrue(f.lastModified() > System.currentTimeMillis() - DAY);
		}

		@Test
		public void weeklyAndMonthlyWaitTheirInterval() {
			flag(".week", 6);
			assertFalse(config.shouldCheckUpdate());
			flag(".week", 8);
			assertTrue(config.shouldCheckUpdate());
			assertFalse(config.shouldCheckUpdate()); // the check restarted the week
			// The weekly marker is removed first so only the monthly one remains.
			new File(dir, ".week").delete();
			flag(".month", 29);
			assertFalse(config.shouldCheckUpdate());
			flag(".month", 31);
			assertTrue(config.shouldCheckUpdate());
		}

		@Test
		public void atBootingChecksOnlyOnTheOfficeStart() {
			flag(".reboot", 100);
			assertFalse(config.shouldCheckUpdate());
			config.setOffline(true);
			// With the reboot marker, only the offline config makes a check due, whatever the
			// marker's age.
			assertTrue(config.shouldCheckUpdate());
		}

		@Test
		public void noFlagYetStartsAtBootingWithoutChecking() {
			assertFalse(config.shouldCheckUpdate());
			// With no marker at all no check is due, and the mode reads as AT_BOOTING.
			assertEquals(PrefMode.AT_BOOTING, config.refreshPrefMode());
		}

		@Test
		public void disabledOrUpdaterOffNeverChecks() {
			flag(".startup", 3);
			System.setProperty("tfo.updater.enabled", "false");
			assertFalse(config.shouldCheckUpdate());
			assertFalse(config.isUpdaterAllowed());
			assertTrue(new File(dir, ".disabled").isDirectory()); // reading it wrote the marker
			System.setProperty("tfo.updater.enabled", "true");
			// Turning the property back on is not enough while the .disabled marker stays; only
			// allowing the updater again makes a check due.
			assertFalse(config.shouldCheckUpdate());
			config.setUpdaterAllowed(true);
			assertTrue(config.shouldCheckUpdate());
		}

		@Test
		public void prefModeKeepsExactlyOneFlag() {
			flag(".startup", 0);
			flag(".week", 0); // inconsistent: reset to the default
			// Two markers at once are reset to AT_BOOTING, and the weekly one is removed.
			assertEquals(PrefMode.AT_BOOTING, config.refreshPrefMode());
			assertFalse(new File(dir, ".week").exists());
			config.setPrefMode(PrefMode.MONTHLY);
			assertEquals(PrefMode.MONTHLY, config.refreshPrefMode());
			// Setting a mode replaces the previous marker, so the monthly one is gone after
			// switching to weekly.
			config.setPrefMode(PrefMode.WEEKLY);
			assertEquals(PrefMode.WEEKLY, config.refreshPrefMode());
			assertFalse(new File(dir, ".month").exists());
		}
	}
}
