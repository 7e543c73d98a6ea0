package com.tf.io;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.io.custom.FileObject;
import com.tf.io.custom.LocalPathSupport;
import com.tf.io.custom.provider.local.LocalFileObject;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helpers of the file layer: streams and locks of local and custom files by path, and the
 * program's background tasks.
 */
public class XFUtil {

	private static final AtomicInteger threads = new AtomicInteger();

	/**
	 * A cached pool makes threads as tasks arrive and reuses idle ones; daemon threads let the JVM
	 * exit with tasks still running.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			// Threads are named XFUtil-1, XFUtil-2 and so on.
			Thread t = new Thread(r, "XFUtil-" + threads.incrementAndGet());
			t.setDaemon(true);
			return t;
		}
	});

	/** Runs the program's background tasks (daemon threads). */
	public static ExecutorService getExecutor() {
		return executor;
	}

	public static void startTask(Runnable task) {
		executor.execute(task);
	}

	/**
	 * Lets go of what the file layer holds for a document an application (app may be null) has
	 * closed: its lock. The layer keeps no temporary copies (online files are written from
	 * memory), so no file is deleted; the document itself is never touched.
	 */
	public static void deleteTempFile(Kong app, String path) throws IOException {
		// Same as releaseFileLock; for a local file a path never locked is released without error.
		lockTarget(path).release();
	}

	public static long copy(InputStream in, OutputStream out) throws IOException {
		// Copies 8 KB at a time; neither stream is closed here.
		byte[] buffer = new byte[8192];
		long count = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			// The count is a long, so copies past 2 GB are counted right.
			count += n;
		}
		return count;
	}

	public static void closeQuietly(Closeable... items) {
		for (Closeable item : items) {
			try {
				// Null entries are skipped, so streams that never opened can be passed.
				if (item != null) {
					item.close();
				}
			} catch (IOException e) {
				// closing anyway
			}
		}
	}

	public static InputStream getInputStream(XFile file) throws IOException {
		File target = file.getTarget();
		if (target instanceof FileObject) {
			return ((FileObject) target).getInputStream();
		}
		// Local paths, and protocol paths no class serves, read the file directly.
		return new FileInputStream(file);
	}

	/**
	 * A stream writing the file. When SmartSave is on (EditionManager.isSmartSaveEnabled()), a
	 * cache handler is registered, the user is signed in and the file's mmio is enabled, what is
	 * written to an online file (one not backed by a local path) goes on close to the handler's
	 * local cache, from which it is uploaded; with mmio disabled (as the upload itself does) it
	 * goes straight to the server.
	 */
	public static OutputStream getOutputStream(final XFile file) throws IOException {
		File target = file.getTarget();
		// Local files are written directly, with no cache step.
		if (!(target instanceof FileObject)) {
			return new FileOutputStream(file);
		}
		final CacheHandler handler = CacheHandlerRegistry.getHandler();
		EditionManager edition = EditionManager.getInstance();
		// Without an EditionManager there is no login, so the direct path below is taken.
		LoginInfo loginInfo = edition == null ? null : edition.getLoginInfo();
		// If any condition fails, the file object writes itself; LocalPathSupport objects are
		// already on this machine.
		if (!file.mmioEnabled || target instanceof LocalPathSupport || handler == null
				|| !EditionManager.isSmartSaveEnabled() || loginInfo == null || !loginInfo.isLoggedIn()) {
			return ((FileObject) target).getOutputStream();
		}
		// Holds the whole document in memory; nothing reaches the cache or the server before
		// close.
		return new ByteArrayOutputStream() {
			private boolean closed;

			public void close() throws IOException {
				// A second close does nothing, so the document is not saved twice.
				if (closed) {
					return;
				}
				closed = true;
				final byte[] data = toByteArray();
				SaveSource source = new SaveSource() {
					public boolean save(XFile dst, String destPath, String rev) throws IOException {
						OutputStream out = new FileOutputStream(dst);
						try {
							out.write(data);
						} finally {
							out.close();
						}
						return true;
					}
				};
				// The revision is the close time in milliseconds, as a decimal string.
				if (!handler.saveCachedFile(source, file.getAbsolutePath(), String.valueOf(System.currentTimeMillis()))) {
					// The cache did not take the save, so write to the server. A new XFile with
					// mmio off keeps the recursive call out of this cache branch.
					XFile direct = new XFile(file.getAbsolutePath());
					direct.setMmioEnabled(false);
					OutputStream out = getOutputStream(direct);
					try {
						out.write(data);
					} finally {
						out.close();
					}
				}
			}
		};
	}

	/** Lifts the lock on a file for a moment (see relockFile); false when none was held. */
	public static boolean unlockFile(Kong app, String path) throws IOException {
		return lockTarget(path).unlock();
	}

	public static boolean relockFile(Kong app, String path) {
		// False unless unlockFile lifted this path's lock first.
		return lockTarget(path).relock();
	}

	public static void releaseFileLock(Kong app, String path) throws IOException {
		lockTarget(path).release();
	}

	/**
	 * Whether depth rules of the cache folders are overridden, so every file there may be
	 * written: the System property "tfo.io.forcedwritable".
	 */
	public static boolean isForcedWritable(File file) {
		return Boolean.getBoolean("tfo.io.forcedwritable");
	}

	public static boolean isWritable(File file) {
		return isForcedWritable(file);
	}

	private static LockSupport lockTarget(String path) {
		XFile file = new XFile(path);
		// File objects that lock themselves are used as they are; anything else is locked as a
		// local file at the absolute path.
		if (file.getTarget() instanceof LockSupport) {
			return (LockSupport) file.getTarget();
		}
		// A new object on each call; LocalFileObject keeps its locks in static tables, so they
		// carry over between calls.
		return new LocalFileObject(file.getAbsolutePath());
	}
}
