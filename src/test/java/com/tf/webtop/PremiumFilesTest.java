package com.tf.webtop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.tf.standin.server.StandInServer;

/**
 * The premium file jobs run from main in a child JVM against the stand-in sign-in and storage
 * server: the tabbed file dialogs, the file manager, the directory dialog, SmartSave uploads and
 * the local HTTP bridge.
 */
public class PremiumFilesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Replaced by a fresh instance in the SmartSave tests, so stop() always stops the most recent
	 * one.
	 */
	StandInServer server;
	/**
	 * storage ends up as alice's own folder under nos, the folder behind the online URL, and not
	 * its docs subfolder.
	 */
	File users, root, storage;
	int port;
	String online;
	/**
	 * Set by start() so the teardown can end the child even when a test fails halfway.
	 */
	PremiumProbe.Child child;
	File home;

	@Before
	public void startServer() throws Exception {
		// Two accounts, one line each in name=password form; alice is used by the online tests and
		// bob by the smb test.
		users = tmp.newFile();
		Files.write(users.toPath(), "alice=secret\nbob=pw\n".getBytes(StandardCharsets.UTF_8));
		root = tmp.newFolder();
		storage = new File(root, "nos/alice/docs");
		storage.mkdirs();
		// Port 0 lets the server choose a free port, which start() returns.
		server = new StandInServer(users, root, 0);
		port = server.start();
		// Going up from nos/alice/docs makes report.txt sit beside docs, so alice's online root
		// lists [docs, report.txt].
		storage = storage.getParentFile();
		Files.write(new File(storage, "report.txt").toPath(), "online report".getBytes(StandardCharsets.UTF_8));
		online = "http://127.0.0.1:" + port + "/tfwebdav/alice/";
	}

	@After
	public void stop() throws Exception {
		// Ended first so the child does not go on talking to a server that is already gone.
		if (child != null)
			child.end();
		server.stop();
	}

	/**
	 * The server property always comes first, followed by the test's own properties; each call
	 * also makes a new home folder, kept in home for later checks of the cache on disk.
	 */
	PremiumProbe.Child start(String... props) throws Exception {
		String[] all = new String[props.length + 1];
		all[0] = "tfo.premium.server=" + online.substring(7, online.indexOf("/tfwebdav"));
		System.arraycopy(props, 0, all, 1, props.length);
		return child = new PremiumProbe.Child(home = tmp.newFolder(), all);
	}

	@Test
	public void fileDialogOffersTheCacheSignedOutAndTheOnlineFolderSignedIn() throws Exception {
		PremiumProbe.Child c = start("tfo.kotakji.enabled=false");
		List<String> out = c.ask("dialog load");
		assertEquals("TabbedSwingFileDialog", out.get(0));
		assertTrue(out.get(1), out.get(1).startsWith("TAB Local|"));
		assertTrue(out.get(2), out.get(2).startsWith("TAB Office Premium Online|NoslocalcacheRootFileObject|"));
		// a signed-out user who opens the online tab is asked to sign in
		c.ask("show");
		// Switching to tab 1 while signed out is what brings up the sign-in question.
		assertEquals("true", c.one("tab 1"));
		assertEquals("You are not signed in to your online storage. Sign in now?", c.one("asked"));
		c.ask("cancel");
		// Result 1 is the dialog's answer after the cancel; the path that follows it is not
		// checked.
		assertTrue(c.one("result").startsWith("1 "));

		assertEquals("true", c.one("login alice secret"));
		out = c.ask("dialog load");
		assertEquals("TAB Office Premium Online|NosRootFileObject|Example Storage ( Online )|[docs, report.txt]", out.get(2));
		c.ask("show");
		assertEquals("true", c.one("pick 1 report.txt"));
		// Waits until the result names the picked file, because the dialog closes on the event
		// thread after the pick.
		assertEquals("0 " + online + "report.txt", c.await("result", "report"));

		// saving offers no web page type online; an entry without extensions is left out
		c.ask("dialog save");
		out = c.ask("filters");
		// The first line is the local tab, which keeps all entries that have extensions; the
		// second is the online tab, which drops the web page entry.
		assertEquals("FILTERS [Web page (*.htm), Text (*.txt;*.text)] Text (*.txt;*.text)", out.get(0));
		assertEquals("FILTERS [Text (*.txt;*.text)] Text (*.txt;*.text)", out.get(1));
	}

	@Test
	public void fileManagerOpensTheChosenOnlineDocumentAndDirectoryDialogAnswersEmptyOnCancel() throws Exception {
		PremiumProbe.Child c = start("tfo.kotakji.enabled=false");
		assertEquals("true", c.one("login alice secret"));
		c.ask("filemanager");
		assertEquals("true", c.one("pick 1 report.txt"));
		// The open is asynchronous, so this polls until a window shows the document's text.
		String apps = c.await("apps", "online report");
		assertTrue(apps, apps.contains("APP " + online + "report.txt|online report"));

		File dir = tmp.newFolder("chosen");
		assertEquals("NosDirectoryDialog", c.one("dirdialog " + dir.getParent()));
		c.ask("show");
		c.ask("cancel");
		// Cancelling the directory dialog gives an empty directory, shown by the probe as [].
		assertEquals("[]", c.await("result", "[]"));
		c.ask("show");
		// The tab index is ignored here because this dialog has no tabs.
		c.ask("pick 0 chosen");
		assertEquals("[" + dir.getPath() + "]", c.await("result", "chosen"));
	}

	@Test
	public void smartSaveCachesUploadsKeepsFailuresAndQueuesThemAgainAtSignIn() throws Exception {
		PremiumProbe.Child c = start("tfo.kotakji.enabled=false");
		assertEquals("true", c.one("login alice secret"));
		c.ask("save " + online + "ok.txt first");
		File ok = new File(storage, "ok.txt");
		// Polls for up to ten seconds (40 tries, 250 ms apart) for the upload to reach the
		// server's folder.
		for (int i = 0; i < 40 && !ok.exists(); i++)
			Thread.sleep(250);
		assertEquals("first", new String(Files.readAllBytes(ok.toPath()), StandardCharsets.UTF_8));
		assertEquals("[]", c.await("cache", "[]"));

		// the server is away: the upload fails, the cache file stays, the user is told
		server.stop();
		c.ask("save " + online + "docs/new.txt kept");
		assertTrue(c.one("notice").startsWith("new.txt could not be uploaded"));
		// A kept upload is cached under its relative path with a number and .sbf added, for
		// example docs/new.txt123.sbf.
		assertTrue(c.one("cache").matches("\\[docs/new\\.txt\\d+\\.sbf\\]"));
		assertEquals("ROW new.txt|docs|Cannot write to the online folder", c.one("queue"));
		assertEquals("docs/new.txt", c.one("rel " + online + "docs/new.txt"));
		// A file at the online root has no folder part, so only its name is left.
		assertEquals("online_plan.txt", c.one("rel " + online + "online_plan.txt"));

		// saved again while away: two revisions wait
		c.ask("save " + online + "docs/new.txt newest");
		assertTrue(c.one("notice").startsWith("new.txt could not be uploaded"));
		// The list prints as "[a, b]", so two cached revisions split into two parts at the comma.
		assertEquals(2, c.one("cache").split(",").length);

		// back again: after the next sign-in the newest revision is queued again and uploaded
		server = new StandInServer(users, root, port);
		server.start();
		c.ask("logout");
		// After sign-out the cached revision is still on disk under the child's data folder for
		// alice.
		assertTrue(new File(home, "data/alice/docs").list()[0].matches("new\\.txt\\d+\\.sbf"));
		assertEquals("true", c.one("login alice secret"));
		assertTrue(c.one("notice").startsWith("1 file(s) left in the SmartSave cache"));
		assertEquals("[]", c.await("cache", "[]"));
		// Only the newest of the two cached revisions ends up on the server.
		assertEquals("newest", new String(Files.readAllBytes(new File(storage, "docs/new.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("[]", c.ask("queue").toString());
	}

	@Test
	public void smbSavesLeftInTheCacheAreQueuedAgainAtSignIn() throws Exception {
		PremiumProbe.Child c = start("tfo.kotakji.enabled=false", "tfo.premium.mode=smb");
		// In smb mode documents go under /webdav/ with no user part, and the server keeps them
		// under root/smb.
		String smb = online.replace("tfwebdav/alice/", "webdav/");
		new File(root, "smb/docs").mkdirs();
		assertEquals("true", c.one("login bob pw"));
		server.stop();
		c.ask("save " + smb + "docs/s.txt kept");
		assertTrue(c.one("notice").startsWith("s.txt could not be uploaded"));
		assertEquals("ROW s.txt|docs|Cannot write to the online folder", c.one("queue"));
		server = new StandInServer(users, root, port);
		server.start();
		c.ask("logout");
		assertEquals("true", c.one("login bob pw"));
		assertTrue(c.one("notice").startsWith("1 file(s) left in the SmartSave cache"));
		assertEquals("[]", c.await("cache", "[]"));
		assertEquals("kept", new String(Files.readAllBytes(new File(root, "smb/docs/s.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void bridgeOpensForTheSignedInOrTicketedUserOnlyAndServesResources() throws Exception {
		// No properties beyond the server, so kotakji keeps its default here, unlike in the other
		// tests.
		PremiumProbe.Child c = start();
		File doc = tmp.newFile("a+b.txt");
		Files.write(doc.toPath(), "plus name".getBytes(StandardCharsets.UTF_8));
		// The encoded path contains a plus sign, which the bridge must decode back into the file's
		// real name.
		String open = "/invoke?app=&open=" + URLEncoder.encode(doc.getPath(), "UTF-8") + "&username=";
		String ticket = signInTicket();
		int tries = 0;
		// Fetching a known image tells the test the bridge has come up; get returns -1 while
		// nothing accepts connections yet, and the loop gives up after 40 tries.
		while (get("/com/tf/common/images/browse.gif") != 200 && tries++ < 40)
			Thread.sleep(250);

		assertEquals(406, get(open + "alice&nos=wrong"));
		assertEquals("The sign-in was refused.", c.one("asked"));
		assertFalse(c.ask("apps").toString().contains("plus name"));
		// Without an open parameter the request is refused with the same 406.
		assertEquals(406, get("/invoke?username=alice"));
		// A ticket taken straight from the server counts as a sign-in, so this open succeeds.
		assertEquals(200, get(open + "alice&nos=" + ticket));
		assertTrue(c.await("apps", "plus name").contains("APP " + doc.getPath() + "|plus name"));
		// signed in as alice: a page of another user is refused (and told so)
		assertEquals(406, get(open + "bob"));
		assertEquals("The document belongs to another user. Sign in as that user to open it.", c.one("asked"));
		// An unknown resource path is a 404, while known ones are served with their bytes.
		assertEquals(404, get("/no/such.gif"));
	}

	String signInTicket() throws Exception {
		// Posts the sign-in form to the server's /login and reads the ticket= line of the reply;
		// null if no such line comes back.
		HttpURLConnection con = (HttpURLConnection) new URL(online.substring(0, online.indexOf("/tfwebdav")) + "/login").openConnection();
		con.setDoOutput(true);
		con.getOutputStream().write("mode=nos&user=alice&password=secret".getBytes(StandardCharsets.UTF_8));
		for (String l : new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8).split("\n"))
			if (l.startsWith("ticket="))
				return l.substring(7).trim();
		return null;
	}

	/** The status of a GET to the bridge; a 200 answer must carry its image. */
	static int get(String path) throws Exception {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:21121" + path).openConnection();
			con.setReadTimeout(10000);
			int code = con.getResponseCode();
			if (code == 200)
				try (InputStream in = con.getInputStream();
						InputStream gif = PremiumFilesTest.class.getClassLoader().getResourceAsStream("com/tf/common/images/browse.gif")) {
					assertEquals("image/gif", con.getContentType());
					// Compares the body byte for byte with the same image read from the test class
					// path.
					assertArrayEquals(gif.readAllBytes(), in.readAllBytes());
				}
			return code;
		} catch (java.net.SocketException e) {
			return -1;
		}
	}
}
