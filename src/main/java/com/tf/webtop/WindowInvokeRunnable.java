package com.tf.webtop;

import com.tf.common.kong.Kong;
import com.tf.common.kong.WindowSystem;
import com.tf.common.manager.SessionManager;

/**
 * Makes the window of a kong and starts tracking it, on the event thread.
 */
class WindowInvokeRunnable implements Runnable {

    final ApplicationInvokeUnit unit;

    final WindowSystem windowSystem;

    final Kong kong;

    WindowInvokeRunnable(ApplicationInvokeUnit unit, WindowSystem windowSystem, Kong kong) {
        this.unit = unit;
        this.windowSystem = windowSystem;
        this.kong = kong;
    }

    public void run() {
        // Both steps run together on the event thread, so the kong has its window by the time
        // initializeKong sees it.
        windowSystem.createWindow().setKong(kong);
        SessionManager.getManager().initializeKong(kong);
    }
}
