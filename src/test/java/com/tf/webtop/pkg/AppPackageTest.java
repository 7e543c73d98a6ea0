/*
 * Tests how the package manager decides an application is ready, loads its classes and records
 * package states, against a catalogue served over http. setUp gives each test its own home with a
 * packages directory, starts an HttpServer on a free loopback port that serves files under the
 * served folder and answers 404 otherwise, and marks the webtop started; tearDown stops the server
 * and restores tfo.home and tfo.codebase. Helpers write packages.properties for a named code base,
 * compile one-class jars into the packages directory and compute each jar's "length,checksum"
 * entry, so tests can make entries that match or are off in one field. One test starts the program
 * in child JVMs to check the same rules from main.
 */
package com.tf.webtop.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.tf.common.manager.PackageException;
import com.tf.common.manager.PackageStateStore;
import com.tf.office.standin.WriteStandIn;
import com.tf.webtop.ChildJvm;
import com.tf.webtop.LaunchProbe;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.launcher.LauncherClassLoader;
import com.tf.webtop.util.UrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.Adler32;

import javax.tools.ToolProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Applications loaded from their packages under an http code base: the catalogue is
 * served from a temporary folder, the package jars are made here and put in the package directory.
 */
public class AppPackageTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read when JUnit makes the instance for a test, before setUp changes them, so tearDown
	 * restores what that test found.
	 */
	private final String oldHome = System.getProperty("tfo.home");
	private final String oldCodeBase = System.getProperty("tfo.codebase");
	private HttpServer server;
	private File served;
	private File packages;

	@Before
	public void setUp() throws Exception {
		System.setProperty("tfo.home", tmp.newFolder("home").getPath());
		// The "home" folder made above; jar and writeJar put their jars in its packages subfolder.
		packages = new File(tmp.getRoot(), "home/packages");
		packages.mkdirs();
		served = tmp.newFolder("served");
		// Port 0 lets the system pick a free port; codeBase reads the chosen one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The request path is taken under the served folder, so /cb1/packages.properties maps
			// to served/cb1/packages.properties.
			File f = new File(served, ex.getRequestURI().getPath());
			byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
			// Length -1 sends no body with the 404; writing the empty array afterwards adds
			// nothing.
			ex.sendResponseHeaders(f.isFile() ? 200 : 404, f.isFile() ? body.length : -1);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// main marks the webtop started first thing; AppPackageManager then loads from packages
		WebtopConfig.getInstance().markStarted();
	}

	@After
	public void tearDown() {
		server.stop(0);
		set("tfo.home", oldHome);
		set("tfo.codebase", oldCodeBase);
	}

	private static void set(String key, String value) {
		// System.setProperty rejects a null value, so an old value of null is restored by
		// clearing.
		if (value == null) {
			System.clearProperty(key);
		} else {
			System.setProperty(key, value);
		}
	}

	/** Serves a catalogue at a new code base and makes it the program's; returns the base URL. */
	private String codeBase(String name, String... entries) throws Exception {
		// Each code base has its own subfolder; calling again with the same name overwrites that
		// catalogue at the same URL, as the launch test does.
		File dir = new File(served, name);
		dir.mkdirs();
		Properties p = new Properties();
		// Entries are key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < entries.length; i += 2) {
			p.setProperty(entries[i], entries[i + 1]);
		}
		try (OutputStream out = new FileOutputStream(new File(dir, "packages.properties"))) {
			p.store(out, null);
		}
		// The trailing slash lets package names resolve under the code base, as in base +
		// "gone.jar".
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name + "/";
		System.setProperty("tfo.codebase", base);
		return base;
	}

	/** A package jar holding the class pkgtest.<cls>, put in the package directory. */
	private File jar(String name, String cls) throws Exception {
		// Each source goes in a new folder, so one compile cannot see another's output.
		File src = new File(tmp.newFolder(), cls + ".java");
		Files.write(src.toPath(), ("package pkgtest; public class " + cls + " {}").getBytes(StandardCharsets.UTF_8));
		// Needs a JDK: getSystemJavaCompiler gives null without one. A return of 0 means the
		// compile succeeded.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", src.getParent(), src.getPath()));
		File jar = new File(packages, name);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// Only the class file goes in, under its package path; the jar gets no manifest.
			out.putNextEntry(new JarEntry("pkgtest/" + cls + ".class"));
			out.write(Files.readAllBytes(new File(src.getParent(), "pkgtest/" + cls + ".class").toPath()));
		}
		return jar;
	}

	/** The catalogue entry of a jar: "length,checksum". */
	private static String entry(File jar) throws Exception {
		// Adler-32 over the whole file; for a 600-byte jar the entry reads "600," followed by the
		// checksum.
		Adler32 sum = new Adler32();
		sum.update(Files.readAllBytes(jar.toPath()));
		return jar.length() + "," + sum.getValue();
	}

	/** The Write stand-in's classes packed as the package write.jar. */
	private File writeJar() throws Exception {
		File dir = new File(new File(WriteStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				"com/tf/office/standin");
		File jar = new File(packages, "write.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			for (File f : dir.listFiles()) {
				// The name prefixes also take in nested classes, whose files start with the outer
				// name.
				if (f.getName().startsWith("WriteStandIn") || f.getName().startsWith("StandInApplication")) {
					out.putNextEntry(new JarEntry("com/tf/office/standin/" + f.getName()));
					out.write(Files.readAllBytes(f.toPath()));
				}
			}
		}
		return jar;
	}

	/** From main: a package that does not match is reported; once it matches, Write opens. */
	@Test
	public void launchFromMainNeedsMatchingPackages() throws Exception {
		File home = new File(System.getProperty("tfo.home"));
		File doc = tmp.newFile("a.txt");
		String[] ok = entry(writeJar()).split(",");
		// Right length but a checksum one too high, so the Write package does not match.
		String base = codeBase("cbm", "release", "3", "package.write.jar", ok[0] + "," + (Long.parseLong(ok[1]) + 1),
				"app.WRITE", "write.jar");
		LaunchProbe.Child child = new LaunchProbe.Child(home, Collections.singletonList("tfo.codebase=" + base), "OFFLINE",
				"Write", "Edit", doc.getPath());
		List<String> dialogs = Collections.emptyList();
		// Polls every 250 ms, up to 120 times (about 30 seconds), until the child reports a
		// dialog.
		for (int i = 0; i < 120 && dialogs.isEmpty(); i++, Thread.sleep(250))
			dialogs = child.ask("dialogs");
		// Exactly one dialog: the not-installed-package message.
		assertEquals("[DIALOG " + ResourceManager2.getString("WAMNotInstalledPackageException") + "]", dialogs.toString());
		assertEquals(0, child.waitFor(30));
		String log = new String(Files.readAllBytes(child.log.toPath()));
		assertTrue(log, log.contains("WRITE package not ready"));
		assertTrue(log.contains("NotSpecifiedApplicationException"));

		ChildJvm jvm;
		// Same name, so the catalogue at the same base URL is rewritten, now with the right
		// checksum.
		codeBase("cbm", "release", "3", "package.write.jar", ok[0] + "," + ok[1], "app.WRITE", "write.jar");
		jvm = ChildJvm.start(home, Collections.singletonList("tfo.codebase=" + base), "OFFLINE", "Write", "Edit",
				doc.getPath());
		try {
			// Up to 300 waits of 100 ms for the marker that Write finished starting.
			for (int i = 0; i < 300 && !jvm.output().contains("run - init - done"); i++) {
				Thread.sleep(100);
			}
			assertTrue(jvm.output(), jvm.output().contains("run - init - done"));
			String state = new String(Files.readAllBytes(new File(home, "user/packages.state").toPath()));
			// A successful start records release 3 for app.WRITE in the user's packages.state.
			assertTrue(state, state.contains("app.WRITE=3"));
		} finally {
			// Killed and awaited in finally, so the child never outlives the test.
			jvm.process.destroyForcibly().waitFor();
		}
	}

	@Test
	public void readyApplicationIsLoadedFromItsPackagesAndRemembered() throws Exception {
		// A class outside any package still loads, from the normal class path.
		assertEquals(Vector.class, new AppPackageManager().loadPackageClass("java.util.Vector"));
		File jar = jar("hello.jar", "Hello");
		codeBase("cb1", "release", "7", "package.hello.jar", entry(jar), "app.HELLO", "hello.jar");
		AppPackageManager m = new AppPackageManager();
		// The ready check passes before anything is recorded; installApplication records the
		// application.
		assertFalse(PackageStateStore.getInstance().isInstalled("HELLO"));
		assertTrue(m.isApplicationReady("HELLO"));
		assertTrue(m.installApplication("HELLO"));
		Class c = m.loadPackageClass("pkgtest.Hello");
		assertTrue(c.getClassLoader() instanceof LauncherClassLoader);
		assertTrue(PackageStateStore.getInstance().isInstalled("HELLO"));
		// No remote packages are listed when every local package matches.
		assertNull(m.getRemotePackages("HELLO"));
	}

	@Test
	public void packagesThatAreMissingOrDoNotMatchAreNotReady() throws Exception {
		File len = jar("len.jar", "Len");
		File sum = jar("sum.jar", "Sum");
		String[] s = entry(sum).split(",");
		// len.jar has one byte too many in its length, sum.jar a checksum one too high, and
		// gone.jar has no file at all.
		String base = codeBase("cb2", "release", "1", "package.len.jar", (len.length() + 1) + "," + entry(len).split(",")[1],
				"package.sum.jar", s[0] + "," + (Long.parseLong(s[1]) + 1), "package.gone.jar", "10,10",
				"app.LEN", "len.jar", "app.SUM", "sum.jar", "app.GONE", "gone.jar");
		AppPackageManager m = new AppPackageManager();
		assertFalse(m.isApplicationReady("LEN"));
		assertFalse(m.isApplicationReady("SUM"));
		assertFalse(m.isApplicationReady("GONE"));
		assertFalse(m.installApplication("GONE"));
		// The missing package is listed for download, at its name under the code base.
		Vector remote = m.getRemotePackages("GONE");
		assertEquals(1, remote.size());
		assertEquals(new URL(base + "gone.jar"), ((PackageFile) remote.get(0)).getUrl());
		// A wrong length and a wrong checksum are stored as different states, 1 and 2.
		assertEquals(1, PackageStateStore.getInstance().getState("len.jar").getState());
		assertEquals(2, PackageStateStore.getInstance().getState("sum.jar").getState());
		try {
			// An application not in the catalogue throws PackageException instead of answering
			// false.
			m.isApplicationReady("NONE");
			fail();
		} catch (PackageException e) {
			assertTrue(e.getMessage().contains("Package Not Specified"));
		}
	}

	@Test
	public void readinessFollowsTheRelease() throws Exception {
		File jar = jar("rel.jar", "Rel");
		String base = codeBase("cb3", "release", "1", "package.rel.jar", entry(jar), "app.REL", "rel.jar");
		assertTrue(PackageFile.forUrl(new URL(base + "rel.jar")).verify());

		base = codeBase("cb4", "release", "2", "package.rel.jar", entry(jar), "app.REL", "rel.jar");
		PackageFile p = PackageFile.forUrl(new URL(base + "rel.jar"));
		// Raising the release to 2 leaves the package not ready, though the same entry verifies
		// again and counts as unchanged remotely.
		assertFalse("stored for release 1", p.isReady());
		assertTrue("checked again for release 2", p.verify());
		assertFalse(p.isRemoteChanged());

		// At release 3 a wrong entry fails verification and counts as a remote change.
		base = codeBase("cb5", "release", "3", "package.rel.jar", "5,5", "app.REL", "rel.jar");
		p = PackageFile.forUrl(new URL(base + "rel.jar"));
		assertFalse(p.verify());
		assertTrue(p.isRemoteChanged());
	}

	@Test
	public void packageNamesMapToLocalPaths() throws Exception {
		String base = codeBase("cb6", "release", "1");
		String sep = File.separator;
		assertEquals("sub" + sep + "a.jar", UrlUtils.toRelativePath(new URL(base + "sub/a.jar")));
		// A URL on another host maps by its path alone, with %20 decoded to a space.
		assertEquals("x" + sep + "b c.jar", UrlUtils.toRelativePath(new URL("http://other.example/x/b%20c.jar")));
		assertEquals(packages.getPath() + sep + "sub" + sep + "a.jar",
				PackageFile.forUrl(new URL(base + "sub/a.jar")).getFilePath());
		assertEquals("/opt/pkgs/", UrlUtils.toFilePath("file:/opt/pkgs/"));
		assertEquals("/opt/pkgs/", UrlUtils.toFilePath("file:///opt/pkgs/"));

		// a file: base URL: the packages are where it points ("file:/dir/" keeps its whole path)
		File dir = tmp.newFolder("local pkgs");
		// A base.url entry with a file: URL puts the packages in that folder; the space in its
		// name must survive the URI form.
		codeBase("cb7", "release", "1", "base.url", dir.toURI().toString());
		assertEquals(new File(dir, "c.jar"), new File(PackageFile.forUrl(new URL(dir.toURI() + "c.jar")).getFilePath()));
	}
}
