/*
 * Decides for each destination and revision whether a save must be cached locally, writes the
 * source into a ".sbf" file under the user's storage folder, and records the revision in an
 * EntryStore. Task lookups and removals are passed to the same store, which is the only shared
 * state here. Cleanup empties the store and then prunes empty folders below the storage root.
 */
package com.tf.smartsave;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.EditionManager;
import com.tf.io.CacheHandler;
import com.tf.io.SaveSource;
import com.tf.io.XFUtil;
import com.tf.io.XFile;

import java.io.File;
import java.io.IOException;

/**
 * Tracks cached ".sbf" saves awaiting upload and cleans up the local cache.
 */
public class SmartSaveCache implements CacheHandler {

    private EntryStore store = new EntryStore();

    public void initialize() {
        XFUtil.startTask(new CleanupTask());
    }

    /**
     * Saves the source into a local ".sbf" cache file when the store asks for it.
     */
    public boolean saveCachedFile(SaveSource srcFile, String destFilePath, String generalRev) {
        XFile dstFile = null;
        // The store key joins path and revision with no separator, so "/online/a.doc" with
        // revision "3" gives "/online/a.doc3".
        boolean needsCache = store.needsCaching(destFilePath+generalRev);
        if (needsCache) {
            // getStoragePath creates the folder if needed, and the file name inside it is the
            // revision plus ".sbf".
            dstFile = new XFile(SmartSaveUtil.getStoragePath(destFilePath)+generalRev + ".sbf");
            dstFile.setMmioEnabled(false);   // force non-mmio

            boolean done = false;
            try {
                XFUtil.unlockFile((Kong) null, dstFile.getAbsolutePath());
                done = srcFile.save(dstFile, destFilePath, generalRev);
            } catch (IOException e) {
                DebugLog.error(DebugCategory.WEBTOP, "", e);
            }
            // Only a save that returned true is recorded; an IOException leaves done false, so
            // false is returned and the store is not updated.
            if (done) {
                store.addRevision(dstFile, destFilePath, generalRev, true);
            }
            return done;
        }
        // When no caching is needed, the call counts as a success.
        return true;
    }

    public void cleanupIfEnabled() {
    	if(EditionManager.isSmartSaveEnabled() && SmartSaveUtil.isLoggedIn()){
			store.clear();
			clearCacheDirectory();
		} else {
			return;
		}
    }

    public void addFile(XFile dstFile, String smartSavePath) {
        store.addFile(dstFile, smartSavePath, true);
    }

    public UploadTask getTask(String destFilePath) {
        return store.getTask(destFilePath);
    }

    public void removeTask(String destFilePath) {
        store.removeTask(destFilePath);
    }

    public boolean hasTask(String destFilePath) {
        return store.hasTask(destFilePath);
    }

    public void clearTask(String destFilePath) {
        store.clearTask(destFilePath);
    }

    /**
     * Clears the cache directory when the store allows it.
     */
    public boolean cleanupAll() {
        // When the store refuses, the folders are left untouched.
        if (store.releaseAll()==false) {
            return false;
        }
        clearCacheDirectory();
        return true;
    }

    /**
     * Removes empty directories below the storage root.
     */
    private void clearCacheDirectory() {
        // Only empty folders are removed; cached files remain.
        SmartSaveUtil.pruneEmptyDirs(new File(SmartSaveUtil.getStorageRoot()));
    }

}
