package com.tf.webtop.license.timebomb;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the time-bomb warning's window disposes it without saving the hide choice.
 */
class WarningDialogCloseListener extends WindowAdapter {
    private final TimeBombWarningDialog dialog;

    WarningDialogCloseListener(TimeBombWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // Only disposes, so closing never stores the hide choice; it behaves like
        // TimeBombWindowListener.
        dialog.dispose();
    }
}
