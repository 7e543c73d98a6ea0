/*
 * Backs each KongWindow with its own JFrame; createWindow builds a FrameWindow and adds it to the
 * window system. The frame's window events go to the KongWindow's fire methods, while title,
 * visibility, bounds, state and disposal are passed straight to the frame. Attaching a Kong puts
 * it in the frame's content pane in place of whatever was there.
 */
package com.tf.common.swing.kong;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import com.tf.common.kong.Kong;
import com.tf.common.kong.KongApp;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.WindowSystem;

/**
 * The default window system: one JFrame per window, titled and iconed from its KongApp.
 */
public class JFrameWindowSystem extends WindowSystem {

    @Override
    public KongWindow createWindow() {
        KongWindow window = new FrameWindow(this);
        addWindow(window);
        return window;
    }

    /**
     * A KongWindow over a JFrame. The close button asks the window to close, so the application
     * can refuse.
     */
    static class FrameWindow extends KongWindow {

        final JFrame frame = new JFrame();

        FrameWindow(WindowSystem windowSystem) {
            super(windowSystem);
            // With no KongApp the frame starts untitled and without an icon until updateTitle
            // runs.
            KongApp app = windowSystem.getKongApp();
            if (app != null) {
                frame.setTitle(app.getName());
                if (app.getAppImage() != null) {
                    frame.setIconImage(app.getAppImage());
                }
            }
            // Closing the frame does nothing by itself; windowClosing below hands the decision to
            // requestClose.
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            frame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowOpened(WindowEvent e) {
                    fireOpened();
                }

                @Override
                public void windowClosing(WindowEvent e) {
                    requestClose();
                }

                @Override
                public void windowActivated(WindowEvent e) {
                    fireActivated();
                }

                @Override
                public void windowDeactivated(WindowEvent e) {
                    fireDeactivated();
                }
            });
        }

        @Override
        protected void attachKong(Kong kong) {
            // Clears earlier content so attaching another Kong replaces the old one instead of
            // sitting beside it.
            frame.getContentPane().removeAll();
            frame.getContentPane().add(kong, BorderLayout.CENTER);
            // Lays out the new child, which may be added while the frame is already showing.
            frame.validate();
        }

        @Override
        protected void updateTitle() {
            frame.setTitle(getTitle());
        }

        @Override
        protected void disposeWindow() {
            frame.dispose();
        }

        @Override
        public void toFront() {
            frame.toFront();
        }

        @Override
        public void setVisible(boolean visible) {
            frame.setVisible(visible);
        }

        /**
         * Dialogs owned by this window are parented to the JFrame.
         */
        @Override
        public Window getDialogOwner() {
            return frame;
        }

        @Override
        public int getExtendedState() {
            // Frame states such as Frame.MAXIMIZED_BOTH pass through unchanged.
            return frame.getExtendedState();
        }

        @Override
        public void setExtendedState(int state) {
            frame.setExtendedState(state);
        }

        @Override
        public Rectangle getBounds() {
            return frame.getBounds();
        }

        @Override
        public void setBounds(int x, int y, int width, int height) {
            frame.setBounds(x, y, width, height);
        }
    }
}
