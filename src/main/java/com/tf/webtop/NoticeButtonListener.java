package com.tf.webtop;

import com.tf.common.manager.SessionManager;
import com.tf.common.util.UpdateChecks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the update button in the update notice.
 * 
 */
class NoticeButtonListener implements ActionListener {
    
    /**
     * Listener for the update button: starts the update as the update notifier does, then closes
     * the open windows (the update starts first because closing the last window ends the program).
     */
    final UpdateNoticeApplication owner;
    
    NoticeButtonListener(final UpdateNoticeApplication updater) {
        this.owner = updater;
    }
    
    public void actionPerformed(ActionEvent e) {
        new UpdateDownloadListener(UpdateChecks.isPowerTool()).actionPerformed(e);
        SessionManager.getManager().cleanup();
    }
}
