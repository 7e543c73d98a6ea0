/*
 * Makes a remote WebDAV folder behave like java.io.File. Existence, type, size and date questions
 * go through stat(), which answers from ServerCache for up to three seconds or else runs a Depth 0
 * PROPFIND; listings run a Depth 1 PROPFIND that also caches every entry it returns. Every
 * exchange passes through request(), which adds Basic credentials from the registration found for
 * the URL and, while a lock is held, an If header carrying its token. Writes, moves, MKCOL and
 * DELETE drop the cached entries of the URL and its folder, so the next query asks the server
 * again. Lock tokens and the lifted set are static and keyed by the URL without its trailing
 * slash, so every object for one URL shares them; relock only acts after unlock.
 */
package com.tf.io.custom.provider.webdav;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.io.LockSupport;
import com.tf.io.custom.CustomFileObject;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.CustomFileSystemManager;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.LockTokenSupport;
import com.tf.io.custom.ParentResolver;
import com.tf.io.custom.ServerCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A file of an online folder, reached over WebDAV (PROPFIND, GET, PUT, MKCOL, DELETE, MOVE,
 * LOCK, UNLOCK). It sends the id and password of its CustomFileSystemInfo registration (the
 * user and the sign-in ticket) as HTTP Basic credentials. Folder URLs end with "/". What a
 * PROPFIND learned is kept a few seconds in ServerCache.
 */
public class WebdavFileObject extends CustomFileObject implements FileObject, LockSupport, LockTokenSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * A cached Stat made 2999 ms ago still answers; one made 3000 ms ago or earlier leads to a new
	 * PROPFIND.
	 */
	private static final long CACHE_MILLIS = 3000;

	/**
	 * Asks only for the three properties propfind reads: resource type, length and last modified
	 * date.
	 */
	private static final String PROPFIND = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
		+ "<D:propfind xmlns:D=\"DAV:\"><D:prop><D:resourcetype/><D:getcontentlength/><D:getlastmodified/></D:prop></D:propfind>";

	/**
	 * lock() sends this exclusive write lock with Depth 0 and a one-hour Timeout.
	 */
	private static final String LOCKINFO = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
		+ "<D:lockinfo xmlns:D=\"DAV:\"><D:lockscope><D:exclusive/></D:lockscope><D:locktype><D:write/></D:locktype>"
		+ "<D:owner>Office</D:owner></D:lockinfo>";

	/**
	 * One client serves all instances; connecting may take 10 seconds, and request() allows each
	 * exchange 60 seconds.
	 */
	private static final HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();

	/** Lock tokens held, by URL without trailing slash. */
	private static final Map<String, String> lockTokens = Collections.synchronizedMap(new HashMap<String, String>());

	/** URLs whose lock unlock lifted and relock takes again. */
	private static final Set<String> lifted = Collections.synchronizedSet(new HashSet<String>());

	/** What a PROPFIND said of one URL. */
	static final class Stat {
		/**
		 * stat() trusts a cached answer only while the current time minus this stays under
		 * CACHE_MILLIS.
		 */
		final long time = System.currentTimeMillis();
		final boolean exists;
		final boolean dir;
		final long length;
		final long modified;

		Stat(boolean exists, boolean dir, long length, long modified) {
			this.exists = exists;
			this.dir = dir;
			this.length = length;
			this.modified = modified;
		}
	}

	/**
	 * Answer for a URL the server denies or cannot be asked about: not existing, not a folder,
	 * length and date 0.
	 */
	private static final Stat MISSING = new Stat(false, false, 0, 0);

	public WebdavFileObject(String url) {
		super(url);
	}

	public WebdavFileObject(FileObject base, String child) {
		super(base, child);
	}

	/** A file object of this file system for a URL below this one. */
	protected WebdavFileObject createChild(String url) {
		return new WebdavFileObject(url);
	}

	public String getAbsolutePath() {
		return getPath();
	}

	/**
	 * Takes the last segment of the slash-free key, so ".../docs/" yields "docs", then
	 * percent-decodes it, so "a%20b" gives "a b".
	 */
	public String getName() {
		String p = key();
		return decode(p.substring(p.lastIndexOf('/') + 1));
	}

	public String getParent() {
		return CustomFileSystemManager.getParentPath(getPath());
	}

	public File getParentFile() {
		if (parentObject == null) {
			// The resolver is relied on to fill parentObject; once set, later calls reuse it
			// without resolving again.
			ParentResolver.resolveParent(this);
		}
		return (File) parentObject;
	}

	public URL toURL() throws MalformedURLException {
		return toURI().toURL();
	}

	public URI toURI() {
		return uri(getPath());
	}

	public boolean exists() {
		// These queries share one cached Stat, so asking several in a row costs at most one
		// PROPFIND within CACHE_MILLIS.
		return stat().exists;
	}

	public boolean isDirectory() {
		return stat().dir;
	}

	public boolean isFile() {
		Stat s = stat();
		return s.exists && !s.dir;
	}

	public boolean isHidden() {
		return false;
	}

	public long length() {
		return stat().length;
	}

	public long lastModified() {
		return stat().modified;
	}

	public boolean canRead() {
		return exists();
	}

	/** The server decides; a file can be written where it or its folder exists. */
	public boolean canWrite() {
		// A missing file still counts as writable when its parent folder exists, because a PUT can
		// create it there.
		if (exists()) {
			return true;
		}
		File parentFile = getParentFile();
		return parentFile != null && parentFile.isDirectory();
	}

	public boolean setLastModified(long time) {
		// Dates and permissions are not set over this protocol; both setters report failure
		// without a request.
		return false;
	}

	public boolean setReadOnly() {
		return false;
	}

	public String[] list() {
		return list(null);
	}

	public String[] list(FilenameFilter filter) {
		File[] files = listFiles(filter);
		if (files == null) {
			return null;
		}
		String[] names = new String[files.length];
		for (int i = 0; i < files.length; i++) {
			names[i] = files[i].getName();
		}
		return names;
	}

	public File[] listFiles() {
		return listFiles((FilenameFilter) null);
	}

	public File[] listFiles(FilenameFilter filter) {
		// A null listing, from a failed PROPFIND, passes through as null; without a filter every
		// entry is kept, and the filter sees this folder and each child's decoded name.
		List<WebdavFileObject> children = children();
		if (children == null) {
			return null;
		}
		List<File> result = new ArrayList<File>();
		for (WebdavFileObject child : children) {
			if (filter == null || filter.accept(this, child.getName())) {
				result.add(child);
			}
		}
		return result.toArray(new File[0]);
	}

	public File[] listFiles(FileFilter filter) {
		List<WebdavFileObject> children = children();
		if (children == null) {
			return null;
		}
		List<File> result = new ArrayList<File>();
		for (WebdavFileObject child : children) {
			if (filter == null || filter.accept(child)) {
				result.add(child);
			}
		}
		return result.toArray(new File[0]);
	}

	public boolean createNewFile() throws IOException {
		// An existing URL gives false; otherwise an empty PUT creates the file, and a failing PUT
		// throws from put().
		if (exists()) {
			return false;
		}
		put(new byte[0]);
		return true;
	}

	public boolean mkdir() {
		// MKCOL goes to the slash-ended form, so ".../new" becomes ".../new/"; any 2xx status
		// succeeds, while -1 from an unreachable server fails.
		String url = getPath().endsWith("/") ? getPath() : getPath() + "/";
		return ok(send("MKCOL", url, HttpRequest.BodyPublishers.noBody(), null));
	}

	public boolean mkdirs() {
		if (exists()) {
			return false;
		}
		// Missing ancestors are built first by recursing up through getParentFile; the result
		// reflects only this folder's MKCOL.
		File parentFile = getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		return mkdir();
	}

	public boolean delete() {
		return ok(send("DELETE", getPath(), HttpRequest.BodyPublishers.noBody(), null));
	}

	public boolean renameTo(File dest) {
		// Only a FileObject can be a MOVE target; a plain File gives false without any request.
		return dest instanceof FileObject && moveTo((FileObject) dest);
	}

	public boolean moveTo(FileObject dest) {
		// Overwrite T lets the server replace an existing target; send forgets the source and its
		// folder, and the destination and its folder are forgotten afterwards.
		boolean moved = ok(send("MOVE", getPath(), HttpRequest.BodyPublishers.noBody(),
				new String[] {"Destination", uri(dest.getAbsolutePath()).toString(), "Overwrite", "T"}));
		forget(dest.getAbsolutePath());
		return moved;
	}

	public InputStream getInputStream() throws IOException {
		HttpResponse<InputStream> response = request("GET", getPath(), HttpRequest.BodyPublishers.noBody(), null,
				HttpResponse.BodyHandlers.ofInputStream());
		// Only 200 hands back the body stream, which the caller must close; any other status
		// closes the body and throws, a 404 as FileNotFoundException.
		if (response.statusCode() == 200) {
			return response.body();
		}
		response.body().close();
		throw failure(response.statusCode());
	}

	/** The bytes go to the server with one PUT when the stream is closed. */
	public OutputStream getOutputStream() throws IOException {
		// Bytes collect in memory and reach the server only at close; a second close sends
		// nothing.
		return new ByteArrayOutputStream() {
			private boolean closed;

			public void close() throws IOException {
				if (!closed) {
					closed = true;
					put(toByteArray());
				}
			}
		};
	}

	public void close() throws IOException {
	}

	public boolean lock() throws IOException {
		// A token already held for this URL means the lock is ours, so no second LOCK is sent.
		if (lockTokens.containsKey(key())) {
			return true;
		}
		HttpResponse<byte[]> response = request("LOCK", getPath(), HttpRequest.BodyPublishers.ofString(LOCKINFO),
				new String[] {"Content-Type", "application/xml; charset=utf-8", "Timeout", "Second-3600", "Depth", "0"},
				HttpResponse.BodyHandlers.ofByteArray());
		String token = response.headers().firstValue("Lock-Token").orElse(null);
		// Success needs both a 2xx status and a Lock-Token header; a 423, or a 200 without the
		// header, gives false.
		if (response.statusCode() / 100 != 2 || token == null) {
			return false;
		}
		// The token is kept without its angle brackets; request() and dropLock put them back when
		// sending it.
		lockTokens.put(key(), token.replaceAll("^<|>$", ""));
		// A fresh lock supersedes an earlier unlock, so relock has nothing left to restore.
		lifted.remove(key());
		return true;
	}

	public void release() throws IOException {
		// Unlike unlock, release also clears the lifted mark, so a later relock returns false.
		lifted.remove(key());
		dropLock();
	}

	public boolean unlock() throws IOException {
		// The URL is marked lifted only when a held token was sent and the server answered 2xx; in
		// either case the local token is gone.
		if (!dropLock()) {
			return false;
		}
		lifted.add(key());
		return true;
	}

	public boolean relock() {
		// The lifted mark is consumed before locking, so after a failed LOCK a second relock
		// returns false.
		if (!lifted.remove(key())) {
			return false;
		}
		try {
			return lock();
		} catch (IOException e) {
			DebugLog.error(DebugCategory.WEBTOP, "WebdavFileObject.relock : " + getPath(), e);
			return false;
		}
	}

	public String getLockToken() {
		return lockTokens.get(key());
	}

	public String toString() {
		return getClass().getSimpleName() + " : " + getPath();
	}

	/** Throws when the URL is not a folder the server lets this user read. */
	protected void checkFolder() throws IOException {
		List<Stat> found = new ArrayList<Stat>();
		// A 404 or other error status throws from propfind; an answer with no entry for this URL,
		// or one marking it a plain file, throws here.
		propfind("0", null, found);
		if (found.isEmpty() || !found.get(0).dir) {
			throw new FileNotFoundException("no online folder at " + getPath());
		}
	}

	private boolean dropLock() throws IOException {
		// The token is removed before UNLOCK is sent, so it is gone locally even when the server
		// refuses or cannot be reached.
		String token = lockTokens.remove(key());
		if (token == null) {
			return false;
		}
		HttpResponse<byte[]> response = request("UNLOCK", getPath(), HttpRequest.BodyPublishers.noBody(),
				new String[] {"Lock-Token", "<" + token + ">"}, HttpResponse.BodyHandlers.ofByteArray());
		return response.statusCode() / 100 == 2;
	}

	private void put(byte[] data) throws IOException {
		HttpResponse<byte[]> response = request("PUT", getPath(), HttpRequest.BodyPublishers.ofByteArray(data), null,
				HttpResponse.BodyHandlers.ofByteArray());
		// The cache is dropped before the status is checked, so even a failed PUT makes the next
		// query ask the server.
		forget(getPath());
		if (response.statusCode() / 100 != 2) {
			throw failure(response.statusCode());
		}
	}

	private Stat stat() {
		Object cached = ServerCache.getServers().get(key());
		// Anything else stored under the key, or an answer past CACHE_MILLIS, leads to a new
		// PROPFIND.
		if (cached instanceof Stat && System.currentTimeMillis() - ((Stat) cached).time < CACHE_MILLIS) {
			return (Stat) cached;
		}
		List<Stat> found = new ArrayList<Stat>();
		try {
			propfind("0", null, found);
		} catch (FileNotFoundException e) {
			// missing
		} catch (IOException e) {
			// Other failures answer MISSING without caching it, so the next call asks the server
			// again.
			DebugLog.debug(DebugCategory.WEBTOP, "WebdavFileObject.stat : " + getPath() + " - " + e.getMessage());
			return MISSING;
		}
		// A 404 leaves found empty, and that MISSING answer is cached like a real one.
		Stat stat = found.isEmpty() ? MISSING : found.get(0);
		ServerCache.getServers().put(key(), stat);
		return stat;
	}

	/** The folder's entries; null when it cannot be listed. */
	private List<WebdavFileObject> children() {
		List<WebdavFileObject> children = new ArrayList<WebdavFileObject>();
		try {
			// Depth 1 returns the folder and its direct entries; the folder's own Stat goes to a
			// throwaway list, while propfind caches each child's Stat so their queries skip a
			// request for a while.
			propfind("1", children, new ArrayList<Stat>());
		} catch (IOException e) {
			DebugLog.debug(DebugCategory.WEBTOP, "WebdavFileObject.listFiles : " + getPath() + " - " + e.getMessage());
			return null;
		}
		return children;
	}

	/**
	 * Runs a PROPFIND; this URL's own entry goes to self, each other entry becomes a child
	 * (children may be null). Every entry is kept in ServerCache.
	 */
	private void propfind(String depth, List<WebdavFileObject> children, List<Stat> self) throws IOException {
		HttpResponse<byte[]> response = request("PROPFIND", getPath(), HttpRequest.BodyPublishers.ofString(PROPFIND),
				new String[] {"Depth", depth, "Content-Type", "application/xml; charset=utf-8"}, HttpResponse.BodyHandlers.ofByteArray());
		// Anything but 207 Multi-Status throws, a 404 as FileNotFoundException.
		if (response.statusCode() != 207) {
			throw failure(response.statusCode());
		}
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setExpandEntityReferences(false);
			// The parser refuses DOCTYPE declarations and leaves entities unexpanded; an answer
			// that has a DOCTYPE fails to parse and becomes an IOException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body()));
		} catch (Exception e) {
			throw new IOException("bad PROPFIND answer from " + getPath(), e);
		}
		String origin = origin(getPath());
		NodeList responses = doc.getElementsByTagNameNS("DAV:", "response");
		for (int i = 0; i < responses.getLength(); i++) {
			Element entry = (Element) responses.item(i);
			String href = text(entry, "href");
			// Entries without an href cannot be placed and are skipped.
			if (href == null) {
				continue;
			}
			String path = decode(href.startsWith("http") ? href.substring(origin(href).length()) : href);
			// An entry is a folder when it holds a DAV collection element anywhere inside it.
			boolean dir = entry.getElementsByTagNameNS("DAV:", "collection").getLength() > 0;
			long length = 0;
			long modified = 0;
			// A length that fails to parse leaves both values at 0, and a bad date leaves only the
			// date at 0; dates must be in RFC 1123 form.
			try {
				String len = text(entry, "getcontentlength");
				length = len == null ? 0 : Long.parseLong(len);
				String date = text(entry, "getlastmodified");
				modified = date == null ? 0 : ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
			} catch (RuntimeException e) {
				// leave the value unknown
			}
			Stat stat = new Stat(true, dir, length, modified);
			String url = origin + path;
			// Comparing slash-free forms makes ".../docs" and ".../docs/" the same entry, so the
			// folder's own entry is never listed as its child.
			if (strip(url).equals(key())) {
				self.add(stat);
			} else if (children != null) {
				// Folder children get a trailing slash to keep the rule that folder URLs end with
				// "/".
				WebdavFileObject child = createChild(dir && !url.endsWith("/") ? url + "/" : url);
				children.add(child);
			}
			// Every entry, the folder itself or a child, is cached under its slash-free URL.
			ServerCache.getServers().put(strip(url), stat);
		}
	}

	private static String text(Element parent, String name) {
		NodeList nodes = parent.getElementsByTagNameNS("DAV:", name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}

	private <T> HttpResponse<T> request(String method, String url, HttpRequest.BodyPublisher body, String[] headers,
			HttpResponse.BodyHandler<T> handler) throws IOException {
		HttpRequest.Builder builder = HttpRequest.newBuilder(uri(url)).timeout(Duration.ofSeconds(60)).method(method, body);
		CustomFileSystemInfo info = CustomFileSystemManager.findInfo(url);
		// Credentials go out only when a registration with a non-empty id is found; a null
		// password is sent empty, so id "u" yields "u:", encoded "dTo=".
		if (info != null && info.getId() != null && info.getId().length() > 0) {
			String credentials = info.getId() + ":" + (info.getPassword() == null ? "" : info.getPassword());
			builder.header("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
		}
		String token = lockTokens.get(key());
		// Every method but LOCK and UNLOCK carries the held token, so the server accepts writes to
		// a file this client has locked.
		if (token != null && !method.equals("LOCK") && !method.equals("UNLOCK")) {
			builder.header("If", "(<" + token + ">)");
		}
		// Extra headers come as name, value pairs; an unpaired last element is ignored.
		for (int i = 0; headers != null && i + 1 < headers.length; i += 2) {
			builder.header(headers[i], headers[i + 1]);
		}
		try {
			return client.send(builder.build(), handler);
		} catch (InterruptedException e) {
			// The interrupt flag is restored before the IOException, so callers see one failure
			// type and the thread still reports the interrupt.
			Thread.currentThread().interrupt();
			throw new IOException("interrupted: " + method + " " + url);
		}
	}

	/** Sends a request whose answer only counts by its status; -1 when the server cannot be reached. */
	private int send(String method, String url, HttpRequest.BodyPublisher body, String[] headers) {
		try {
			// The body is discarded; the URL and its folder leave the cache whatever the status.
			int status = request(method, url, body, headers, HttpResponse.BodyHandlers.discarding()).statusCode();
			forget(url);
			return status;
		} catch (IOException e) {
			DebugLog.error(DebugCategory.WEBTOP, "WebdavFileObject : " + method + " " + url, e);
			return -1;
		}
	}

	private static boolean ok(int status) {
		// -1 from send gives -1/100 = 0, so an unreachable server counts as failure.
		return status / 100 == 2;
	}

	private IOException failure(int status) {
		if (status == 404) {
			// stat() catches this type and treats it as a missing resource.
			return new FileNotFoundException(getPath());
		}
		return new IOException("HTTP " + status + " for " + getPath());
	}

	/** Drops what the cache knows of a URL and its folder. */
	private static void forget(String url) {
		ServerCache.getServers().remove(strip(url));
		String parentPath = CustomFileSystemManager.getParentPath(url);
		if (parentPath != null) {
			// The folder's own cached entry is dropped too, since a change inside it can alter its
			// properties.
			ServerCache.getServers().remove(strip(parentPath));
		}
	}

	private String key() {
		// The same slash-free string indexes the cache, the lock tokens and the lifted set, so a
		// folder URL and its slash-ended form share them.
		return strip(getPath());
	}

	private static String strip(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	/** "http://host:port" of a URL. */
	private static String origin(String url) {
		int slash = url.indexOf('/', url.indexOf("://") + 3);
		return slash < 0 ? url : url.substring(0, slash);
	}

	/** The URL with its path percent-encoded (UTF-8; "/" and the characters a path allows stay). */
	static URI uri(String url) {
		String origin = origin(url);
		StringBuilder sb = new StringBuilder(origin);
		// Encodes UTF-8 bytes one at a time, so "/a b/é" becomes "/a%20b/%C3%A9"; the origin is
		// copied unchanged.
		for (byte b : url.substring(origin.length()).getBytes(StandardCharsets.UTF_8)) {
			char c = (char) (b & 0xff);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~/!$&'()*+,=:@".indexOf(c) >= 0) {
				sb.append(c);
			} else {
				sb.append('%').append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
					.append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
			}
		}
		return URI.create(sb.toString());
	}

	private static String decode(String s) {
		// URLDecoder would turn "+" into a space; escaping it first keeps "a+b" as "a+b".
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}
}
