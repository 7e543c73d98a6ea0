/*
 * Runnable that calls ThinkfreeOffice.requestExit on whatever thread runs it.
 */
package com.tf.webtop;

class OfficeExitTask implements Runnable {
    
    final MacQueuedApplicationManager manager;
    
    OfficeExitTask(MacQueuedApplicationManager manager) {
        this.manager = manager;
    }

    public void run() {
        ThinkfreeOffice.requestExit();
    }
}
