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
import java.util.LinkedList;
import java.util.List;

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
	 * Queues every cache file that has no upload yet, oldest first.
	 *
	 * @return how many were queued
	 */
	int requeue() {
		String url = SmartSaveUtil.buildWebDavUrl();
		if (url == null) {
			return 0;
		}
		String root = SmartSaveUtil.getStorageRoot();
		List<XFile> files = new ArrayList<XFile>();
		for (Object name : SmartSaveUtil.listCacheFiles(new File(root), new LinkedList(), "")) {
			String relative = (String) name;
			files.add(new XFile(root + (relative.startsWith("/") ? relative.substring(1) : relative)));
		}
		Collections.sort(files, new Comparator<XFile>() {
			public int compare(XFile a, XFile b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		int count = 0;
		for (XFile file : files) {
			String relative = file.getAbsolutePath().substring(new File(root).getAbsolutePath().length() + 1);
			String dest = url + toOnlineName(relative.replace(File.separatorChar, '/'));
			if (!cache.hasTask(dest)) {
				cache.addFile(file, dest);
				count++;
			}
		}
		return count;
	}

	/**
	 * The online name of a cache file: without ".sbf" and without the revision after the
	 * extension ("docs/a.doc12.sbf" is "docs/a.doc").
	 */
	static String toOnlineName(String cacheName) {
		return SmartSaveUtil.toCacheName(cacheName, false).replaceFirst("(\\.[A-Za-z]+)\\d+$", "$1");
	}
}
