package com.tf.webtop.license;

/**
 * Shows the licence dialog; run on the event dispatch thread.
 */
class LicenseDialogTask implements Runnable {

    public void run() {
        // Run on the event dispatch thread, since it shows a Swing dialog.
        CdKeyDialog.showDialog();
    }
}
