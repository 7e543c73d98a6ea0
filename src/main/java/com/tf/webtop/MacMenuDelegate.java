package com.tf.webtop;

import com.tf.common.kong.Kong;

import javax.swing.JMenuBar;

/**
 * What the Mac menus do for one kind of launch: attach a window's menu bar, show the about box.
 */
interface MacMenuDelegate {

    /**
     * Called for each window, to place its menu bar.
     */
    void attachMenuBar(Kong kong, JMenuBar menubar);

    void showAbout();
}
