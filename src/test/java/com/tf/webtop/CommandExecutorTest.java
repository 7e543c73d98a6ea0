/*
 * Tests how launch commands become calls. A Recorder subclass of EditionManager installs itself as
 * the instance and logs each protected hook it is asked to run. expect() sends a command through
 * CommandExecutor.launchFromCommand with the current user's suffix appended, then compares both
 * the result and the logged calls. Other tests check command framing, the public entry points of
 * EditionManager and the UDP probe of CommandServer. setUp makes a fresh Recorder and two real
 * files before each test, and tearDown removes the instance again.
 */
package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.common.kong.Kong;
import com.tf.common.manager.EditionManager;

/**
 * The rules under the launch commands: framing, the part counts, the choice of
 * edition or extension in CommandExecutor, EditionManager's dispatch, and the running-probe.
 */
public class CommandExecutorTest {
	/**
	 * Class names the Write and Calc editions are expected to resolve to.
	 */
	static final String WRITE = "com.tf.office.standin.WriteStandIn";
	static final String CALC = "com.tf.office.standin.CalcStandIn";
	/**
	 * Every command ends with this user name and "|", and launchFromCommand strips that suffix
	 * only for this user.
	 */
	static final String USER = System.getProperty("user.name");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	Recorder em;
	String doc, csv;

	/** Records which of the subclass's methods an entry point reached. */
	static class Recorder extends EditionManager {
		/**
		 * Hook calls in the order they were made, as "name arg..." strings that the tests compare.
		 */
		final List<String> calls = new ArrayList<String>();

		Recorder() {
			// Registering in the constructor makes EditionManager's instance this recorder, so the
			// entry points reach its hooks.
			setInstance(this);
		}

		static void uninstall() {
			setInstance(null);
		}

		protected void executeFile(String path) {
			calls.add("executeFile " + path);
		}

		protected void viewFileByPath(String path) {
			calls.add("viewFileByPath " + path);
		}

		protected void executeApplication(String appId, String path) {
			calls.add("executeApplication " + appId + " " + path);
		}

		protected void executeByClass(String className) {
			calls.add("executeByClass " + className);
		}

		protected void executeClass(String className, String path) {
			calls.add("executeClass " + className + " " + path);
		}

		protected void executeClass(String className, String path, String appId) {
			calls.add("executeClass " + className + " " + path + " " + appId);
		}

		/**
		 * The remaining hooks do nothing, so no window, menu or message appears during the test.
		 */
		protected boolean embedQTJLibrary() {
			return false;
		}

		protected void buildMenu(Kong kong, JMenuBar menuBar) {
		}

		protected void initializeEdition() {
		}

		protected void showMessage(String message) {
		}

		protected void flushQueue() {
			calls.add("flushQueue");
		}
	}

	@Before
	public void setUp() throws Exception {
		em = new Recorder();
		doc = tmp.newFile("a.doc").getPath();
		csv = tmp.newFile("b.csv").getPath();
	}

	@After
	public void tearDown() {
		Recorder.uninstall();
	}

	/**
	 * Clears the log and then runs the command; the command text is the assertion message, so a
	 * failing case names itself.
	 */
	void expect(boolean result, String command, String... calls) {
		em.calls.clear();
		assertEquals(command, result, CommandExecutor.launchFromCommand(command + USER + "|"));
		assertEquals(command, Arrays.asList(calls), em.calls);
	}

	@Test
	public void commandsPickTheNamedEditionOrTheExtension() throws Exception {
		expect(true, "Write|Run|", "executeByClass " + WRITE);
		expect(true, "calc|View|", "executeByClass " + CALC);
		expect(true, "Write|Edit|" + doc + "|", "executeClass " + WRITE + " " + doc);
		// the named application does not take the extension: the one for the extension does
		expect(true, "Write|Run|" + csv + "|", "executeFile " + csv);
		// View always goes by extension
		expect(true, "Calc|View|" + doc + "|", "viewFileByPath " + doc);
		// several files, in turn, up to the first that fails
		expect(false, "Write|Edit|" + doc + "|" + tmp.getRoot() + "/none.doc|" + csv + "|",
				"executeClass " + WRITE + " " + doc);
	}

	@Test
	public void commandsThatLaunchNothing() throws Exception {
		// A file whose name has no dot gives no extension to choose an application by.
		String noDot = tmp.newFile("readme").getPath();
		expect(false, "Write|Edit|" + tmp.getRoot() + "/none.doc|");
		// A folder instead of a file is refused like a missing file.
		expect(false, "Write|Edit|" + tmp.getRoot() + "|");
		expect(false, "Write|Edit|" + noDot + "|");
		expect(false, "Nothing|Run|");
		expect(false, "Write|Print|");
		expect(false, "Write|Print|" + doc + "|");
		expect(false, "Write|");
		expect(false, "");
		// outside the premium edition there is no file manager to show
		expect(false, "FileManager|Run|");
		// another user's suffix is not stripped: it becomes a third part, a file that is not there
		em.calls.clear();
		assertFalse(CommandExecutor.launchFromCommand("Write|Run|someone|"));
		assertTrue(em.calls.isEmpty());
	}

	@Test
	public void framing() {
		// toCommand frames one word with the user suffix. buildCommand drops the first argument
		// and keeps the rest for OFFLINE. For ONLINE it gives Webtop, or Office when "weblaunch"
		// comes last.
		assertEquals("QUERY_TFO_RUNNING|" + USER + "|", CommandExecutor.toCommand("QUERY_TFO_RUNNING"));
		assertEquals("Write|Edit|/d/a.doc|/d/b.doc|" + USER + "|",
				CommandExecutor.buildCommand(new String[] { "OFFLINE", "Write", "Edit", "/d/a.doc", "/d/b.doc" }));
		assertEquals("Webtop|Run|" + USER + "|", CommandExecutor.buildCommand(new String[] { "ONLINE" }));
		assertEquals("Office|Run|" + USER + "|",
				CommandExecutor.buildCommand(new String[] { "ONLINE", "x", "y", "weblaunch" }));
		// stripSeparator removes only the trailing user name, leaving the final "|" of the parts.
		assertEquals("Write|Run|", CommandExecutor.stripSeparator("Write|Run|" + USER + "|"));
	}

	@Test
	public void entryPointsReachTheSubclass() {
		// Each entry point is called once. For example, launchApplication("Write", doc) maps the
		// name to the WRITE id, launchApplication(CALC, null) maps the class to CALC, and open
		// with a class name reaches executeClass with a null path.
		em.launchEdition(WRITE);
		em.openFileWith(WRITE, doc);
		em.openFile(doc);
		em.viewFile(doc);
		em.launchApplication("Write", doc);
		em.launchApplication(CALC, null);
		em.launchApplication(null, csv);
		em.open(WRITE, null);
		em.open(csv, null);
		em.exit();
		assertEquals(Arrays.asList("executeByClass " + WRITE, "executeClass " + WRITE + " " + doc,
				"executeFile " + doc, "viewFileByPath " + doc, "executeApplication WRITE " + doc,
				"executeApplication CALC null", "executeFile " + csv, "executeClass " + WRITE + " null",
				"executeFile " + csv, "flushQueue"), em.calls);
	}

	@Test
	public void probeAcceptsOnlyTheReply() throws Exception {
		// The reply is matched without regard to case, but only with this user's name.
		assertTrue(probe("REPLY_TFO_RUNNING|" + USER + "|"));
		assertTrue(probe("reply_tfo_running|" + USER + "|"));
		assertFalse(probe("REPLY_TFO_RUNNING|someone|"));
		try {
			// With no reply the probe throws IOException instead of returning false.
			probe(null);
			assertTrue("no answer is an IOException", false);
		} catch (IOException expected) {
		}
	}

	/** Probes a plain UDP socket that answers once with the reply (null: not at all). */
	static boolean probe(final String reply) throws Exception {
		// Bound to loopback on a free port; the thread answers the first datagram it receives and
		// then ends.
		final DatagramSocket server = new DatagramSocket(0, InetAddress.getByName(null));
		Thread t = new Thread() {
			public void run() {
				try {
					DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
					server.receive(p);
					if (reply != null)
						server.send(new DatagramPacket(reply.getBytes("UTF-8"), reply.length(), p.getSocketAddress()));
				} catch (IOException e) {
				}
			}
		};
		t.start();
		try {
			return CommandServer.getInstance().probeServer(InetAddress.getByName(null), server.getLocalPort(),
					CommandExecutor.toCommand(CommandServer.QUERY_MESSAGE));
		} finally {
			// Closing first makes a receive that is still blocked throw, which the thread
			// swallows, so the join returns.
			server.close();
			t.join();
		}
	}
}
