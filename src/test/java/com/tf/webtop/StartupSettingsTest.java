/*
 * Checks how start-up picks the UI and application locales, reads a config file, and chooses,
 * loads and saves a user profile. Each case launches the program's main in a child JVM with a
 * fresh temporary home. The run helper writes the optional settings file ("properties") and config
 * file into that home and adds headless mode to the -D values. It then starts the child and fails
 * unless the child exits with code 0 within 60 s, returning the captured output. Tests assert on
 * that output and on the settings files the child wrote back, which load parses as Java
 * properties.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Start-up's locales, settings, config file and profiles, each run from main in
 * a child JVM.
 */
public class StartupSettingsTest {
	/**
	 * Gives each test its own folders, deleted after the test, so saved settings never carry from
	 * one case to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs "ONLINE Office Run" (starts and exits) with the given settings file, config file and -D values. */
	private String run(File home, String settings, String config, String... props) throws Exception {
		// A null settings or config text leaves that file absent, so the child starts as if
		// nothing was saved or configured.
		if (settings != null)
			write(new File(home, "properties"), settings);
		if (config != null)
			write(new File(home, "config.properties"), config);
		List<String> p = new ArrayList<String>(Arrays.asList(props));
		// Forces a headless run so the child needs no display.
		p.add("java.awt.headless=true");
		ChildJvm jvm = ChildJvm.start(home, p, "ONLINE", "Office", "Run");
		// A failing exit shows the child's whole output as the assertion message.
		assertEquals(jvm.output(), 0, jvm.waitFor(60));
		return jvm.output();
	}

	private static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	private static Properties load(File f) throws Exception {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(f)) {
			p.load(in);
		}
		return p;
	}

	/** The UI locale chosen, checked to agree in the log, the JVM default and the saved settings. */
	private String uiLocale(String settings, String... props) throws Exception {
		File home = tmp.newFolder();
		String out = run(home, settings, null, props);
		// The value written back is the reference: the log line and the JVM default below must
		// both equal it, so all three must agree.
		String locale = load(new File(home, "properties")).getProperty("tfo.ui-locale");
		assertTrue(out, out.contains("UILocale = " + locale));
		assertTrue(out, out.contains("TFOLOCALE(NEW) = " + locale));
		return locale;
	}

	@Test
	public void localeIsResolvedAgainstTheListWithItsFallBacks() throws Exception {
		// given on the command line, nothing saved
		assertEquals("ko_KR", uiLocale(null, "tfo.ui-locale=ko_KR"));
		// saved
		assertEquals("ja_JP", uiLocale("tfo.ui-locale=ja_JP\n"));
		// auto: the current locale
		assertEquals("de_DE", uiLocale("tfo.ui-locale=auto\n", "user.language=de", "user.country=DE"));
		// not in the list: the configured default, else the first listed
		assertEquals("fr_FR", uiLocale("tfo.ui-locale=xx_YY\n", "tfo.locale.ui.default=fr_FR"));
		// zz_ZZ is not listed either, so the configured default is ignored too and the first
		// listed locale, en_US, is taken.
		assertEquals("en_US", uiLocale("tfo.ui-locale=xx_YY\n", "tfo.locale.ui.default=zz_ZZ"));
	}

	@Test
	public void explicitApplicationLocaleIsTheFallBackOfTheApplicationLocale() throws Exception {
		File home = tmp.newFolder();
		// No settings file is written, so the saved application locale can only come from the
		// command-line value.
		String out = run(home, null, null, "tfo.ui-locale=ja_JP", "tfo.application-locale=de_DE");
		assertTrue(out, out.contains("AppLocale = de_DE"));
		assertEquals("de_DE", load(new File(home, "properties")).getProperty("tfo.application-locale"));
	}

	@Test
	public void configFileIsReadAndCommandLineWins() throws Exception {
		File home = tmp.newFolder();
		File ini = new File(home, "other.ini");
		write(ini, "tfo.ui-locale=xx_YY\ntfo.application-locale=xx_YY\n");
		// The config holds a commented line, a value containing '=', and tfo.ini naming a separate
		// settings file whose saved locales are unlisted; the command line sets the application
		// default to ja_JP over the config's de_DE.
		String out = run(home, null, "#tfo.commented=yes\n"
				+ "tfo.locale.ui.default=fr_FR\n"
				+ "tfo.locale.app.default=de_DE\n"
				+ "tfo.test.key=b=c\n"
				+ "tfo.ini=" + ini.getPath() + "\n", "tfo.locale.app.default=ja_JP");
		// the settings file named by the config file is the one read and written back
		Properties saved = load(ini);
		// Both unlisted saved locales fall back: the UI one to the config's default, the
		// application one to the command-line default, which beats the config value.
		assertEquals("fr_FR", saved.getProperty("tfo.ui-locale"));
		assertEquals("ja_JP", saved.getProperty("tfo.application-locale"));
		// Because tfo.ini redirected the settings, the default settings file in home is never
		// created.
		assertTrue(!new File(home, "properties").exists());
		// Only the first '=' splits key from value, so 'b=c' survives whole, and the '#' line is a
		// comment that never reaches the log.
		assertTrue(out, out.contains("tfo.test.key=b=c"));
		assertTrue(out, !out.contains("tfo.commented"));
	}

	/** The profile is chosen at the first application launch and saved at exit. */
	@Test
	public void profileOfTheLastUserIsChosenLoadedAndSaved() throws Exception {
		File home = tmp.newFolder();
		File doc = new File(tmp.newFolder(), "a.txt");
		write(doc, "profile test");
		// The saved settings name the last user, whose profile already holds a key that must
		// survive the save at exit.
		write(new File(home, "properties"), "LUN=alice\n");
		new File(home, "user/alice").mkdirs();
		write(new File(home, "user/alice/profile.properties"), "kept=yes\n");
		// A name unique to this run, carried in the exit message sent below.
		String user = "h1test" + System.nanoTime();
		ChildJvm jvm = ChildJvm.start(home, Arrays.asList("tfo.edition.server=true", "user.name=" + user),
				"OFFLINE", "Write", "Edit", doc.getPath());
		try {
			File portFile = new File(home, "user/.cmdport_TF");
			// Polls every 100 ms for up to 30 s until the log shows the profile load and the child
			// has written its command port; both are needed before the exit message can be sent.
			for (int i = 0; i < 300 && !(jvm.output().contains("Load = alice") && portFile.length() > 0); i++)
				Thread.sleep(100);
			assertTrue(jvm.output(), jvm.output().contains("MultiProfileManager.loadProfile : Load = alice"));
			// The port file holds the UDP port as text; trim drops any trailing newline.
			int port = Integer.parseInt(new String(Files.readAllBytes(portFile.toPath())).trim());
			// The exit command is the keyword, the user name and a closing bar, sent as one
			// datagram to the loopback port.
			byte[] msg = ("TFO_EXIT|" + user + "|").getBytes(StandardCharsets.UTF_8);
			try (DatagramSocket s = new DatagramSocket()) {
				s.send(new DatagramPacket(msg, msg.length, InetAddress.getLoopbackAddress(), port));
			}
			assertEquals(jvm.output(), 0, jvm.waitFor(60));
		} finally {
			// Runs even after a failed assertion, so the child is waited on once more before the
			// test ends.
			jvm.waitFor(1);
		}
		// After exit the profile keeps its old key and gains the profile name, and the main
		// settings record the same name.
		Properties profile = load(new File(home, "user/alice/profile.properties"));
		assertEquals("yes", profile.getProperty("kept"));
		assertEquals("alice", profile.getProperty("profile.name"));
		assertEquals("alice", load(new File(home, "properties")).getProperty("profile.name"));
	}
}
