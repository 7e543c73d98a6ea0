package com.tf.webtop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One running instance: the command server of a server edition, a second start handing
 * its files over, the probe and the exit command from a plain UDP client. Two JVMs on loopback.
 */
public class SingleInstanceTest {
	/**
	 * The server's replies carry the user name.
	 */
	static final String USER = System.getProperty("user.name");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	LaunchProbe.Child first;
	DatagramSocket taken;

	@After
	public void tearDown() throws Exception {
		if (first != null)
			first.process.destroyForcibly().waitFor();
		if (taken != null)
			taken.close();
	}

	static String send(int port, String word) throws Exception {
		DatagramSocket s = new DatagramSocket();
		try {
			s.setSoTimeout(20000);
			byte[] b = CommandExecutor.toCommand(word).getBytes("UTF-8");
			// getByName(null) is the loopback address.
			s.send(new DatagramPacket(b, b.length, InetAddress.getByName(null), port));
			// Replies longer than 1024 bytes would be cut.
			DatagramPacket p = new DatagramPacket(new byte[1024], 1024);
			s.receive(p);
			return new String(p.getData(), 0, p.getLength(), "UTF-8");
		} finally {
			s.close();
		}
	}

	@Test(timeout = 180000)
	public void secondStartHandsOverAndExitIsAnswered() throws Exception {
		File home = tmp.newFolder("home");
		File user = new File(home, "user");
		user.mkdirs();
		String a = tmp.newFile("a.txt").getPath();
		String c = tmp.newFile("c.csv").getPath();
		// the first port is taken by something else, and a crashed start left its standby file
		taken = new DatagramSocket(0, InetAddress.getByName(null));
		int port = taken.getLocalPort();
		// A stale standby file that the start must remove.
		new File(user, ".cmdStandbyTF").createNewFile();
		List<String> props = Arrays.asList("tfo.edition.server=true", "tfo.commandserver.port=" + port);

		first = new LaunchProbe.Child(home, props, "OFFLINE", "Write", "Run");
		File portFile = new File(user, ".cmdport_TF");
		for (int i = 0; i < 120 && !portFile.exists(); i++)
			Thread.sleep(500);
		first.awaitApps("APP 2 null");
		// The port file records the port actually bound.
		assertEquals(String.valueOf(port + 1), read(portFile));
		assertFalse(new File(user, ".cmdStandbyTF").exists());

		// a starter that finds no port file probes for the server and records where it answered
		portFile.delete();
		// A leftover launcher lock that the second start must clear.
		File lock = new File(home, "log/.launcher.lock");
		lock.getParentFile().mkdirs();
		lock.createNewFile();
		ChildJvm second = ChildJvm.start(home, props, "OFFLINE", "Write", "Edit", a, c);
		// The second start hands its files to the first instance and ends with status 0.
		assertEquals(second.output(), 0, second.waitFor(60));
		assertFalse(lock.exists());
		assertEquals(String.valueOf(port + 1), read(portFile));
		List<String> apps = first.awaitApps("APP 2 " + a, "APP 1 " + c);
		assertTrue(apps.toString(), apps.contains("SIZE 2"));

		assertEquals("REPLY_TFO_RUNNING|" + USER + "|", send(port + 1, "QUERY_TFO_RUNNING"));
		// a window that refuses keeps the program running, and a later request may try again
		first.ask("veto true");
		// The exit is cancelled and the server stays up for the next request.
		assertEquals("TFO_EXIT_CANCEL|" + USER + "|", send(port + 1, "TFO_EXIT"));
		assertTrue(first.ask("apps").toString(), first.ask("apps").contains("SIZE 2"));
		first.ask("veto false");
		assertEquals("TFO_EXIT_OK|" + USER + "|", send(port + 1, "TFO_EXIT"));
		assertEquals(0, first.waitFor(30));
		// the server let its port go
		new DatagramSocket(port + 1, InetAddress.getByName(null)).close();
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim();
	}
}
