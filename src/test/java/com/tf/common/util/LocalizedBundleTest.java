/*
 * Writes three property files under folder x in a temporary directory and loads them through a
 * class loader with no parent, so only those files are visible. It checks TFResourceBundle,
 * StringResource and LocalizedBundle lookups for fall-back order, per-file encodings and missing
 * keys.
 */
package com.tf.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The string bundles the program's dialogs read: locale fall-back, encodings and missing keys.
 */
public class LocalizedBundleTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void mostSpecificFileWinsAndBaseFileIsTheLastFallBack() throws Exception {
		File dir = tmp.newFolder("x");
		Files.write(new File(dir, "B.properties").toPath(), "a=base\nb=base\nc=base\n".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "B_ko.properties").toPath(), "a=\uD55C ko\nb=ko\n".getBytes(StandardCharsets.UTF_8));
		// This file is written in ISO-8859-1 while the other two are UTF-8, and its é must still
		// read back, so both encodings are accepted.
		Files.write(new File(dir, "B_ko_KR.properties").toPath(), "b=\u00e9 kr\n".getBytes(StandardCharsets.ISO_8859_1));
		ClassLoader loader = new URLClassLoader(new URL[] { tmp.getRoot().toURI().toURL() }, null);

		ResourceSet ko = TFResourceBundle.getBundle("x.B", new Locale("ko", "KR"), loader);
		assertEquals("\uD55C ko", ko.getString("a"));
		assertEquals("\u00e9 kr", ko.getString("b"));
		assertEquals("base", ko.getString("c"));
		// With no Japanese file the base file answers; StringResource takes a slash-separated
		// name.
		assertEquals("base", StringResource.load("x/B", Locale.JAPAN, loader).getString("a"));
		try {
			ko.getString("missing");
			fail();
		} catch (MissingResourceException e) {
			assertEquals("missing", e.getKey());
		}
		try {
			LocalizedBundle.getBundle("x.None", Locale.US, loader);
			fail();
		} catch (MissingResourceException e) {
			// no file at all
		}
	}
}
