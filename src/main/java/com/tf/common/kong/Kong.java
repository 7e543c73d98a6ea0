package com.tf.common.kong;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * The content of an application window. A kong is put in a {@link KongWindow}, which calls
 * {@link #init()} once so the kong builds its UI.
 */
public abstract class Kong extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String FULL_WINDOW_MODE = "isFullWindowMode";

    private transient KongWindow kongWindow;

    /**
     * init runs only once, even if the kong is later put in another window.
     */
    private boolean initialized;

    private String documentTitle;

    private transient JFrame fullWindow;

    /**
     * Builds the UI of the kong.
     */
    protected abstract void init();

    /**
     * Releases the kong once its window has closed.
     */
    protected abstract void dispose();

    public abstract boolean isEditor();

    public KongWindow getKongWindow() {
        return kongWindow;
    }

    /**
     * window must not be null; the title is updated on every call, after the first-time init.
     */
    void setKongWindow(KongWindow window) {
        kongWindow = window;
        if (!initialized) {
            initialized = true;
            init();
        }
        window.updateTitle();
    }

    /**
     * Sets the document part of the window title.
     */
    public void setDocumentTitle(String title) {
        documentTitle = title;
        if (kongWindow != null) {
            kongWindow.updateTitle();
        }
        // The full-mode window's title is the document title alone.
        if (fullWindow != null) {
            fullWindow.setTitle(title);
        }
    }

    public String getDocumentTitle() {
        return documentTitle;
    }

    /**
     * @return the window that shows the kong in full-window mode, or null
     */
    public Window getFullWindow() {
        return fullWindow;
    }

    /**
     * Shows the kong alone on the whole screen of its window (full-window mode), or puts it back
     * in its window. Escape leaves full-window mode. Runs on the event thread.
     */
    public void setFullMode(boolean full) {
        // Does nothing when already in the requested mode or before the kong has a window.
        if (full == (fullWindow != null) || kongWindow == null) {
            return;
        }
        if (full) {
            Window owner = kongWindow.getDialogOwner();
            // The full window covers the whole screen of the dialog owner.
            Rectangle screen = owner.getGraphicsConfiguration().getBounds();
            fullWindow = new JFrame(documentTitle);
            fullWindow.setUndecorated(true);
            // Closing goes through the listener, so the kong is handed back to its window instead
            // of being lost with the full window.
            fullWindow.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            fullWindow.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    setFullMode(false);
                }
            });
            JComponent root = fullWindow.getRootPane();
            // Bound on the root pane for the focused window, so Escape works whichever child has
            // focus.
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), FULL_WINDOW_MODE);
            root.getActionMap().put(FULL_WINDOW_MODE, new AbstractAction() {
                private static final long serialVersionUID = 1L;

                public void actionPerformed(ActionEvent e) {
                    setFullMode(false);
                }
            });
            // A component has only one parent, so this takes the kong out of its window;
            // attachKong puts it back later.
            fullWindow.getContentPane().add(this, BorderLayout.CENTER);
            fullWindow.setBounds(screen);
            kongWindow.setVisible(false);
            fullWindow.setVisible(true);
        } else {
            JFrame window = fullWindow;
            // Cleared before the window goes away, so any re-entry from its events sees normal
            // mode and returns.
            fullWindow = null;
            window.getContentPane().remove(this);
            window.dispose();
            kongWindow.attachKong(this);
            kongWindow.setVisible(true);
        }
        // Records the mode as parameter "isFullWindowMode" with "true" or "false"; skipped when
        // there is no KongApp.
        KongApp app = kongWindow.getWindowSystem().getKongApp();
        if (app != null) {
            app.setParameter(FULL_WINDOW_MODE, String.valueOf(full));
        }
    }
}
