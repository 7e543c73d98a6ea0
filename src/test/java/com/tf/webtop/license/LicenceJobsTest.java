/*
 * Each test runs the program in a fresh home with a new text document opened for offline editing,
 * through LicenceDriver. LicenceDriver starts a child JVM that acts on the windows named by the
 * steps and logs what they say as DRIVER lines. run replaces the home field on each call, so
 * LicenceDriver.output and any settings read afterwards belong to the latest run. Tests then check
 * the exit code, the DRIVER lines and whether the session-exit line was logged.
 */
package com.tf.webtop.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The time bomb, the licence processing and the activation gate, run from main in child JVMs as a
 * user meets them.
 */
public class LicenceJobsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File home;

	/** Runs OFFLINE Write Edit of a new document in a fresh home. */
	private int run(String steps, String... props) throws Exception {
		// A new folder per call; earlier runs' files stay in their own folders.
		home = tmp.newFolder();
		File doc = new File(home, "a.txt");
		Files.write(doc.toPath(), Collections.singletonList("hello"));
		return LicenceDriver.run(home, steps, Arrays.asList(props), "OFFLINE", "Write", "Edit", doc.getPath());
	}

	@Test
	public void timeBombWarningCanBeHiddenAndExpiryEndsTheProgramInEveryEdition() throws Exception {
		// The warning date is long past and expiry far off, so only the warning shows; hide ticks
		// its checkbox and presses OK, then close shuts the frame.
		assertEquals(0, run("hide,close", "tfo.timebomb.expdate=20991231", "tfo.timebomb.warndate=20000101"));
		String settings = new String(Files.readAllBytes(new File(home, "properties").toPath()), StandardCharsets.UTF_8);
		// Hiding the warning is remembered in the saved settings.
		assertTrue(settings, settings.contains("ATB_KEY_HIDE"));

		assertEquals(0, run("option", "tfo.timebomb.expdate=20000101"));
		String out = LicenceDriver.output(home);
		assertTrue(out, out.contains("DRIVER This version of Office expired on January 1, 2000."));
		// Expiry shows its message and the program ends without the session-exit line.
		assertFalse(out, out.contains("TFO SESSION EXIT"));

		// In the premium edition the expiry dialog offers a download instead, and its first button
		// is pressed.
		assertEquals(0, run("download", "tfo.timebomb.expdate=20000101", "tfo.edition.premium=true"));
		out = LicenceDriver.output(home);
		assertTrue(out, out.contains("DRIVER This version of Office has expired. Do you want to download"));
	}

	@Test
	public void licenceEditionShowsTheTrialNagAndQuitEnds() throws Exception {
		// The licence store cannot keep the trial's first day here, so the trial counts as over.
		assertEquals(0, run("quit", "tfo.edition.license=true"));
		String out = LicenceDriver.output(home);
		assertTrue(out, out.contains("DRIVER <html>Your trial of Office is over."));
		assertTrue(out, out.contains("TFO SESSION EXIT"));
	}

	@Test
	public void unactivatedPlatformTwoIsToldToRestartAndEnds() throws Exception {
		// The option step prints the option pane's message and presses its first button.
		assertEquals(0, run("option", "tfo.edition.license=true", "tfo.platform.id=-2"));
		String out = LicenceDriver.output(home);
		assertTrue(out, out.contains("DRIVER Office is not activated. Restart the program to activate it."));
		assertTrue(out, out.contains("TFO SESSION EXIT"));
	}

	@Test
	public void unregisteredPlatformWithARefusedKeyFileEnds() throws Exception {
		File dir = tmp.newFolder();
		// The key file in the system folder holds a key the program refuses, logged as 'cdkey
		// invalid'.
		Files.write(new File(dir, "wintfuser.ini").toPath(), Collections.singletonList("pidkey=ABCDE-FGHIJ-KLMNO-PQRST"));
		// 'none' is not a named step, so the driver looks for a wizard window to close; the
		// assertions rely only on the log.
		assertEquals(0, run("none", "tfo.edition.license=true", "tfo.platform.id=-1", "tfo.sys.dir=" + dir));
		String out = LicenceDriver.output(home);
		assertTrue(out, out.contains("cdkey invalid"));
		assertTrue(out, out.contains("TFO SESSION EXIT"));
	}

	@Test
	public void activationWizardAcceptMeetsTheRefusingServerAndDeclineEnds() throws Exception {
		String[] gate = { "tfo.registration.mode=trial", "tfo.activation.check=true", "tfo.nag.name=TF",
				"tfo.activation.server=127.0.0.1:1" };
		// accept picks the first radio button and presses Activate, then option reads and
		// dismisses the failure message.
		assertEquals(0, run("accept,option", gate));
		String out = LicenceDriver.output(home);
		assertTrue(out, out.contains("DRIVER The activation failed (code 908)."));
		assertTrue(out, out.contains("TFO SESSION EXIT"));

		assertEquals(0, run("decline", gate));
		out = LicenceDriver.output(home);
		// Declining closes the wizard before any activation request, so no result is logged.
		assertFalse(out, out.contains("activation result"));
		assertTrue(out, out.contains("TFO SESSION EXIT"));
	}
}
