/*
 * Keeps the session manager's window order in step with kong windows. Activation moves the
 * window's kong to the end of the manager's list, and closing removes it. Closing is never vetoed,
 * because kongWindowClosing always returns true.
 */
package com.tf.webtop;

import com.tf.common.kong.KongWindow;
import com.tf.common.kong.KongWindowListener;

class SessionWindowListener implements KongWindowListener {

    final WebtopSessionManager manager;

    SessionWindowListener(WebtopSessionManager manager) {
        this.manager = manager;
    }

    public void kongWindowActivated(KongWindow win) {
        WebtopSessionManager.touchKongOf(manager, win.getKong());
    }

    public void kongWindowClosed(KongWindow win) {
        WebtopSessionManager.removeKongOf(manager, win.getKong());
    }

    public void kongWindowDeactivated(KongWindow win) {
    }

    public void kongWindowOpened(KongWindow win) {
    }

    public boolean kongWindowClosing(KongWindow win) {
        return true;
    }
}
