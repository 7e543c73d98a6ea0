package com.tf.webtop;

import com.tf.common.kong.Kong;
import com.tf.common.manager.StringManager;

import java.awt.Window;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;

/**
 * The Mac menus of a program started for one application ("write", "calc", "show", or another
 * command such as "webtop"): each window's menu bar goes on its frame (the screen menu bar when
 * apple.laf.useScreenMenuBar is on), and the about box names that application.
 */
class DefaultMacMenuDelegate implements MacMenuDelegate {

    /** The lower-case application of the command line, or null. */
    final String uid;

    DefaultMacMenuDelegate(String uid) {
        this.uid = uid;
    }

    public void attachMenuBar(Kong kong, JMenuBar menubar) {
        Window owner = kong.getKongWindow().getDialogOwner();
        // Only a JFrame owner takes the menu bar. For any other owner it is not attached.
        if (owner instanceof JFrame) {
            ((JFrame) owner).setJMenuBar(menubar);
        }
    }

    /** The name of the application the about box is for. */
    String getProductName() {
        // Compared against the lower-case id from the command line. The null uid of integrated
        // mode falls through to the suite's title.
        if ("write".equals(uid) || "calc".equals(uid) || "show".equals(uid)) {
            // Builds a key such as "@@TFWRITE@@". Locale.US keeps the upper-casing independent of
            // the default locale.
            return StringManager.getString("@@TF" + uid.toUpperCase(Locale.US) + "@@");
        }
        return ResourceManager2.getString("FrameTitleKey");
    }

    public void showAbout() {
        String name = getProductName();
        JOptionPane.showMessageDialog(null, name + "\n" + ResourceManager2.getString("MacAboutText"), name,
                JOptionPane.INFORMATION_MESSAGE);
    }
}
