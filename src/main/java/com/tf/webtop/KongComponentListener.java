package com.tf.webtop;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import com.tf.common.kong.Kong;

/**
 * Moves a kong to the end of the activation order when its window is shown.
 */
class KongComponentListener extends ComponentAdapter {

    final WebtopSessionManager manager;

    final Kong kong;

    KongComponentListener(WebtopSessionManager manager, Kong kong) {
        this.manager = manager;
        this.kong = kong;
    }

    @Override
    public void componentShown(ComponentEvent e) {
        // Only showing counts. Hiding, moving or resizing the window leaves the order unchanged.
        WebtopSessionManager.touchKongOf(manager, kong);
    }
}
