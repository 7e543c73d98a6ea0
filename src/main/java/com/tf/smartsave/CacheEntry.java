package com.tf.smartsave;

import com.tf.io.XFile;

/**
 * One cached file in the SmartSave queue. Its state is its upload task's current state; type and
 * info (the state message) follow it.
 */
public class CacheEntry {

	public final XFile file;
	public final String path;
	public final UploadJob task;
	/** The cache file's size as shown ("12 KB"). */
	public final String size;
	/** The state code (Integer). */
	public Object type;
	/** The state message. */
	public String info;

	private final int state;

	public CacheEntry(XFile file, int state, String path, UploadJob task) {
		this.file = file;
		this.state = state;
		this.path = path;
		this.task = task;
		this.size = formatSize(file.length());
		// This fills type and info at once.
		getState();
	}

	public int getState() {
		// The task's live state takes precedence; the state given at construction is used only
		// without a task.
		int current = task != null ? task.getState() : state;
		type = Integer.valueOf(current);
		info = getStateMessage(current);
		// A running upload adds its progress, for example " 3/10".
		if (current == 107) {
			info += " " + task.getChunkIndex() + "/" + task.countChunks();
		}
		return current;
	}

	/** IDS_SMARTSAVE_DLG_STATE_MSG1 for 101 … MSG8 for 108. */
	public static String getStateMessage(int state) {
		// For example, 103 gives IDS_SMARTSAVE_DLG_STATE_MSG3.
		return SmartSaveResources.getString("IDS_SMARTSAVE_DLG_STATE_MSG" + (state - 100));
	}

	static String formatSize(long bytes) {
		// The size is rounded up: 1023 gives "1023 B", 1024 gives "1 KB", and 1025 gives "2 KB".
		return bytes < 1024 ? bytes + " B" : ((bytes + 1023) / 1024) + " KB";
	}
}
