package com.tf.webtop.pref;

/**
 * Lays the dialog out again at its fixed width and the height its content now needs.
 */
class RefreshRunnable implements Runnable {
    final AdvancedSettingsDlg dialog;

    RefreshRunnable(AdvancedSettingsDlg dialog) {
        this.dialog = dialog;
    }

    public void run() {
        // Width stays fixed, so switching to a page of another size changes only the height.
        dialog.setSize(AdvancedSettingsDlg.getDialogWidth(), dialog.getPreferredSize().height);
        dialog.validate();
        dialog.repaint();
    }
}
