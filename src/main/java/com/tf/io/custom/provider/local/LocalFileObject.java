/*
 * Gives a local file the file-object interface and a lock kept by this process. The two static
 * collections are shared by all instances, so a fresh object for the same absolute path sees locks
 * taken through another one; every change happens under the monitor of locks.
 */
package com.tf.io.custom.provider.local;

import com.tf.io.LockSupport;
import com.tf.io.custom.FileObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A file on this machine as a file object; its lock is a file-system lock held by this program.
 */
public class LocalFileObject extends File implements FileObject, LockSupport {

	private static final long serialVersionUID = 1L;

	/** Locks held, by absolute path. */
	private static final Map<String, FileLock> locks = new HashMap<String, FileLock>();

	/** Paths whose lock unlock lifted and relock takes again. */
	private static final Set<String> lifted = new HashSet<String>();

	public LocalFileObject(String path) {
		super(path);
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(this);
	}

	public OutputStream getOutputStream() throws IOException {
		return new FileOutputStream(this);
	}

	public void close() throws IOException {
	}

	public boolean moveTo(FileObject dest) {
		return renameTo(new File(dest.getAbsolutePath()));
	}

	public boolean lock() throws IOException {
		synchronized (locks) {
			// A path already in locks counts as locked, so lock may be called again without
			// effect.
			String key = getAbsolutePath();
			if (locks.containsKey(key)) {
				return true;
			}
			if (!isFile()) {
				return false;
			}
			// The channel is opened for writing because tryLock takes an exclusive lock; it is
			// closed again on every failed attempt.
			FileChannel channel = FileChannel.open(toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE);
			FileLock lock = null;
			try {
				lock = channel.tryLock();
			} catch (OverlappingFileLockException e) {
				// held through another channel
			}
			if (lock == null) {
				channel.close();
				return false;
			}
			locks.put(key, lock);
			// A fresh lock clears any lifted mark, so a later relock does not take it twice.
			lifted.remove(key);
			return true;
		}
	}

	public void release() throws IOException {
		synchronized (locks) {
			// Clearing the mark first makes relock after release return false.
			lifted.remove(getAbsolutePath());
			drop(getAbsolutePath());
		}
	}

	public boolean unlock() throws IOException {
		synchronized (locks) {
			if (!drop(getAbsolutePath())) {
				return false;
			}
			// The path is marked only when a lock was really dropped.
			lifted.add(getAbsolutePath());
			return true;
		}
	}

	public boolean relock() {
		synchronized (locks) {
			if (!lifted.remove(getAbsolutePath())) {
				return false;
			}
			try {
				// The monitor is reentrant, so lock runs here under the same hold; on IOException
				// the mark is already gone.
				return lock();
			} catch (IOException e) {
				return false;
			}
		}
	}

	/**
	 * Callers hold the monitor of locks; the lock is released before its channel is closed.
	 */
	private static boolean drop(String key) throws IOException {
		FileLock lock = locks.remove(key);
		if (lock == null) {
			return false;
		}
		lock.release();
		lock.channel().close();
		return true;
	}
}
