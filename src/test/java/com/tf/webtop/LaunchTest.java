/*
 * Starts the program in a child JVM for each test through LaunchProbe.Child, with a temporary home
 * folder. Each test drives it by commands such as cmd, type, close and dialogs, then checks the
 * APP and SIZE lines it reports, the window bounds saved to home/properties on exit, and the files
 * on disk. setUp writes three small documents, and tearDown kills a child still running, so a
 * failed test leaves no process behind.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Launching the office applications and opening documents in windows, each run from
 * main in a child JVM that a LaunchProbe drives.
 */
public class LaunchTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File home;
	/**
	 * Paths of the text, csv and ppt documents that setUp writes.
	 */
	String a, c, s;
	LaunchProbe.Child child;

	@Before
	public void setUp() throws Exception {
		home = tmp.newFolder("home");
		a = write("a.txt", "alpha");
		c = write("c.csv", "1,2");
		s = write("s.ppt", "slides");
	}

	@After
	public void tearDown() throws Exception {
		if (child != null)
			child.process.destroyForcibly().waitFor();
	}

	String write(String name, String text) throws Exception {
		File f = new File(tmp.getRoot(), name);
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Returns the first answer line that contains the part, and fails with the whole answer in the
	 * message.
	 */
	static String line(List<String> apps, String part) {
		for (String l : apps)
			if (l.contains(part))
				return l;
		throw new AssertionError(part + " not in " + apps);
	}

	@Test(timeout = 150000)
	public void launchOpenReuseAndExitWhenTheLastWindowCloses() throws Exception {
		child = new LaunchProbe.Child(home, Collections.<String>emptyList(), "OFFLINE", "Write", "Run");
		// A started Write with no document shows as type 2 with path null.
		List<String> apps = child.awaitApps("APP 2 null");
		assertTrue(apps.toString(), line(apps, "APP 2 null").contains(" Write|JFrame|"));

		// the empty window takes the document; an open one is not opened twice; csv goes to Calc
		assertEquals("[true]", child.ask("cmd Write|Edit|" + a + "|").toString());
		apps = child.awaitApps("APP 2 " + a);
		assertTrue(apps.toString(), line(apps, a).endsWith(" a.txt - Write|JFrame|alpha"));
		assertEquals("[true]", child.ask("cmd Write|Edit|" + a + "|" + c + "|").toString());
		apps = child.awaitApps("APP 1 " + c);
		assertTrue(apps.toString(), apps.contains("SIZE 2"));

		// a changed document asks first: closing the question keeps the window, "No" lets it go
		child.ask("type " + c + " +x");
		child.ask("close " + c);
		assertEquals("[DIALOG Save the changes to c.csv?]", awaitDialogs("dialogs").toString());
		child.ask("close " + a);
		assertTrue(child.awaitApps("SIZE 1").toString(), child.ask("apps").contains("SIZE 1"));
		child.ask("close " + c);
		// NO_OPTION answers the question; with the last window gone, the program exits by itself
		// with status 0.
		awaitDialogs("dialogs " + javax.swing.JOptionPane.NO_OPTION);
		assertEquals(0, child.waitFor(30));
		String settings = read(new File(home, "properties").getPath());
		// Each application type saved its window bounds under its own type number.
		assertTrue(settings, settings.contains("window.2.bounds=") && settings.contains("window.1.bounds="));
		assertEquals("documents outlive the exit", "alpha", read(a));
		assertEquals("1,2", read(c));
	}

	@Test(timeout = 150000)
	public void macStartOpensWriteAndTheFinderOpensADocumentInIt() throws Exception {
		child = new LaunchProbe.Child(home, Arrays.asList("probe.os=Mac OS X"), "OFFLINE", "Write", "Run");
		List<String> apps = child.awaitApps("APP 2 null");
		assertTrue(apps.toString(), line(apps, "APP 2 null").contains(",819,614 Write|JFrame|"));
		// The open-file event goes to the empty window, which takes the document, so one
		// application remains.
		child.ask("macOpen " + a);
		apps = child.awaitApps("APP 2 " + a);
		assertTrue(apps.toString(), line(apps, a).endsWith(" a.txt - Write|JFrame|alpha") && apps.contains("SIZE 1"));
	}

	@Test(timeout = 150000)
	public void documentsOfOneTypeOpenInWindowsOfTheirOwn() throws Exception {
		String b = write("b.doc", "beta");
		// Two documents of one type on the command line give two Write windows.
		child = new LaunchProbe.Child(home, Collections.<String>emptyList(), "OFFLINE", "Write", "Edit", a, b);
		List<String> apps = child.awaitApps("APP 2 " + a, "APP 2 " + b);
		assertTrue(apps.toString(), apps.contains("SIZE 2") && line(apps, b).contains(" b.doc - Write|"));
		// exit answers true, and the child then ends with status 0.
		assertEquals("[true]", child.ask("exit").toString());
		assertEquals(0, child.waitFor(30));
	}

	@Test(timeout = 150000)
	public void startCenterLaunchesTheApplicationsAndIsBroughtBack() throws Exception {
		// The start center is switched on by a property and shows as type 12.
		child = new LaunchProbe.Child(home, Collections.singletonList("tfo.edition.startcenter=true"), "OFFLINE",
				"start", "Run");
		child.awaitApps("APP 12 null");
		// a second start brings the same window back; the launches queue after it
		assertEquals("[true]", child.ask("cmd start|Run|").toString());
		for (String app : new String[] { "Write", "Calc", "Show" })
			child.ask("press " + app);
		List<String> apps = child.awaitApps("APP 2 null", "APP 1 null", "APP 3 null");
		assertTrue(apps.toString(), apps.contains("SIZE 4"));
		// Closing by type number, start center last, ends the program with status 0.
		for (String type : new String[] { "type2", "type1", "type3", "type12" })
			child.ask("close " + type);
		assertEquals(0, child.waitFor(30));
	}

	@Test(timeout = 150000)
	public void savedBoundsAreUsedAndPulledOntoTheScreen() throws Exception {
		// Write's saved bounds lie on screen, while Calc's lie far outside it.
		Files.write(new File(home, "properties").toPath(),
				"window.2.bounds=40,50,500,400\nwindow.1.bounds=5000,5000,300,200\n".getBytes(StandardCharsets.UTF_8));
		child = new LaunchProbe.Child(home, Collections.<String>emptyList(), "OFFLINE", "Write", "Edit", a, c);
		List<String> apps = child.awaitApps("APP 2 " + a, "APP 1 " + c);
		// Bounds that are already on screen are used unchanged.
		assertTrue(apps.toString(), line(apps, "APP 2 ").contains(" 40,50,500,400 "));
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// Off-screen bounds are moved so the window's bottom-right corner meets that of the usable
		// area; on an area of 0,0,1920,1040 this gives 1620,840,300,200.
		String calc = (screen.x + screen.width - 300) + "," + (screen.y + screen.height - 200) + ",300,200";
		assertTrue(apps.toString(), line(apps, "APP 1 ").contains(" " + calc + " "));
		assertEquals("[true]", child.ask("exit").toString());
		assertEquals(0, child.waitFor(30));
		assertEquals("exit closes the windows, not their documents", "alpha", read(a));
	}

	@Test(timeout = 150000)
	public void failuresShowTheirMessageAndTheWorkerGoesOn() throws Exception {
		String odd = write("f.xyz", "?");
		child = new LaunchProbe.Child(home, Collections.<String>emptyList(), "OFFLINE", "Write", "Run");
		child.awaitApps("APP 2 null");
		// An unregistered class name shows the not-installed message.
		child.ask("openWith com.example.NotRegistered " + a);
		assertEquals("[DIALOG " + ResourceManager2.getString("WAMNotInstalledPackageException") + "]", awaitDialogs().toString());
		// a registered class that is no office application of a document type
		child.ask("openWith com.tf.webtop.UpdateNoticeApplication " + a);
		assertEquals("[DIALOG " + ResourceManager2.getString("WAMIoException") + "]", awaitDialogs().toString());
		// The unsupported-format message blocks the launch, so the answer comes back as "waiting".
		assertEquals("[waiting]", child.ask("cmd Write|Edit|" + odd + "|").toString());
		assertEquals("[DIALOG " + ResourceManager2.getString("WAMFileFormatNotSupport") + "]", awaitDialogs().toString());

		// After the three failures a normal launch still opens a, as the only application.
		child.ask("cmd Write|Edit|" + a + "|");
		assertTrue(child.awaitApps("APP 2 " + a).toString(), child.ask("apps").contains("SIZE 1"));
		assertEquals("[true]", child.ask("exit").toString());
		assertEquals(0, child.waitFor(30));
	}

	@Test(timeout = 150000)
	public void theMessageOfAFailedStartIsReadBeforeTheExit() throws Exception {
		// With an unsupported file as the only start document, the message shows first, and the
		// program exits with status 0 once it is closed.
		child = new LaunchProbe.Child(home, Collections.<String>emptyList(), "OFFLINE", "Write", "Edit",
				write("f.xyz", "?"));
		assertEquals("[DIALOG " + ResourceManager2.getString("WAMFileFormatNotSupport") + "]", awaitDialogs().toString());
		assertEquals(0, child.waitFor(30));
	}

	List<String> awaitDialogs() throws Exception {
		return awaitDialogs("dialogs");
	}

	/**
	 * Up to 40 tries 250 ms apart, about 10 s; an empty list if no dialog appeared.
	 */
	List<String> awaitDialogs(String command) throws Exception {
		for (int i = 0; i < 40; i++) {
			List<String> d = child.ask(command);
			if (!d.isEmpty())
				return d;
			Thread.sleep(250);
		}
		return Collections.emptyList();
	}

	@Test(timeout = 150000)
	public void swtShellsAndTabs() throws Exception {
		// Each window system runs in its own home folder, so its properties file is separate.
		for (String ws : Arrays.asList("shell", "ctabfolder")) {
			child = new LaunchProbe.Child(tmp.newFolder(ws), Collections.singletonList("tfo.kong.ws=" + ws),
					"OFFLINE", "Write", "Edit", a);
			List<String> apps = child.awaitApps("APP 2 " + a, "|alpha");
			// In both modes the owner of the Write window is an XEmbeddedFrame.
			assertTrue(ws + apps, line(apps, "APP 2").contains("|XEmbeddedFrame|"));
			assertEquals("[true]", child.ask("exit").toString());
			assertEquals(ws, 0, child.waitFor(30));
			// the bounds saved are those the window had on screen
			String bounds = line(apps, "APP 2").split(" ")[3];
			assertTrue(ws + bounds, read(tmp.getRoot() + "/" + ws + "/properties").contains("window.2.bounds=" + bounds));
		}
	}

	@Test(timeout = 150000)
	public void shutdownReachesTheSaveOfEveryApplication() throws Exception {
		// halt ends the JVM directly with status 7, and the typed text must still reach each file.
		child = new LaunchProbe.Child(home, Collections.<String>emptyList(), "OFFLINE", "Write", "Edit", a, c, s);
		child.awaitApps("APP 2 " + a, "APP 1 " + c, "APP 3 " + s);
		for (String path : new String[] { a, c, s })
			child.ask("type " + path + " +more");
		child.ask("halt");
		assertEquals(7, child.waitFor(60));
		assertEquals("alpha+more", read(a));
		assertEquals("1,2+more", read(c));
		// The ppt file keeps its old text, and the new text goes to a ".bak" file beside it.
		assertEquals("slides", read(s));
		assertEquals("slides+more", read(s + ".bak"));
	}
}
