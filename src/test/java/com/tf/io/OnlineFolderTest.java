/*
 * Starts a local server with one user before each test, signs in through NosLoginSession and
 * registers the user's WebDAV folder with CustomFileSystemInfo. After each test it removes the
 * folder and stops the server. One test follows a document's lock through XFUtil's unlock, write
 * and relock calls, using a separate HTTP PUT without a lock token to see whether the lock is
 * held. The other test registers a ticket the server refuses and checks that the folder then fails
 * to open, list or create.
 */
package com.tf.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.common.net.login.DefaultLoginHandler;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.net.login.nos.NosLoginSession;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.provider.nos.NosRootFileObject;
import com.tf.standin.server.StandInServer;

/**
 * The online folder's file objects against the stand-in storage: locks held across a write, and
 * a folder that refuses the credentials.
 */
public class OnlineFolderTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	StandInServer server;
	String base;
	NosLoginInfo info = new NosLoginInfo();

	@Before
	public void signIn() throws Exception {
		File users = tmp.newFile();
		Files.write(users.toPath(), "ann=secret\n".getBytes(StandardCharsets.UTF_8));
		server = new StandInServer(users, tmp.newFolder(), 0);
		// The third constructor argument is 0 and start returns the port to use, so the server
		// address is built from that return value.
		info.setServerConfig("127.0.0.1:" + server.start());
		assertTrue(new NosLoginSession(info, null, new DefaultLoginHandler()).login("ann", "secret"));
		base = "http://" + info.getDomain() + "/tfwebdav/ann/";
		CustomFileSystemInfo.addCustomFileSystemInfo("http://" + info.getDomain(), "/tfwebdav/ann/", "ann", info.getTicket(), "nos", "Online", true, "");
	}

	@After
	public void stop() throws Exception {
		CustomFileSystemInfo.removeCustomFileSystemInfo(base);
		server.stop();
	}

	@Test
	public void lockIsLiftedForTheWriteAndTakenAgain() throws Exception {
		XFile doc = new XFile(base + "doc.txt");
		write(doc, "one");
		assertTrue(((LockSupport) doc.getTarget()).lock());
		// 423 shows that a writer without the token is refused while the lock is held.
		assertEquals(423, put(doc, "other writer"));
		assertTrue(XFUtil.unlockFile(null, doc.getAbsolutePath()));
		write(doc, "second");
		// Length 6 is the UTF-8 size of "second", so the write replaced "one".
		assertEquals(6, doc.length());
		assertTrue(XFUtil.relockFile(null, doc.getAbsolutePath()));
		assertEquals(423, put(doc, "other writer"));
		// relock only takes again a lock that unlock lifted
		XFUtil.releaseFileLock(null, doc.getAbsolutePath());
		assertFalse(XFUtil.relockFile(null, doc.getAbsolutePath()));
		// 204 means the released file now accepts the outside PUT.
		assertEquals(204, put(doc, "other writer"));
	}

	@Test
	public void refusedFolderThrowsAndListsNothing() throws Exception {
		// Registers the same folder again, this time with a ticket the server does not accept.
		CustomFileSystemInfo.addCustomFileSystemInfo("http://" + info.getDomain(), "/tfwebdav/ann/", "ann", "stale-ticket", "nos", "Online", true, "");
		try {
			new NosRootFileObject(base);
			fail("a refused folder must throw, so the dialogs fall back to the cache folder");
		} catch (IOException e) {
			// expected
		}
		// With refused credentials, listing gives null and mkdir gives false instead of throwing.
		assertEquals(null, new XFile(base).listFiles());
		assertFalse(new XFile(base + "new").mkdir());
	}

	static void write(XFile file, String text) throws IOException {
		try (OutputStream out = XFUtil.getOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A PUT by someone who holds no lock token. */
	int put(XFile file, String text) throws Exception {
		// Basic authentication with the session ticket as the password and no lock token header.
		String auth = Base64.getEncoder().encodeToString(("ann:" + info.getTicket()).getBytes(StandardCharsets.UTF_8));
		HttpRequest req = HttpRequest.newBuilder(URI.create(file.getAbsolutePath())).header("Authorization", "Basic " + auth)
				.PUT(HttpRequest.BodyPublishers.ofString(text)).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.discarding()).statusCode();
	}
}
