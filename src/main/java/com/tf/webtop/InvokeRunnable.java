/*
 * Runs on the event thread. Any Throwable from opening the document or showing the window is
 * logged with the path and reported through the shared I/O error message, so a failed open never
 * reaches the thread that runs this task.
 */
package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;

/**
 * Opens the document in the application on the event thread; a reused window is shown and
 * brought to the front as well.
 */
class InvokeRunnable implements Runnable {

    final ApplicationInvokeUnit unit;

    final IApplication application;

    final String documentPath;

    final boolean reuse;

    InvokeRunnable(ApplicationInvokeUnit unit, IApplication application, String documentPath) {
        // Without reuse the window is not shown or raised; opening the document is left to do
        // that.
        this(unit, application, documentPath, false);
    }

    InvokeRunnable(ApplicationInvokeUnit unit, IApplication application, String documentPath, boolean reuse) {
        this.unit = unit;
        this.application = application;
        this.documentPath = documentPath;
        this.reuse = reuse;
    }

    public void run() {
        try {
            // A null path opens nothing; with reuse the existing window is still brought to the
            // front.
            if (documentPath != null) {
                application.open(documentPath);
            }
            // Only a Kong has a window to show; other applications only get the open call.
            if (reuse && application instanceof Kong) {
                ((Kong) application).getKongWindow().setVisible(true);
                ((Kong) application).getKongWindow().toFront();
            }
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.WEBTOP, "InvokeRunnable : cannot open " + documentPath, e);
            WebtopQueuedApplicationManager.showIoError();
        }
    }
}
