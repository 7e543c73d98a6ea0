package com.tf.common.kong;

/**
 * Listens to the life of a {@link KongWindow}.
 */
public interface KongWindowListener {

    void kongWindowOpened(KongWindow window);

    void kongWindowActivated(KongWindow window);

    void kongWindowDeactivated(KongWindow window);

    /**
     * Called before the window closes.
     * 
     * @return false to keep the window open
     */
    boolean kongWindowClosing(KongWindow window);

    /**
     * Called once the window is closed and has left its window system.
     */
    void kongWindowClosed(KongWindow window);
}
