package com.tf.smartsave;

import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginHandler;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginStatus;
import com.tf.io.XFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Follows the sign-in: after a sign-in the files left in the SmartSave cache are queued again
 * (and the user is told how many); before a sign-out the cache store is cleaned up.
 */
public class SmartSaveHandler implements LoginHandler {

	private final SmartSaveCache cache;

	public SmartSaveHandler(SmartSaveCache cache) {
		this.cache = cache;
	}

	public void beforeLogin(LoginInfo loginInfo) throws LoginException {
	}

	public void afterLogin(LoginStatus status) {
		if (status.isLoggedIn()) {
			// The user is told only when something was queued again.
			int count = requeue();
			if (count > 0) {
				SmartSaveManager.getInstance().notifyReload(count);
			}
		}
	}

	public void beforeLogout(LoginInfo loginInfo) throws LoginException {
		cache.cleanupIfEnabled();
	}

	public void afterLogout(LoginStatus status) {
	}

	/**
	 * Queues the newest cache file of every destination that has no upload yet; the older
	 * revisions of a destination are dropped, as the queue dialog's Discard drops them.
	 *
	 * @return how many were queued
	 */
	int requeue() {
		String url = SmartSaveUtil.buildWebDavUrl();
		// Without a WebDAV URL nothing is queued.
		if (url == null) {
			return 0;
		}
		final String root = SmartSaveUtil.getStorageRoot();
		List<String> names = new ArrayList<String>(SmartSaveUtil.listCacheFiles(new File(root), new LinkedList(), ""));
		// Files are sorted newest first by modification time, so the first one seen for each
		// destination is its newest revision.
		Collections.sort(names, new Comparator<String>() {
			public int compare(String a, String b) {
				return Long.compare(new File(root, b).lastModified(), new File(root, a).lastModified());
			}
		});
		int count = 0;
		Set<String> seen = new HashSet<String>();
		for (String name : names) {
			// A leading slash is dropped so that root and name join into one path.
			String relative = name.startsWith("/") ? name.substring(1) : name;
			String dest = url + SmartSaveUtil.toCacheName(relative, false);
			XFile file = new XFile(root + relative);
			// add returns false for a destination already seen.
			if (!seen.add(dest)) {
				// an older revision of a destination queued already
				SmartSaveUtil.deleteCacheFile(file);
				SmartSaveManager.getInstance().registerEntry(file, 108, dest, null);
			} else if (!cache.hasTask(dest)) {
				cache.addFile(file, dest);
				count++;
			}
		}
		return count;
	}
}
