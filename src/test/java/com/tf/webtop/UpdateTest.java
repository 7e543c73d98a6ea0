/*
 * Drives update flows through the probe child. Each test starts the program with the updater
 * enabled, a version URL naming a local text file, and a shell-script updater, then uses
 * UiProbe.Child to click windows and wait for results. setUp writes the version file and the
 * updater script. The script only writes a marker file, so awaitMarker seeing that marker means
 * the program launched the updater. tearDown kills any child still running.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The updates, each run from main in a child JVM: the check at start and the
 * notifier, "Update Now" on the settings' Update page, the update-notice application. The updater
 * is a small script that leaves a marker file.
 */
public class UpdateTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File home, versionFile, marker, updater;
	/**
	 * The running probe child, kept so tearDown can kill it after a failed test.
	 */
	UiProbe.Child child;

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		versionFile = new File(tmp.getRoot(), "version.txt");
		version("4.0.1500.2\nFaster start.\nFewer bugs.");
		marker = new File(home, "updater-ran");
		updater = new File(home, "updater.sh");
		// The marker path is written into the script itself, so the script needs no arguments.
		write(updater, "#!/bin/sh\necho ran > '" + marker + "'\n");
		// The script must be executable for the program to start it.
		updater.setExecutable(true);
	}

	@After
	public void tearDown() throws Exception {
		if (child != null)
			child.process.destroyForcibly().waitFor();
	}

	static void write(File f, String text) throws Exception {
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	void version(String text) throws Exception {
		write(versionFile, text);
	}

	UiProbe.Child start(String... args) throws Exception {
		List<String> props = new ArrayList<String>(Arrays.asList("tfo.updater.enabled=true",
				"tfo.updater.versionurl=" + versionFile.toURI(), "tfo.updater.executable=updater.sh"));
		int i = 0;
		// Leading arguments containing '=' become -D values and the first one without '=' begins
		// the program's own arguments, e.g. ('tfo.powertool=true', 'OFFLINE', ...) adds one
		// property and passes OFFLINE on; at least one argument must lack '='.
		for (; args[i].contains("="); i++)
			props.add(args[i]);
		return child = new UiProbe.Child(home, props, Arrays.copyOfRange(args, i, args.length));
	}

	boolean awaitMarker() throws Exception {
		// Polls every 250 ms for up to 10 s.
		for (int i = 0; i < 40 && !marker.exists(); i++)
			Thread.sleep(250);
		return marker.exists();
	}

	@Test
	public void startCheckShowsNotifierAndItsClickRunsTheUpdater() throws Exception {
		File startup = new File(home, ".update/.startup");
		startup.mkdirs();
		// The startup marker is a minute old, so the check at start must touch it, which the
		// assertion below sees within a 30 s window.
		startup.setLastModified(System.currentTimeMillis() - 60000);
		File doc = new File(tmp.getRoot(), "a.txt");
		write(doc, "text");
		start("OFFLINE", "Write", "Edit", doc.getPath());
		assertTrue(child.log(), child.await("windows", "AnimationNotifierWindow").contains("AnimationNotifierWindow"));
		assertTrue(startup.lastModified() > System.currentTimeMillis() - 30000);
		Thread.sleep(1000); // let it slide in
		assertEquals("true", child.ask("click AnimationNotifierWindow"));
		assertTrue(child.log(), awaitMarker());
		// The notifier is gone once clicked.
		assertTrue(!child.ask("windows").contains("AnimationNotifierWindow"));
	}

	@Test
	public void noCheckWhenTheScheduleSaysNotYet() throws Exception {
		new File(home, ".update/.week").mkdirs(); // touched just now: the next check is in a week
		File doc = new File(tmp.getRoot(), "a.txt");
		write(doc, "text");
		start("OFFLINE", "Write", "Edit", doc.getPath());
		assertTrue(child.await("windows", "Write").contains("Write"));
		Thread.sleep(1000);
		assertTrue(!child.ask("windows").contains("AnimationNotifierWindow"));
		// No version lookup was logged, so the check itself was skipped, not just the notifier.
		assertTrue(!child.log().contains("Updater : latest version"));
	}

	@Test
	public void powerToolClickOpensTheDownloadPageAndExits() throws Exception {
		File doc = new File(tmp.getRoot(), "a.txt");
		write(doc, "text");
		start("tfo.powertool=true", "tfo.updater.powertool.versionurl=" + versionFile.toURI(),
				"tfo.update.download.pageurl=http://127.0.0.1:1/download", "OFFLINE", "Write", "Edit", doc.getPath());
		assertTrue(child.log(), child.await("windows", "AnimationNotifierWindow").contains("AnimationNotifierWindow"));
		Thread.sleep(1000);
		child.ask("click AnimationNotifierWindow");
		assertEquals(child.log(), 0, child.waitFor(30));
		assertTrue(child.log().contains("openBrowser : http://127.0.0.1:1/download"));
		assertTrue(!marker.exists());
	}

	@Test
	public void updateNowRunsTheUpdaterOrSaysWhyNot() throws Exception {
		start("ONLINE", "Config", "Run");
		// Selecting the tab that holds the named panel answers true once the settings window is
		// showing.
		assertEquals(child.log(), "true", child.await("tab IDC_UPGRADE_PANEL", "true"));
		Thread.sleep(500);
		child.ask("click IDC_UPGRADE_NOW");
		assertTrue(child.log(), awaitMarker());

		// Each later click reads a different version file, and the dialogs command reports and
		// closes the resulting message.
		version("4.0.1480.97");
		child.ask("click IDC_UPGRADE_NOW");
		assertEquals("DIALOG You already have the latest version of Office.", child.await("dialogs", "DIALOG"));

		version("4.0.1480.100");
		// Removing the script makes the start of the update fail.
		updater.delete();
		child.ask("click IDC_UPGRADE_NOW");
		assertEquals("DIALOG The update could not be started.", child.await("dialogs", "DIALOG"));
	}

	@Test
	public void updateNoticeShowsTheNotesAndItsButtonUpdatesAndClosesTheWindows() throws Exception {
		start("ONLINE", "Notice", "Run");
		assertTrue(child.log(), child.await("windows", "Update Notice").contains("Update Notice"));
		assertEquals("Faster start.\nFewer bugs.", child.ask("text Update Notice"));
		child.ask("click Update"); // the program ends before it answers
		assertTrue(child.log(), awaitMarker());
		// The click also ends the program, which must exit cleanly within 30 s.
		assertEquals(child.log(), 0, child.waitFor(30));
	}
}
