package com.tf.webtop.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.standin.server.StandInServer;

/**
 * The premium jobs run from main (child JVM) against the stand-in server on loopback: mode
 * choice, cache folder rules, refused and accepted sign-in, the expiry notice, the online folder
 * mounted and used through the file objects, sign-out hiding it, and the sync-folder setting.
 */
public class PremiumTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nosMode() throws Exception {
		// The extra entry gives ann an expiry of 3.25; the notice below expects it shown as "3
		// day(s)".
		List<String> l = run("nos", "ann@example.com", "secret", "ann@example.com.expires=3.25\n");
		assertEquals("manager NosSyncManager sync true smbnode true", l.get(0));
		assertEquals("cache noslocalcache:/// ann@example.com docs a.doc", l.get(1));
		// depth rules: folders of an account writable, files in them too; no new account; no delete
		assertEquals("rules true true false true false", l.get(2));
		assertEquals("refused false [noslocalcache:///]", l.get(3));
		assertEquals("message The sign-in was refused.wrong password", l.get(4));
		String online = "http://127.0.0.1:" + port + "/tfwebdav/ann@example.com/";
		assertEquals("signed true 15 [" + online + "]", l.get(5));
		assertEquals("notice Your account expires in 3 day(s).", l.get(6));
		assertEquals("online job true a b.txt saved online true b.txt true false NosRootFileObject", l.get(7));
		// signed out: the online folder hidden, its cached entries pruned
		assertEquals("out [noslocalcache:///] [] 0", l.get(8));
		assertEquals("setting true", l.get(9));
	}

	@Test
	public void smbMode() throws Exception {
		// No expiry entry is given, so there is no notice line and every later line sits one index
		// earlier than in nosMode.
		List<String> l = run("SMB", "bob", "pw", "");
		assertEquals("manager SmbFileManagerFactory sync true smbnode true", l.get(0));
		assertEquals("cache smblocalcache:/// ann@example.com docs a.doc", l.get(1));
		assertEquals("rules false false false false false", l.get(2));
		assertEquals("refused false [smblocalcache:///]", l.get(3));
		assertEquals("message The sign-in was refused.wrong password", l.get(4));
		String online = "http://127.0.0.1:" + port + "/webdav/";
		assertEquals("signed true 4 [" + online + "]", l.get(5));
		assertEquals("online u;My Office true a b.txt saved online true b.txt true false SmbFileObject", l.get(6));
		// Only the prefix is fixed; whatever follows the empty list is not checked.
		assertTrue(l.get(7), l.get(7).startsWith("out [smblocalcache:///] [] "));
		assertEquals("setting true", l.get(8));
	}

	/**
	 * Set by run before it returns; the tests read it only afterwards, to build the expected URLs.
	 */
	int port;

	/** Runs the probe in premium mode against a fresh stand-in; returns its lines up to END. */
	List<String> run(String mode, String user, String password, String moreUsers) throws Exception {
		File users = tmp.newFile();
		// Both accounts are always present; the base text ends in a newline so that moreUsers
		// starts a line of its own (empty adds nothing).
		Files.write(users.toPath(), ("ann@example.com=secret\nbob=pw\n" + moreUsers).getBytes(StandardCharsets.UTF_8));
		StandInServer server = new StandInServer(users, tmp.newFolder(), 0);
		port = server.start();
		File home = tmp.newFolder();
		Process p = null;
		// Only this socket's local port number is used, as the child's command server port, so no
		// other running instance answers the child.
		try (DatagramSocket free = new DatagramSocket()) {
			// Same java binary and class path as this test, so the child finds PremiumProbe and
			// the program.
			List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
					"-cp", System.getProperty("java.class.path"), "-Dtfo.home=" + home, "-Duser.home=" + home,
					"-Dtfo.edition.premium=true", "-Dtfo.edition.offline=true", "-Dtfo.premium.mode=" + mode,
					"-Dtfo.premium.server=127.0.0.1:" + port, "-Dtfo.kotakji.enabled=false", "-Dtfo.use.swttray=false",
					"-Dtfo.tray.type=jframe", "-Dtfo.commandserver.port=" + free.getLocalPort(),
					PremiumProbe.class.getName(), user, password));
			p = new ProcessBuilder(cmd).redirectError(new File(home, "child.log")).start();
			List<String> lines = new ArrayList<String>();
			BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream(), StandardCharsets.UTF_8));
			// Stops at END or at the end of output; a child that dies early gives fewer lines,
			// which the size check catches.
			for (String s; (s = in.readLine()) != null && !s.equals("END");)
				lines.add(s);
			// After END the child must exit on its own within 30 s.
			assertTrue(p.waitFor(30, TimeUnit.SECONDS));
			assertTrue(lines.toString(), lines.size() > 5);
			return lines;
		} finally {
			// Runs on a failed assertion too, so neither the child nor the server outlives the
			// test.
			if (p != null)
				p.destroyForcibly();
			server.stop();
		}
	}
}
