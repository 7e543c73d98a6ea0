/*
 * Tests Updater's version comparison and its answers about updates, which come from a version file
 * whose URL is read from the tfo.updater.versionurl property. Each case writes such a file under a
 * temporary folder and points the property at it. tearDown clears the URL and restores tfo.home,
 * so later tests start with no server set.
 */
package com.tf.updater.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The version comparison and the answers of the update client.
 */
public class UpdaterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The tfo.home value from before the test, kept so tearDown can put it back or clear it.
	 */
	String home = System.getProperty("tfo.home");

	@After
	public void tearDown() {
		System.clearProperty("tfo.updater.versionurl");
		if (home != null)
			System.setProperty("tfo.home", home);
		else
			System.clearProperty("tfo.home");
	}

	@Test
	public void versionsCompareNumericallyPartByPart() {
		assertTrue(Updater.compareVersions("4.0.1480.97", "4.0.999.0") > 0);
		assertTrue(Updater.compareVersions("4.0.1480.97", "4.0.1480.100") < 0);
		assertTrue(Updater.compareVersions("4.0.1480.97", "4.1") < 0);
		assertEquals(0, Updater.compareVersions("4.0", "4.0.0.0"));
		// Spaces around a version and a trailing letter on its last part do not change the
		// comparison.
		assertEquals(0, Updater.compareVersions(" 4.0.1480.97 ", "4.0.1480.97b"));
	}

	/**
	 * Writes the text as UTF-8 to a new file and points the version URL at it with a file: URI.
	 */
	void versionFile(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		System.setProperty("tfo.updater.versionurl", f.toURI().toString());
	}

	@Test
	public void answersFollowTheVersionFile() throws Exception {
		assertEquals(0, Updater.isAvailable()); // no server set
		// A URL to a file that does not exist means no newer version and nothing available.
		System.setProperty("tfo.updater.versionurl", new File(tmp.getRoot(), "none").toURI().toString());
		assertFalse(Updater.existLatestVersion());
		assertEquals(0, Updater.isAvailable());

		// The first line is the version; a file holding only "4.0.1480.97" reports no newer
		// version and an empty release note.
		versionFile("4.0.1480.97\r\n");
		assertFalse(Updater.existLatestVersion());
		assertEquals("", Updater.getReleaseNote());

		// Lines after the version form the release note.
		versionFile("4.0.1480.100\r\nFaster start.\r\n");
		assertTrue(Updater.existLatestVersion());
		System.setProperty("tfo.home", tmp.getRoot().getPath());
		assertEquals(1, Updater.isAvailable()); // the updater may write tfo.home
		assertEquals("Faster start.", Updater.getReleaseNote().trim());
	}
}
