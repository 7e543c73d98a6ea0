package com.tf.webtop;

class OfficeExitTask implements Runnable {
    
    /**
     * Stored but never read; run does not use it.
     */
    final MacQueuedApplicationManager frame;
    
    OfficeExitTask(MacQueuedApplicationManager frame) {
        this.frame = frame;
    }

    public void run() {
        // Requests the application exit.
        ThinkfreeOffice.requestExit();
    }
}
