package com.tf.webtop;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener of the update button in the update notice.
 * 
 */
class NoticeButtonListener implements ActionListener {
    
    /**
     * Listener for the update button; its action currently does nothing.
     */
    final UpdateNoticeApplication owner;
    
    NoticeButtonListener(final UpdateNoticeApplication updater) {
        this.owner = updater;
    }
    
    public void actionPerformed(ActionEvent e) {
    }
}
