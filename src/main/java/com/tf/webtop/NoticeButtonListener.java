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
     * Listener for the update button: closes the open windows, then starts the update as the
     * update notifier does.
     */
    final UpdateNoticeApplication owner;
    
    NoticeButtonListener(final UpdateNoticeApplication updater) {
        this.owner = updater;
    }
    
    public void actionPerformed(ActionEvent e) {
        if (SessionManager.getManager().cleanup()) {
            new UpdateDownloadListener(UpdateChecks.isPowerTool()).actionPerformed(e);
        }
    }
}
