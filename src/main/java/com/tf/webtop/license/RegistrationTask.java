package com.tf.webtop.license;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The online registration request of the licence dialog: a GET of the given URL, run under a
 * progress dialog. The response code is -1 when no answer came.
 */
class RegistrationTask implements Runnable {
    private final String url;

    /**
     * Stays -1 until run finishes; read it only after run has returned.
     */
    private int responseCode = -1;

    /**
     * The dialog argument is not kept.
     */
    RegistrationTask(CdKeyDialog dialog, String url) {
        this.url = url;
    }

    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits so an unanswering server cannot hold the progress dialog
            // indefinitely.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("GET");
            // Any HTTP status, 4xx and 5xx included, is kept as it is; only I/O failures give -1.
            responseCode = connection.getResponseCode();
        } catch (IOException e) {
            DebugLog.error(DebugCategory.WEBTOP, "RegistrationTask.run : " + url, e);
            responseCode = -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    int getResponseCode() {
        return responseCode;
    }
}
