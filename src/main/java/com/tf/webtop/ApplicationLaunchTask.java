package com.tf.webtop;

import java.util.Locale;

/**
 * One launch on the queue of the ExecutionJobThread: the class to start, the document to open in
 * it (or null) and the application id.
 */
class ApplicationLaunchTask {

    /**
     * Ends the worker.
     */
    static final ApplicationLaunchTask STOP_JOB = new ApplicationLaunchTask(null, null, null);

    final String className;

    final String documentPath;

    final String appId;

    /**
     * The application id in upper case ("WRITE"); it tells the kind of document.
     */
    final String applicationName;

    ApplicationLaunchTask(String className, String documentPath, String appId) {
        this.className = className;
        this.documentPath = documentPath;
        this.appId = appId;
        // Empty rather than null when there is no id, as for STOP_JOB. Locale.US keeps the
        // upper-casing independent of the default locale.
        this.applicationName = appId != null ? appId.toUpperCase(Locale.US) : "";
    }
}
