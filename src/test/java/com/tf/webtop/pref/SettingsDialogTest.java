/*
 * Drives the settings dialog in child JVMs on an X display, either by starting main with Config or
 * through a resident child started by TrayProbe.Child that answers text commands such as open,
 * click, set, get, state, windows and answer. Each test uses a fresh home folder, and
 * TrayProbe.endAll runs after each one. The tests check which tabs each edition shows, that Escape
 * and Cancel keep the settings, that OK applies every page and asks for a restart, and what ends
 * up in the home's properties file.
 */
package com.tf.webtop.pref;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.webtop.ChildJvm;
import com.tf.webtop.toolbar.TrayProbe;
import com.tf.webtop.toolbar.TrayTest;

/**
 * The settings dialog, in child JVMs under X: how it opens, which pages it has, and what
 * OK, Cancel and Escape do with the pages' settings.
 */
public class SettingsDialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The windows listing's text for the restart prompt, searched for with contains.
	 */
	static final String PROMPT = "DIALOG The new settings take effect after a restart";

	@After
	public void endChildren() throws Exception {
		TrayProbe.endAll();
	}

	@Test
	public void configStartShowsTheDialogAndEscapeEndsTheProgram() throws Exception {
		ChildJvm jvm = ChildJvm.start(tmp.newFolder(), Collections.<String>emptyList(), "OFFLINE", "Config", "x");
		TrayProbe.track(jvm.process);
		// Waits up to 40 × 500 ms for a visible window titled exactly Settings, then another
		// second so Escape reaches it.
		for (int i = 0; i < 40 && TrayTest.xdotool("search", "--onlyvisible", "--name", "^Settings$").isEmpty(); i++)
			Thread.sleep(500);
		Thread.sleep(1000);
		TrayTest.xdotool("key", "Escape");
		// Exit code 0 shows Escape ended the program; the child's output is the failure message.
		assertEquals(jvm.output(), 0, jvm.waitFor(30));
	}

	@Test
	public void secondStartConfigBringsTheOneDialog() throws Exception {
		File home = tmp.newFolder();
		List<String> resident = TrayTest.resident();
		TrayProbe.Child c = new TrayProbe.Child(home, null, resident);
		c.await("tray", "Exit");
		// Two more Config starts on the same home both exit 0, and the listing below still shows a
		// single dialog in the resident child.
		for (int i = 0; i < 2; i++) {
			ChildJvm second = ChildJvm.start(home, resident, "OFFLINE", "Config", "x");
			TrayProbe.track(second.process);
			assertEquals(0, second.waitFor(30));
		}
		assertEquals("DIALOG Settings\nTAB Language\nTAB Update\nTAB Registration\nTAB General\n", c.await("windows", "General"));
		assertTrue(c.ask("state x").contains("SHOWN true"));
		// Escape cancels and closes it; the program stays resident for the tray
		c.ask("escape");
		assertTrue(c.ask("state x").contains("SHOWN false"));
		assertEquals(0, c.exit());
	}

	@Test
	public void okAppliesEveryPageAndAsksForTheRestart() throws Exception {
		File home = tmp.newFolder();
		TrayProbe.Child c = new TrayProbe.Child(home, null, TrayTest.resident());
		c.ask("open");
		c.await("windows", "General");
		// The starting anti-aliasing state, for comparing after Cancel and OK.
		boolean aa = c.ask("state x").contains("AA true");
		// the update period can be chosen only while automatic update is on
		boolean on = c.ask("get IDC_UPGRADE_CHECK").startsWith("true");
		assertTrue(c.ask("get IDC_UPGRADE_PERIOD_COMBO").contains("ENABLED " + on));
		c.ask("click IDC_UPGRADE_CHECK");
		// await repeats the command until the reply contains the given text.
		assertTrue(c.await("get IDC_UPGRADE_PERIOD_COMBO", "ENABLED " + !on).contains("ENABLED " + !on));
		// Cancel keeps the settings
		c.ask("click IDC_AA_CHECK");
		c.ask("click IDC_CANCEL_BUTTON");
		// After Cancel the anti-aliasing state is the one it started with.
		assertTrue(c.await("state UseAntiAliasing", "SHOWN false").contains("AA " + aa));
		// anti-aliasing applies at once; a new locale needs a restart
		c.ask("open");
		c.await("windows", "General");
		c.ask("click IDC_AA_CHECK");
		c.ask("set IDC_LANG_DISPLAY_COMBO ko_KR");
		// Switches automatic update on when it was off, because the period can be chosen only
		// then.
		if (!on)
			c.ask("click IDC_UPGRADE_CHECK");
		assertEquals("Once a month\nENABLED true\n", c.ask("set IDC_UPGRADE_PERIOD_COMBO Once a month"));
		c.ask("click IDC_OK_BUTTON");
		assertTrue(c.await("windows", PROMPT).contains(PROMPT));
		assertTrue(c.ask("state tfo.ui-locale").contains("AA " + !aa + " APPS 0 tfo.ui-locale=ko_KR"));
		// The monthly period shows up as the .update/.month folder in the home.
		assertTrue(new File(home, ".update/.month").isDirectory());
		c.ask("answer 0");
		assertEquals(0, c.exit());
		// Read as ISO-8859-1, the encoding of Properties files.
		String saved = new String(Files.readAllBytes(new File(home, "properties").toPath()), StandardCharsets.ISO_8859_1);
		// Anti-aliasing is stored as T or F, the reverse of the starting state.
		assertTrue(saved, saved.contains("tfo.ui-locale=ko_KR") && saved.contains("UseAntiAliasing=" + (aa ? "F" : "T")));
	}

	@Test
	public void premiumPagesRefuseAnEmptyProxyAndAskForARestartAfterAFolderChange() throws Exception {
		File home = tmp.newFolder();
		// Premium edition with a server on loopback port 9, and the registration and update pages
		// switched off.
		TrayProbe.Child c = new TrayProbe.Child(home, null, Arrays.asList("tfo.edition.premium=true",
				"tfo.premium.server=127.0.0.1:9", "tfo.pref.reg.enabled=false", "tfo.pref.update.visible=false"));
		c.ask("open");
		assertEquals("DIALOG Settings\nTAB Language\nTAB User Information\nTAB Online Folder\nTAB Proxy\nTAB General\n",
				c.await("windows", "General"));
		c.ask("set IDC_USERINFO_USER_TF Ann");
		c.ask("click IDC_PROXY_USE_RADIO");
		// The proxy is on but its server field is left empty.
		c.ask("set IDC_PROXY_SERVER_TF ");
		c.ask("click IDC_OK_BUTTON");
		assertTrue(c.await("windows", "Enter the proxy server").contains("DIALOG Enter the proxy server."));
		c.ask("answer 0");
		// After the warning is answered, the dialog stays open.
		assertTrue(c.await("state x", "SHOWN true").contains("SHOWN true"));
		// a changed folder still asks for the restart when auto-sync is touched afterwards
		c.ask("set IDC_PREMIUM_DIR_TF " + tmp.newFolder("sync"));
		c.ask("click IDC_AUTO_SYNC_NOTUSE_RADIO");
		c.ask("set IDC_PROXY_SERVER_TF 127.0.0.1");
		c.ask("set IDC_PROXY_PORT_TF 3128");
		c.ask("click IDC_PROXY_CHECK_AUTH");
		c.ask("set IDC_PROXY_USERNAME_TF bob");
		c.ask("click IDC_OK_BUTTON");
		assertTrue(c.await("windows", PROMPT).contains(PROMPT));
		c.ask("answer 1");
		// Answering 1 to the prompt still closes the dialog with the proxy host saved.
		assertTrue(c.await("state premium.http.proxyHost", "SHOWN false").contains("premium.http.proxyHost=127.0.0.1"));
		// stored with authentication, the page opens with the sign-in fields usable
		c.ask("open");
		c.await("windows", "General");
		// The stored user name comes back, with the field usable because authentication was on.
		assertEquals("bob\nENABLED true\n", c.ask("get IDC_PROXY_USERNAME_TF"));
		assertTrue(c.ask("state user.name.registered").contains("=Ann"));
		assertEquals(0, c.exit());
	}

	/** Preferences that cannot be stored: the Online Folder page still opens, on the default folder. */
	@Test
	public void onlineFolderPageOpensOnTheDefaultFolderWhenThePreferencesCannotBeStored() throws Exception {
		File home = tmp.newFolder();
		TrayProbe.Child c = new TrayProbe.Child(home, null, Arrays.asList("tfo.edition.premium=true",
				"tfo.premium.server=127.0.0.1:9", "java.util.prefs.userRoot=" + tmp.newFile() + "/prefs"));
		c.ask("open");
		assertTrue(c.await("windows", "General").contains("TAB Online Folder"));
		// The folder shown falls back to one under the home.
		assertTrue(c.ask("get IDC_PREMIUM_DIR_TF").startsWith(home.getCanonicalPath()));
		assertEquals(0, c.exit());
	}
}
