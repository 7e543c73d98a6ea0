/*
 * Stand-in for the Show application (outside code): see StandInApplication. Its window (the
 * slide show window, never shown here) keeps the backup of the document.
 */
package com.tf.office.standin;

import java.awt.Window;

import javax.swing.JWindow;

public class ShowStandIn extends StandInApplication {

    private static final long serialVersionUID = 1L;

    /**
     * The slide show window of the document.
     */
    public static class SlideWindow extends JWindow {

        private static final long serialVersionUID = 1L;

        final ShowStandIn show;

        SlideWindow(Window owner, ShowStandIn show) {
            super(owner);
            this.show = show;
        }

        /**
         * Writes the changed text next to the document, as path.bak (SaveTaskThread).
         */
        public void saveBackupFile() {
            if (show.isModified() && show.getFilePath() != null) {
                show.writeTo(show.getFilePath() + ".bak");
            }
        }
    }

    private SlideWindow slideWindow;

    public ShowStandIn() {
    }

    public int getType() {
        return 3;
    }

    @Override
    protected String getAppName() {
        return "Show";
    }

    @Override
    protected String getDefaultExtension() {
        return "ppt";
    }

    @Override
    public synchronized Window getWindow() {
        if (slideWindow == null) {
            slideWindow = new SlideWindow(getKongWindow().getDialogOwner(), this);
        }
        return slideWindow;
    }

    @Override
    protected void dispose() {
        if (slideWindow != null) {
            slideWindow.dispose();
        }
    }
}
