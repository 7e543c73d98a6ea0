/*
 * Checks the tray the program builds in child JVMs, chosen by the properties passed: SwtTray by
 * default, JdicTray with tfo.use.swttray=false, and FrameTray when tfo.tray.type=jframe is added.
 * It also checks the tray menu and that its items open the settings, launch an application or end
 * the program. Most checks go through TrayProbe.Child commands. Real clicks on the icon go through
 * the xdotool command instead, with iconAt finding the icon's window by name. Tests are skipped
 * without a system tray, and endAll in @After kills any child still running.
 */
package com.tf.webtop.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.standin.server.StandInServer;
import com.tf.webtop.ChildJvm;

/**
 * The tray, in child JVMs under X with a tray host: which tray main builds, its menu, and
 * its items run as a user runs them.
 */
public class TrayTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The menu as TrayProbe reports it, one label per line, with "-" for a separator; the expected
	 * answers put it after the "TRAY kind" line.
	 */
	static final String MENU = "Write\nCalc\nShow\n-\nSettings\n-\nExit\n";

	@Before
	public void needsTrayHost() {
		// Assume marks the test as skipped, not failed, when the desktop has no tray host.
		Assume.assumeTrue(java.awt.SystemTray.isSupported());
	}

	@After
	public void endChildren() throws Exception {
		// A resident child left by a failed test would otherwise answer the next test's
		// single-instance check.
		TrayProbe.endAll();
	}

	@Test
	public void swtTrayMenuExitEndsTheProgram() throws Exception {
		ChildJvm jvm = ChildJvm.start(tmp.newFolder(), resident(), "OFFLINE", "Office", "Run");
		// This child runs main directly rather than the probe, so its process is tracked by hand
		// so that endAll can kill it.
		TrayProbe.track(jvm.process);
		int[] icon = iconAt("^SWT$");
		// Button 3 at the icon's centre opens the SWT tray menu, and the sleep gives it time to
		// appear before Up and Return pick an item; the test then wants exit code 0 and the
		// session-exit line.
		xdotool("mousemove", icon[0], icon[1], "click", 3);
		Thread.sleep(1000);
		xdotool("key", "Up", "Return");
		assertEquals(jvm.output(), 0, jvm.waitFor(30));
		assertTrue(jvm.output().contains("TFO SESSION EXIT"));
	}

	@Test
	public void swtTrayItemsLaunchOpenSettingsShowBalloonAndSurviveRebuild() throws Exception {
		TrayProbe.Child c = new TrayProbe.Child(tmp.newFolder(), null, resident());
		// await repeats "tray" until "Exit" is listed, so the menu is complete; only SwtTray
		// answers add the ICONS and BALLOON line.
		assertEquals("TRAY SwtTray\n" + MENU + "ICONS 1 BALLOON false\n", c.await("tray", "Exit"));
		// a caption that names a command shows a balloon, it does not run the command
		assertTrue(c.ask("balloon Config hello").contains("BALLOON true"));
		// An empty answer means no dialog is visible before Settings is selected.
		assertEquals("", c.ask("windows"));
		c.ask("select Settings");
		assertTrue(c.await("windows", "DIALOG Settings").contains("TAB General"));
		// After the rebuild the same menu must appear and still only one icon, not a second.
		c.ask("rebuild");
		assertEquals("TRAY SwtTray\n" + MENU + "ICONS 1 BALLOON false\n", c.ask("tray"));
		c.ask("select Write");
		// The "x" only fills the property slot of the state command; the launch of Write is
		// asynchronous, so await polls until one application is running.
		assertTrue(c.await("state x", "APPS 1").contains("APPS 1"));
		assertEquals(0, c.exit());
	}

	@Test
	public void jdicTrayDoubleClickOpensSettings() throws Exception {
		TrayProbe.Child c = new TrayProbe.Child(tmp.newFolder(), null, resident("tfo.use.swttray=false"));
		assertEquals("TRAY JdicTray\n" + MENU, c.await("tray", "Exit"));
		int[] icon = iconAt("^JavaEmbeddedFrame$");
		// A double left click: button 1 clicked twice, 150 ms apart.
		xdotool("mousemove", icon[0], icon[1], "click", "--repeat", 2, "--delay", 150, 1);
		assertTrue(c.await("windows", "DIALOG Settings").contains("DIALOG Settings"));
		assertEquals(0, c.exit());
	}

	@Test
	public void frameTrayExitItemEndsTheProgram() throws Exception {
		TrayProbe.Child c = new TrayProbe.Child(tmp.newFolder(), null, resident("tfo.use.swttray=false", "tfo.tray.type=jframe"));
		assertEquals("TRAY FrameTray\n" + MENU, c.await("tray", "Exit"));
		c.ask("select Exit");
		assertEquals(0, c.exit());
	}

	@Test
	public void disabledApplicationIsNotOffered() throws Exception {
		// This folder is put first on the child's class path, so its edited copy of
		// applications.properties is read instead of the packaged one.
		File classes = tmp.newFolder();
		File data = new File(classes, "com/tf/common/manager/applications.properties");
		data.getParentFile().mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/tf/common/manager/applications.properties")) {
			// If the exact text CALC.enabled=true is absent, the copy stays unchanged and the menu
			// assertion below fails.
			String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("CALC.enabled=true", "CALC.enabled=false");
			Files.write(data.toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
		TrayProbe.Child c = new TrayProbe.Child(tmp.newFolder(), classes, resident("tfo.use.swttray=false"));
		assertEquals("TRAY JdicTray\nWrite\nShow\n-\nSettings\n-\nExit\n", c.await("tray", "Exit"));
		assertEquals(0, c.exit());
	}

	@Test
	public void premiumMenuAndLoginLabelFollowTheSignIn() throws Exception {
		File users = tmp.newFile();
		Files.write(users.toPath(), "ann=secret\n".getBytes(StandardCharsets.UTF_8));
		StandInServer server = new StandInServer(users, tmp.newFolder(), 0);
		int port = server.start();
		try {
			TrayProbe.Child c = new TrayProbe.Child(tmp.newFolder(), null, Arrays.asList("tfo.edition.premium=true",
					"tfo.premium.server=127.0.0.1:" + port));
			String menu = c.await("tray", "Exit");
			assertTrue(menu, menu.startsWith("TRAY SwtTray\n"));
			// contains rather than equals, because the premium menu has items before its first
			// separator that the test does not fix.
			assertTrue(menu, menu.contains("-\nWrite\nCalc\nShow\n-\nSign In\nGo to Office\n-\nSettings\n-\nExit\n"));
			assertEquals("true\n", c.ask("login ann secret"));
			// The Sign In label changes to Sign Out only after the sign-in, so the test polls with
			// await.
			assertTrue(c.await("tray", "Sign Out").contains("\nSign Out\n"));
			c.ask("logout");
			assertTrue(c.await("tray", "Sign In").contains("\nSign In\n"));
			assertEquals(0, c.exit());
		} finally {
			// The server is stopped even when an assertion fails.
			server.stop();
		}
	}

	/**
	 * A licence-free edition that stays resident with a tray, its command server on a free port of
	 * its own (so that no other running instance answers its single-instance check).
	 */
	public static List<String> resident(String... more) throws Exception {
		List<String> l = new ArrayList<String>(Arrays.asList("tfo.edition.server=true", "tfo.quicklaunch.enabled=true",
				"tfo.commandserver.limit=1"));
		// A UDP socket bound to no given port gets a free one from the system; its number is read
		// and the socket is closed before the child starts.
		try (DatagramSocket s = new DatagramSocket()) {
			l.add("tfo.commandserver.port=" + s.getLocalPort());
		}
		l.addAll(Arrays.asList(more));
		return l;
	}

	/** The centre of the visible window whose name matches (the tray icon), waiting up to 20 s. */
	static int[] iconAt(String name) throws Exception {
		// 40 tries with 500 ms sleeps give the 20 s limit.
		for (int i = 0; i < 40; i++) {
			List<String> ids = xdotool("search", "--onlyvisible", "--name", name);
			if (!ids.isEmpty()) {
				int[] g = new int[4];
				// When several windows match, the last id is used; --shell prints KEY=value lines,
				// and X, Y, WIDTH and HEIGHT are stored in g in that order.
				for (String l : xdotool("getwindowgeometry", "--shell", ids.get(ids.size() - 1))) {
					String[] kv = l.split("=");
					int k = Arrays.asList("X", "Y", "WIDTH", "HEIGHT").indexOf(kv[0]);
					if (k >= 0)
						g[k] = Integer.parseInt(kv[1]);
				}
				// For X=100, Y=0, WIDTH=24 and HEIGHT=24 the point is (112, 12).
				return new int[] { g[0] + g[2] / 2, g[1] + g[3] / 2 };
			}
			Thread.sleep(500);
		}
		throw new AssertionError("no window " + name);
	}

	public static List<String> xdotool(Object... args) throws Exception {
		List<String> cmd = new ArrayList<String>(Collections.singletonList("xdotool"));
		for (Object a : args)
			cmd.add(String.valueOf(a));
		// Standard error is merged into the returned lines; the exit code is not checked.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		List<String> lines = new ArrayList<String>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
			for (String l; (l = r.readLine()) != null;)
				lines.add(l);
		}
		// Waiting only after all output is read keeps a full pipe from blocking the tool.
		p.waitFor();
		return lines;
	}
}
