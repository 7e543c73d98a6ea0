/*
 * A Swing action bound to one licence dialog; firing it hands that dialog to the static
 * CdKeyDialog.cancel, the same call the window-close listener makes.
 */
package com.tf.webtop.license;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Escape in the licence dialog cancels it.
 */
class EscapeAction extends AbstractAction {
    private static final long serialVersionUID = 2170428861640305541L;

    private final CdKeyDialog dialog;

    EscapeAction(CdKeyDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        CdKeyDialog.cancel(dialog);
    }
}
