/*
 * Tests PackageRegistry and PackageStateStore against a catalogue written into a fresh temporary
 * code base. The tests point the tfo.codebase and tfo.home system properties at temporary folders,
 * and both properties are restored after each test. The registry test reads release, package and
 * application entries. The store test shows that states are kept per home directory and that
 * installed marks lapse when the catalogue's release changes.
 */
package com.tf.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The package catalogue and the remembered package states.
 */
public class PackageStateStoreTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Captured at construction, before any test changes them, so restore can put back the values
	 * or clear keys that were unset.
	 */
	private final String oldHome = System.getProperty("tfo.home");
	private final String oldCodeBase = System.getProperty("tfo.codebase");

	@After
	public void restore() {
		set("tfo.home", oldHome);
		set("tfo.codebase", oldCodeBase);
	}

	private static void set(String key, String value) {
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** A catalogue at a fresh local code base. */
	private void catalogue(String... entries) throws Exception {
		File cb = tmp.newFolder();
		Properties p = new Properties();
		// Entries come in key/value pairs, and each pair becomes one catalogue property.
		for (int i = 0; i < entries.length; i += 2) {
			p.setProperty(entries[i], entries[i + 1]);
		}
		try (OutputStream out = new FileOutputStream(new File(cb, PackageRegistry.CATALOGUE))) {
			p.store(out, null);
		}
		// Each call makes a new folder, so a later catalogue call switches to a new code base
		// rather than editing the old file.
		System.setProperty("tfo.codebase", cb.toURI().toString());
	}

	@Test
	public void catalogueGivesPackagesAndApplications() throws Exception {
		catalogue("release", "5", "package.a.jar", "100,200", "app.WRITE", "a.jar, sub/b.jar", "base.url", "http://h/p");
		PackageRegistry r = PackageRegistry.getInstance();
		assertEquals("http://h/p/", r.getBaseUrl());
		assertEquals(5, r.getReleaseNumber());
		assertEquals(100, r.getPackageLength("a.jar"));
		assertEquals(200, r.getPackageChecksum("a.jar"));
		assertEquals(5, r.getReleaseInfo("a.jar").getReleaseNumber());
		assertNull(r.getReleaseInfo("b.jar"));
		// b.jar appears only in the application list and not as a package entry, so it has no
		// release info and its length is -1.
		assertEquals(-1, r.getPackageLength("b.jar"));
		assertEquals(2, r.getPackageDescriptor("WRITE").getPackageCount());
		assertEquals("sub/b.jar", r.getPackageDescriptor("WRITE").getPackage(1));
		assertNull(r.getPackageDescriptor("CALC"));
	}

	@Test
	public void statesAreKeptPerUserDirectoryAndRelease() throws Exception {
		catalogue("release", "3");
		File a = tmp.newFolder("a");
		System.setProperty("tfo.home", a.getPath());
		PackageStateStore store = PackageStateStore.getInstance();
		store.putState("x.jar", new PackageState(new ReleaseInfo(3), 42, 0, 7, -1));
		store.markInstalled("WRITE");

		System.setProperty("tfo.home", tmp.newFolder("b").getPath());
		assertNull(store.getState("x.jar"));
		assertFalse(store.isInstalled("WRITE"));

		System.setProperty("tfo.home", a.getPath());
		// The state file is written under the home directory's user subfolder.
		assertTrue(new File(a, "user/" + PackageStateStore.FILE_NAME).isFile());
		PackageState s = store.getState("x.jar");
		assertEquals(42, s.getSize());
		assertEquals(0, s.getState());
		assertTrue(new ReleaseInfo(3).matches(s.getReleaseInfo()));
		assertTrue(store.isInstalled("WRITE"));

		catalogue("release", "4");
		assertFalse("a new release is checked again", store.isInstalled("WRITE"));
	}
}
