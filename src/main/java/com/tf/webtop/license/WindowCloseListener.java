/*
 * Window listener tied to one licence dialog; pressing the window's close button goes through the
 * same static CdKeyDialog.cancel that Escape uses.
 */
package com.tf.webtop.license;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the licence dialog's window cancels it.
 */
class WindowCloseListener extends WindowAdapter {
    private final CdKeyDialog dialog;

    WindowCloseListener(CdKeyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        CdKeyDialog.cancel(dialog);
    }
}
