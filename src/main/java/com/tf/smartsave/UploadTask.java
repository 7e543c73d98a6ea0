/*
 * Copies a cached file to its online target in 32 KiB blocks and reports progress through a
 * numeric state and a chunk counter. The copy happens only in run(), and a cancel flag set from
 * another thread stops it between blocks. After a completed copy, finishUpload registers the
 * result with SmartSaveManager, removes the cache task, deletes the cached file, and then releases
 * or relocks the target depending on releaseLock. A run that ends short of state 108 re-registers
 * itself with the manager so the entry stays listed, unless the source was missing.
 */
package com.tf.smartsave;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.io.CacheHandlerRegistry;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

/**
 * Streams a cached smart-save entry back to its online destination.
 */
public class UploadTask implements Runnable, UploadJob {

    /**
     * Volatile because setCancelled may run on another thread while run() loops; it is checked
     * before the output opens and before each read.
     */
    private volatile boolean cancelled = false;
    /**
     * Read by finishUpload under this object's monitor: true releases the target lock, false
     * relocks it.
     */
    private boolean releaseLock = false;
    private int state = 106;

    private XFile source;
    private String target;

    /**
     * Running total from which chunkIndex is derived; it is reset to 0 at each start.
     */
    private long bytesWritten = 0;
    private int chunkIndex = 0;
    /**
     * Set only by countChunks.
     */
    private int chunkTotal = 0;

    /**
     * Creates a new upload task.
     */
    public UploadTask(XFile source, String target) {
        this.source = source;
        this.target = target;
    }

    /**
     * {@inheritDoc}
     */
    public void run() {
        // Nothing to upload when the cached file is gone.
        if (!source.exists()) {
            // Returning here skips re-registration with the manager.
            state = 101;
            return;
        }

        InputStream in = null;
        // On failure, in stays null, which sends run() to the state 103 branch.
        try {
            in  = XFUtil.getInputStream(source);
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }

        long startTime = System.currentTimeMillis();

        XFile dst = new XFile(target);
        dst.setMmioEnabled(false);   // force non-mmio output

        // State 103 results when any condition fails: the task is cancelled, there is no input
        // stream, or the target is not writable.
        if (!cancelled && in!=null && dst.canWrite()) {
            BufferedOutputStream out = null;
            try {
                state = 106;
                bytesWritten = 0;
                chunkIndex = 1;

                SmartSaveUtil.logMessage("File Upload Start", dst.getName());
                // The target is unlocked before its output stream opens; finishUpload later
                // releases or relocks it.
                XFUtil.unlockFile((Kong) null, dst.getAbsolutePath());
                SmartSaveUtil.logMessage("File Lock unlock : ", target);
                out = new BufferedOutputStream(XFUtil.getOutputStream(dst));
                // The short-read check below compares against this same 32768 size.
                byte [] buff = new byte[32768];
                int readByte = 0;

                // State 107 is set only once the output stream is open.
                state = 107;
                while (!cancelled && (readByte = in.read(buff, 0, buff.length))!=-1) {
                    // Short reads write only the filled part; each iteration sleeps briefly.
                    if (readByte<32768) {
                        out.write(buff, 0, readByte);
                    } else {
                        out.write(buff);
                    }
                    bytesWritten += readByte;
                    try {
                        // Pauses 5 ms after every block, so each 32 KiB written costs at least
                        // that long.
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        // The interrupt is kept and ends the copy as a failed upload.
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException();
                    }
                    // The chunk counter follows the running total: one more for every 3932160
                    // bytes (3.75 MiB) written, however the reads fall.
                    chunkIndex = (int) (bytesWritten / 3932160) + 1;
                }

                out.close();
                in.close();

                // A cancel that arrives after the last block still yields 104, and finishUpload is
                // then not called.
                if (cancelled) {
                    state = 104;
                    SmartSaveUtil.logMessage("File Upload Cancel", source.getName());
                } else {
                    state = 108;
                    SmartSaveUtil.logMessage("File Upload Done", source.getName());
                    SmartSaveUtil.logLongValue("File Upload took time", (System.currentTimeMillis()-startTime));
                    finishUpload(dst);
                }
            } catch (IOException e) {
                // Also reached by the InterruptedIOException from the sleep. Without login info,
                // or when logged out, the state is 102; otherwise it is 105.
                DebugLog.error(DebugCategory.WEBTOP, "", e);
                boolean isLoggedIn = false;
                LoginInfo loginInfo = EditionManager.getInstance().getLoginInfo();
                if (loginInfo != null) {
                    isLoggedIn = loginInfo.isLoggedIn();
                }
                if (!isLoggedIn) {
                    state = 102;
                    SmartSaveUtil.logMessage("File Upload Fail :: Network Error", source.getName());
                } else {
                    state = 105;
                    SmartSaveUtil.logMessage("File Upload Fail :: Unknown Error", source.getName());
                }
            } catch (Exception e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
                boolean isLoggedIn = false;
                LoginInfo loginInfo = EditionManager.getInstance().getLoginInfo();
                if (loginInfo != null) {
                    isLoggedIn = loginInfo.isLoggedIn();
                }
                if (!isLoggedIn) {
                    state = 102;
                    SmartSaveUtil.logMessage("File Upload Fail :: Network Error", source.getName());
                } else {
                    state = 105;
                    SmartSaveUtil.logMessage("File Upload Fail :: Unknown Error", source.getName());
                }
            } finally {
                try {
                    if (in != null ) in.close();
                    if (out != null) out.close();
                } catch (IOException e) {
                    DebugLog.error(DebugCategory.WEBTOP, "", e);
                }
            }
        } else {
            state = 103;
            try {
                if (in != null) in.close();
            } catch (IOException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            }
        }

        // Unfinished uploads are registered with the manager again.
        if (state != 108) {
            SmartSaveManager saveManager = SmartSaveManager.getInstance();
            // registerUpload replaces the manager's entry for the same source path and refreshes
            // its table.
            saveManager.registerUpload(source, this, target, false);
        }
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
        // Any call, even with false, sets state 104; run() may still assign later states.
        state = 104;
    }

    public int getState() {
        return state;
    }

    public void setReleaseLock(boolean release) {
        releaseLock = release;
    }

    /**
     * Marks the destination lock for release after the upload, and releases it when done.
     */
    public synchronized void discard() {
        try {
            // releaseLock makes finishUpload() release the lock instead of relocking; a finished
            // upload has it released here too, in case finishUpload() relocked it already.
            setReleaseLock(true);
            if (getState() == 108) {
                XFUtil.releaseFileLock((Kong) null, target);
            }
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }
    }

    /**
     * Updates the manager and cache, deletes the cached file and releases or relocks the destination.
     */
    private boolean finishUpload(XFile dst) throws IOException {
        SmartSaveManager saveManager = SmartSaveManager.getInstance();
        // The state is already 108 here, and addEntry drops the manager's entry with the same
        // source path.
        saveManager.registerEntry(source, state, target, this);

        // Assumes the registered handler is a SmartSaveCache; any other type throws
        // ClassCastException.
        SmartSaveCache cache = (SmartSaveCache) CacheHandlerRegistry.getHandler();
        // Cache tasks are keyed by the target's absolute path.
        cache.removeTask(dst.getAbsolutePath());
        // A failed delete is only logged.
        SmartSaveUtil.deleteCacheFile(source);

        // Under the lock discard() takes, so the two never cross.
        synchronized (this) {
            if (releaseLock) {
                XFUtil.releaseFileLock((Kong) null, dst.getAbsolutePath());
                SmartSaveUtil.logMessage("File Lock release : ", target);
            } else {
                XFUtil.relockFile((Kong) null, dst.getAbsolutePath());
                SmartSaveUtil.logMessage("File Lock relock : ", target);
            }
        }

        return true;
    }

    public int countChunks() {
        // For an 8,000,000-byte source, 8,000,000 / 3,932,160 is 2, plus one gives 3; an empty
        // source gives 1.
        chunkTotal = ((int)(source.length()/3932160) + 1);
        return chunkTotal;
    }

    public int getProgress() {
        // Always 0 here.
        return 0;
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    public boolean isPaused() {
        return false;
    }
}
