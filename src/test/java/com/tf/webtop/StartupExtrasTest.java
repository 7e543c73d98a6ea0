/*
 * Starts the program in child JVMs with debug, resident and widget properties and checks the
 * effects in its log, its windows and the answers of UiProbe. The last two tests call the ACL and
 * OEM classes directly in this JVM, where the OEM test cleans up its system properties afterwards.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.UIManager;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.common.control.notifier.Notifier;
import com.tf.common.oem.OemProperties;
import com.tf.common.security.TFAclManager;

/**
 * The rest of start-up: debug aids, font list, GC timer, ACLs, OEM hook, verbose
 * notifier, widgets and the SWT panel, run from main in child JVMs; then the ACL and OEM rules.
 */
public class StartupExtrasTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	UiProbe.Child child;

	@After
	public void tearDown() throws Exception {
		if (child != null)
			child.process.destroyForcibly().waitFor();
	}

	/** The verbose notifier a test names in tfo.notifierFactory.verbose. */
	public static class Verbose implements Notifier {
		public void showBalloon(String caption, String message) {
		}

		public Point getLocation() {
			return null;
		}
	}

	@Test
	public void debugLogIsArchivedOnTheDesktopAndTheLastOneMovedToTheLogFolder() throws Exception {
		File home = tmp.newFolder("home");
		// Debug mode is switched on through the properties file in the child's home, not through a
		// system property.
		Files.write(new File(home, "properties").toPath(), "tfo.debug.enabled=true\n".getBytes(StandardCharsets.UTF_8));
		File desktopLog = new File(home, "Desktop/tfo.log");
		assertEquals(0, ChildJvm.start(home, Collections.<String>emptyList(), "OFFLINE", "Office", "Run").waitFor(60));
		String first = new String(Files.readAllBytes(desktopLog.toPath()), StandardCharsets.UTF_8);
		assertTrue(first, first.contains("TFO SESSION EXIT"));
		// Backdated by an hour so the second start treats this log as an old one and moves it.
		desktopLog.setLastModified(desktopLog.lastModified() - 3600000);
		assertEquals(0, ChildJvm.start(home, Collections.<String>emptyList(), "OFFLINE", "Office", "Run").waitFor(60));
		String[] moved = new File(home, "log").list();
		assertEquals(1, moved.length);
		// The moved name carries eight and then six digits, and its content must equal the first
		// run's log.
		assertTrue(moved[0], moved[0].matches("tfo\\.log\\.\\d{8}\\.\\d{6}\\.txt"));
		assertEquals(first, new String(Files.readAllBytes(new File(home, "log/" + moved[0]).toPath()), StandardCharsets.UTF_8));
		// The second run writes a new log on the desktop.
		assertTrue(desktopLog.length() > 0);
	}

	@Test
	public void lafSwitcherSwitchesAndClosesAndTheHookLogsFocus() throws Exception {
		child = new UiProbe.Child(tmp.newFolder("home"), Arrays.asList("tfo.debug.laf=true", "tfo.debug.hook=focus"),
				"ONLINE", "Write", "Run");
		assertTrue(child.log(), child.await("windows", "Write").contains("LAF Switcher"));
		String system = UIManager.getSystemLookAndFeelClassName();
		child.ask("click System LAF");
		// Polls until the child reports the system look and feel after the click.
		assertEquals(system, child.await("laf", system));
		child.ask("click Close");
		assertFalse(child.ask("windows").contains("LAF Switcher"));
		String log = child.log();
		assertTrue(log, log.contains("LafSwitchListener : look-and-feel " + system));
		assertTrue(log, log.contains("focus hook : 'Write' gained focus"));
	}

	@Test
	public void residentStartRunsTheExtras() throws Exception {
		child = new UiProbe.Child(tmp.newFolder("home"), Arrays.asList("tfo.edition.server=true", "tfo.quicklaunch.enabled=true",
				"tfo.use.swt=true", "tfo.useVerboseNotifier=true", "tfo.notifierFactory.verbose=" + Verbose.class.getName(),
				"tfo.widget.enabled=true", "tfo.calc.acl=file/save:0", "tfo.gc.interval=1500",
				"tfo.fontlist.validation.delay=0"), "ONLINE", "Office", "Run");
		String verbose = child.ask("attr verboseNotifier");
		assertEquals(child.log(), Verbose.class.getName(), verbose);
		assertEquals("com.tf.common.ad.WidgetFactory", child.ask("attr widget.factory"));
		// Application 1 takes the level from tfo.calc.acl, while application 2 has no file/save
		// entry and gets -1.
		assertEquals("0", child.ask("acl 1 file/save"));
		assertEquals("-1", child.ask("acl 2 file/save"));
		assertEquals("2", child.ask("acl 2 insert/picture/from flickr"));
		assertEquals("false", child.ask("panel"));
		// Font preloading runs in the background, so this waits up to five seconds for its log
		// line.
		for (int i = 0; i < 20 && !child.log().contains("FontPreloader.preload : en "); i++)
			Thread.sleep(250);
		String log = child.log();
		assertTrue(log, log.contains("GcTimerThread : System.gc() every 1500 ms"));
		int hook = log.indexOf("OemHooks.fire : webtop.afterInit");
		// The afterInit hook must be logged after the quick-launch check and before the widget
		// factory starts.
		assertTrue(log, hook > log.indexOf("isSupportQuickLaunch: true") && hook < log.indexOf("WidgetFactory.init"));
		assertTrue(log, log.indexOf("EclipseUiManager.showPanel") >= 0
				&& log.indexOf("EclipseUiManager.hidePanel") > log.indexOf("EclipseUiManager.showPanel"));
		assertTrue(log, log.contains("FontPreloader.preload : en "));
		assertEquals("true", child.ask("exit"));
		assertEquals(0, child.waitFor(30));
	}

	@Test
	public void aclEntriesOfAnApplicationWinOverTheCommonOnes() {
		// "broken" and "menu/c:x" are not valid entries and are skipped, and "Menu/B" is found
		// under lower case.
		TFAclManager.addAcl("u1", "menu/a:2, Menu/B:1,broken,menu/c:x");
		TFAclManager.addAcl("u1", 3, "menu/a:0");
		// The entry for application 3 wins over the common one, while application 1 still sees
		// level 2.
		assertEquals(0, TFAclManager.getLevel("u1", 3, "menu/a"));
		assertEquals(2, TFAclManager.getLevel("u1", 1, "menu/a"));
		assertEquals(1, TFAclManager.getLevel("u1", 2, "menu/b"));
		assertEquals(-1, TFAclManager.getLevel("u1", 2, "menu/c"));
		// A user with no entries gets -1.
		assertEquals(-1, TFAclManager.getLevel("u2", 1, "menu/a"));
	}

	@Test
	public void oemValuesOfAnApplicationWinAndTrueFalseAreBooleans() {
		System.setProperty("test.oem.queue", "FALSE");
		// The key with .WRITE added applies only to that application; the others and null fall
		// back to the base key.
		System.setProperty("test.oem.queue.WRITE", "true");
		System.setProperty("test.oem.name", "acme");
		try {
			// Both "true" and "FALSE" come back as Booleans, whatever their case.
			assertEquals(Boolean.TRUE, OemProperties.get("test.oem.queue", "WRITE"));
			assertEquals(Boolean.FALSE, OemProperties.get("test.oem.queue", "CALC"));
			assertEquals(Boolean.FALSE, OemProperties.get("test.oem.queue", null));
			assertEquals("acme", OemProperties.get("test.oem.name", "WRITE"));
			assertNull(OemProperties.get("test.oem.none", "WRITE"));
		} finally {
			// Cleared in finally so the properties cannot leak into other tests in this JVM.
			System.clearProperty("test.oem.queue");
			System.clearProperty("test.oem.queue.WRITE");
			System.clearProperty("test.oem.name");
		}
	}
}
