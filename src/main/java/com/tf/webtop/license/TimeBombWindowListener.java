package com.tf.webtop.license;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the time-bomb warning's window disposes it without saving the hide choice.
 */
class TimeBombWindowListener extends WindowAdapter {
    private final TimeBombWarningDialog dialog;

    TimeBombWindowListener(TimeBombWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Nothing else runs on close, so any earlier hide setting stays as it was.
        dialog.dispose();
    }
}
