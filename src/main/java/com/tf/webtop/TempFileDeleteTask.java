/*
 * Deletes one temporary file of a closed document through XFUtil.deleteTempFile, passing no kong.
 * An IOException is logged and not rethrown, so the executor running the task sees no failure.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.io.XFUtil;

import java.io.IOException;

class TempFileDeleteTask implements Runnable {
    final WebtopSessionManager manager;
    final String filePath;
    
    TempFileDeleteTask(WebtopSessionManager manager, String filePath) {
        this.manager = manager;
        this.filePath = filePath;
    }

    public void run() {
        try {
            XFUtil.deleteTempFile((Kong) null, filePath);
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }
    }
}
