/*
 * Checks the licence rules through the program's own classes, using reflection to reach private
 * static fields and methods where needed. Before each test, tfo.home points at that test's
 * temporary folder, a new NaggingManager is installed and its static nag state is cleared with
 * nagging on; tearDown clears the properties the tests set and restores the old home. The
 * time-bomb test drives checkExpireStatus over a table of dates, the nag test varies tfo.nag.level
 * and the activation answer, and the trial test shifts a TrialNag's start time. The dialog test
 * presses Register on a CdKeyDialog and reads back each message box it opens.
 */
package com.tf.webtop.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.common.manager.AbstractNaggingManager;
import com.tf.webtop.license.vendor.LicenseValidator;

/**
 * The rules under the licence jobs: time-bomb status by date, nag state by activation
 * and level, the trial clock, the refusal of every key, and the licence dialog's checks.
 */
public class LicenceRulesTest {
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000), used by trialEndingIn to move the trial
	 * start.
	 */
	private static final long DAY = 86400000L;
	/**
	 * Serial fed to every key check below; each test that uses it expects it to be refused.
	 */
	private static final String KEY = "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Previous tfo.home, as returned by setProperty in setUp; tearDown puts it back only when it
	 * was set.
	 */
	private String oldHome;

	@Before
	public void setUp() throws Exception {
		// System.setProperty returns the old value, so the old home is saved in the same step that
		// redirects it to the temporary folder.
		oldHome = System.setProperty("tfo.home", tmp.getRoot().getPath());
		AbstractNaggingManager.setInstance(new NaggingManager());
		// A null state with nagging on makes the next getNagState work the state out from the
		// properties the test sets.
		setNag(null, true);
	}

	@After
	public void tearDown() throws Exception {
		// Clears every property a test may set, so a level, platform, warning date or owner flag
		// cannot reach the next test.
		for (String p : new String[] { "tfo.nag.level", "tfo.platform.id", "tfo.timebomb.warndate", "tfo.edition.ownerlicense" })
			System.clearProperty(p);
		if (oldHome != null)
			System.setProperty("tfo.home", oldHome);
		// Resets the static nag fields again, because the dialog test installs nag states of its
		// own.
		setNag(null, true);
	}

	private static void setNag(NagState state, boolean nagEnabled) throws Exception {
		set(NaggingManager.class, "currentNag", state);
		set(NaggingManager.class, "nagEnabled", nagEnabled);
	}

	/**
	 * f.set with a null target works only for static fields; an instance field name would make it
	 * throw.
	 */
	private static void set(Class<?> c, String field, Object value) throws Exception {
		Field f = c.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	@Test
	public void timeBombStatusFollowsTheDates() throws Exception {
		// checkExpireStatus is private and is invoked with a null target, so it is static and
		// reached only through reflection.
		Method status = TimeBombManager.class.getDeclaredMethod("checkExpireStatus");
		status.setAccessible(true);
		set(TimeBombManager.class, "expireDate", "20240120");
		// Rows are today, warning date and expected status. A warning date after today gives -1, a
		// passed warning date or none gives 0, and expiry comes only the day after 20240120: that
		// day itself still gives 0.
		int[][] cases = { // today, warning date (0 = none), status
				{ 20240110, 20240115, -1 }, { 20240110, 20240105, 0 }, { 20240110, 0, 0 }, { 20240120, 20240105, 0 },
				{ 20240121, 20240105, TimeBombManager.STATUS_EXPIRED } };
		for (int[] c : cases) {
			set(TimeBombManager.class, "systemDate", c[0]);
			// A 0 warning date means no warning, so the property is removed rather than set to
			// "0".
			if (c[1] == 0)
				System.clearProperty("tfo.timebomb.warndate");
			else
				System.setProperty("tfo.timebomb.warndate", String.valueOf(c[1]));
			// The message names the row's dates; invoke boxes the int result, so it compares equal
			// to the boxed expected value.
			assertEquals("today " + c[0] + ", warning " + c[1], c[2], status.invoke(null));
		}
	}

	@Test
	public void nagStateFollowsActivationThenLevel() throws Exception {
		// Level name paired with the expected state class; "other" stands for an unknown level,
		// which falls back to TrialNag.
		Object[][] levels = { { "assa", PermanentNag.class }, { "boja", PermanentNag.class }, { "ubda", UbdaNag.class },
				{ "bundle", BundleNag.class }, { "trial", TrialNag.class }, { "other", TrialNag.class } };
		for (Object[] l : levels) {
			// Cleared each round; otherwise the state worked out for the first level would stay in
			// the static field.
			setNag(null, true);
			System.setProperty("tfo.nag.level", (String) l[0]);
			assertSame((String) l[0], l[1], NaggingManager.getNagState().getClass());
			// Only "assa" turns nagging off; "boja" gives the same PermanentNag class but keeps
			// nagging on.
			assertEquals(!"assa".equals(l[0]), NaggingManager.isNagEnabled());
		}
		// The last level set was "other", so this is the trial state, which counts as active here.
		assertTrue(NaggingManager.getNagState().isNagActive());

		// A manager that reports activation; since "ubda" alone gave UbdaNag above, the check
		// shows activation wins over the level.
		AbstractNaggingManager.setInstance(new NaggingManager() {
			@Override
			public boolean isActivated() {
				return true;
			}
		});
		setNag(null, true);
		System.setProperty("tfo.nag.level", "ubda");
		NagState activated = NaggingManager.getNagState();
		assertSame(PermanentNag.class, activated.getClass());
		assertFalse(activated.isNagActive() || activated.isExpired());
	}

	/** A trial whose nag starts the given number of days from now. */
	private static TrialNag trialEndingIn(double days) {
		// The days are multiplied before the cast, so half days survive: 10.5 days gives now +
		// 907200000 ms.
		final long start = System.currentTimeMillis() + (long) (days * DAY);
		// Only getStartTime is overridden, so every other trial rule runs as in the program.
		return new TrialNag() {
			@Override
			protected long getStartTime() {
				return start;
			}
		};
	}

	@Test
	public void trialCountsItsDaysThenNagsAndExpires() {
		TrialNag running = trialEndingIn(10.5);
		assertFalse(running.isNagActive() || running.isExpired());
		// 10.5 days ahead is reported as 11, so a part day counts as a whole one.
		assertEquals("Your trial of Office ends in 11 day(s).", running.getMessage());

		TrialNag lastDay = trialEndingIn(0.5);
		assertFalse(lastDay.isNagActive() || lastDay.isExpired());
		// Less than a day ahead is reported as the last day of a 30-day trial, not as "0 day(s)".
		assertEquals("Today is the last day of your 30-day trial of Office.", lastDay.getMessage());

		// One day back, forty days back and 30.5 days ahead all count as over; a start further
		// ahead than the trial length is not treated as a running trial.
		for (double days : new double[] { -1, -40, 30.5 }) { // nagging, long over, started in the future
			TrialNag over = trialEndingIn(days);
			assertTrue(days + "", over.isNagActive() && over.isExpired());
			assertTrue(over.getMessage().startsWith("Your trial of Office is over."));
		}

		// The licence store cannot keep the first day of the trial here: the trial counts as over.
		assertTrue(new TrialNag().isExpired());
	}

	@Test
	public void everyKeyIsRefused() throws Exception {
		// The folder holds write.properties with the key as its serial, so a refusal cannot come
		// from a missing file.
		File licenceDir = tmp.newFolder();
		Files.write(new File(licenceDir, "write.properties").toPath(), Collections.singletonList("serial=" + KEY));
		String oldSys = System.setProperty("tfo.sys.dir", licenceDir.getPath());
		try {
			// The same refusals are expected for each of these platform ids, for the key and for
			// null.
			for (String platform : new String[] { "0", "-1", "-2", "3" }) {
				System.setProperty("tfo.platform.id", platform);
				assertFalse(platform, NaggingManager.isValidKey(KEY) || NaggingManager.isValidKey(null));
				// Both the id form and the display name of the Write component are refused.
				assertFalse(platform, LicenseManager.isComponentLicensed("WRITE_EDITOR") || LicenseManager.isComponentLicensed("Write"));
			}
			// With the owner-licence edition switched on, the key is still no owner licence and
			// the manager reports no licence.
			System.setProperty("tfo.edition.ownerlicense", "true");
			assertFalse(LicenseValidator.isOwnerLicense(KEY) || new NaggingManager().isLicensed());
			// Whatever storeKey answers, the manager must not then report activation; && asks
			// isActivated only after a successful store.
			assertFalse(NaggingManager.storeKey(KEY) && new NaggingManager().isActivated());
		} finally {
			if (oldSys == null)
				System.clearProperty("tfo.sys.dir");
			else
				System.setProperty("tfo.sys.dir", oldSys);
		}
	}

	@Test
	public void licenceDialogAsksForNameAndEmailAndRefusesTheSerial() throws Exception {
		// A trial that started a day ago, so the dialog opens for an expired trial.
		setNag(trialEndingIn(-1), true);
		// One-element array, so the lambda can hand back the dialog it builds on the event thread.
		final CdKeyDialog[] d = new CdKeyDialog[1];
		SwingUtilities.invokeAndWait(() -> d[0] = new CdKeyDialog());
		try {
			assertShown(d[0], "btn_buy", "btn_register", "btn_quit", "emailPanel");
			assertFalse(named(d[0], "btn_later").isVisible() || named(d[0], "orgPanel").isVisible());

			// With the name field empty, Register asks for the name before anything else.
			assertEquals("Enter your name.", answer(d[0]));
			((JTextField) named(d[0], "tf_name")).setText("Jo");
			// Name, then e-mail, are checked in that order; the key is checked only once both are
			// filled.
			assertEquals("Enter your e-mail address.", answer(d[0]));
			((JTextField) named(d[0], "tf_email")).setText("jo@example.org");
			((JTextField) named(d[0], "tf_serial")).setText(KEY);
			assertEquals("The serial key is not valid.", answer(d[0]));
			final String[] serial = new String[1];
			// Read on the event thread after the refusal; the refused serial has been cleared from
			// the field.
			SwingUtilities.invokeAndWait(() -> serial[0] = ((JTextField) named(d[0], "tf_serial")).getText());
			assertEquals("", serial[0]);
		} finally {
			d[0].dispose();
		}

		// An organisation licence asks for the organisation, not the e-mail, and offers no buying.
		setNag(new UbdaNag(), true);
		SwingUtilities.invokeAndWait(() -> d[0] = new CdKeyDialog());
		try {
			assertShown(d[0], "btn_register", "btn_quit", "orgPanel");
			assertFalse(named(d[0], "btn_buy").isVisible() || named(d[0], "emailPanel").isVisible());
			((JTextField) named(d[0], "tf_name")).setText("Jo");
			assertEquals("The serial key is not valid.", answer(d[0]));
		} finally {
			d[0].dispose();
		}
	}

	private static Component named(CdKeyDialog d, String name) {
		return LicenceDriver.find(d, Component.class, name);
	}

	private static void assertShown(CdKeyDialog d, String... names) {
		for (String n : names)
			assertTrue(n, named(d, n).isVisible());
	}

	/** Presses Register, and returns (and closes) the message the dialog answers with. */
	private static String answer(final CdKeyDialog d) throws Exception {
		// invokeLater, not invokeAndWait: the message box is modal and would block this thread
		// until closed, so the loop below finds and closes it.
		SwingUtilities.invokeLater(() -> d.actionPerformed(new ActionEvent(d, 0, "OK")));
		// Up to 100 polls of 100 ms, about ten seconds, before failing.
		for (int i = 0; i < 100; i++) {
			for (Window w : Window.getWindows()) {
				// Only showing windows are searched, so a box closed by an earlier call is not
				// picked up again.
				final JOptionPane p = w.isShowing() ? LicenceDriver.find(w, JOptionPane.class, null) : null;
				if (p != null) {
					// Clicks the first button in the pane on the event thread, which closes the
					// box and lets actionPerformed return.
					SwingUtilities.invokeAndWait(() -> LicenceDriver.find(p, AbstractButton.class, null).doClick());
					// String.valueOf turns a null message into "null" rather than throwing.
					return String.valueOf(p.getMessage());
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no message");
	}
}
