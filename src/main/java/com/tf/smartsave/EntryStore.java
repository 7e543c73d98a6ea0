package com.tf.smartsave;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The revisions cached so far and the upload task of each destination. Tasks are keyed by the
 * destination's absolute path, as UploadTask removes them. Uploads run one at a time in the order
 * they were queued, so the last save of a file is the last one uploaded.
 */
public class EntryStore {

	private final Set<String> revisions = new HashSet<String>();
	private final Map<String, UploadTask> tasks = new HashMap<String, UploadTask>();
	private final LinkedList<UploadTask> queue = new LinkedList<UploadTask>();
	private boolean running;

	/**
	 * The absolute path lets different spellings of the same path find one task.
	 */
	static String toKey(String path) {
		return new XFile(path).getAbsolutePath();
	}

	/**
	 * @param key the destination path with the revision appended
	 * @return false when that revision is cached already
	 */
	public synchronized boolean needsCaching(String key) {
		return !revisions.contains(key);
	}

	/** Records a cached revision and queues its upload. */
	public void addRevision(XFile file, String path, String rev, boolean start) {
		synchronized (this) {
			// The key is path and revision joined, as needsCaching expects.
			revisions.add(path + rev);
		}
		addFile(file, path, start);
	}

	/** Queues the upload of a cache file to path; the SmartSave dialog lists it. */
	public void addFile(XFile file, String path, boolean start) {
		UploadTask task = new UploadTask(file, path);
		synchronized (this) {
			// A later task for the same destination replaces the earlier one in the map.
			tasks.put(toKey(path), task);
		}
		SmartSaveManager.getInstance().registerUpload(file, task, path, false);
		if (start) {
			start(task);
		}
	}

	private void start(UploadTask task) {
		synchronized (this) {
			queue.add(task);
			// Only one runner thread drains the queue. The flag is set and cleared under the same
			// lock, so a task added while the runner is finishing is either polled or starts a new
			// runner.
			if (running) {
				return;
			}
			running = true;
		}
		XFUtil.startTask(new Runnable() {
			public void run() {
				while (true) {
					UploadTask next;
					synchronized (EntryStore.this) {
						next = queue.poll();
						if (next == null) {
							running = false;
							return;
						}
					}
					try {
						next.run();
					} catch (RuntimeException e) {
						DebugLog.error(DebugCategory.WEBTOP, "EntryStore : upload failed", e);
					}
				}
			}
		});
	}

	public synchronized UploadTask getTask(String path) {
		return tasks.get(toKey(path));
	}

	public synchronized void removeTask(String path) {
		tasks.remove(toKey(path));
	}

	public synchronized boolean hasTask(String path) {
		return tasks.containsKey(toKey(path));
	}

	/** Cancels the destination's upload and forgets its revisions. */
	public synchronized void clearTask(String path) {
		UploadTask task = tasks.remove(toKey(path));
		if (task != null) {
			task.setCancelled(true);
		}
		for (Iterator<String> it = revisions.iterator(); it.hasNext();) {
			String key = it.next();
			// Only the path followed by digits matches. With path "a.doc", "a.doc12" is removed
			// but "a.docx3" is not.
			if (key.startsWith(path) && key.substring(path.length()).matches("\\d*")) {
				it.remove();
			}
		}
	}

	/** Cancels every upload and forgets everything; the cache files stay. */
	public synchronized void clear() {
		for (UploadTask task : tasks.values()) {
			task.setCancelled(true);
		}
		tasks.clear();
		queue.clear();
		revisions.clear();
	}

	/**
	 * Gives up every task and its lock, unless one is uploading right now.
	 *
	 * @return false (and nothing changed) while an upload runs
	 */
	public synchronized boolean releaseAll() {
		// Every task is checked before any is cancelled, so nothing changes while an upload runs.
		List<UploadTask> list = new ArrayList<UploadTask>(tasks.values());
		for (UploadTask task : list) {
			if (task.getState() == 107) {
				return false;
			}
		}
		for (UploadTask task : list) {
			task.setCancelled(true);
			task.discard();
		}
		// This also empties the queue and the revisions.
		clear();
		return true;
	}
}
