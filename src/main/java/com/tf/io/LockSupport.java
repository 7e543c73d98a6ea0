package com.tf.io;

import java.io.IOException;

/**
 * A file that can be locked against other writers. unlock lifts the lock for a moment (for
 * example while the owner writes the file) and relock takes it again; release gives it up.
 */
public interface LockSupport {

	boolean lock() throws IOException;

	void release() throws IOException;

	/**
	 * True only when a lock was held and is now lifted; relock takes it again.
	 */
	boolean unlock() throws IOException;

	/** Takes the lock again after unlock; false when it was not lifted or cannot be had. */
	boolean relock();
}
