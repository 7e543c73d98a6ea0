package com.tf.common.kong;

import java.awt.Rectangle;
import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.WindowConstants;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * A window of a {@link WindowSystem} that holds one {@link Kong}. The window system gives the
 * native window (a JFrame, an SWT shell or a tab); this class keeps the kong, the listeners and
 * the closing rules.
 */
public abstract class KongWindow {

    private final WindowSystem windowSystem;

    private Kong kong;

    /**
     * Listeners may be added while an event is being fired; each loop walks a snapshot of the
     * list.
     */
    private final List<KongWindowListener> listeners = new CopyOnWriteArrayList<KongWindowListener>();

    private boolean closed;

    protected KongWindow(WindowSystem windowSystem) {
        this.windowSystem = windowSystem;
    }

    public Kong getKong() {
        return kong;
    }

    /**
     * Puts the kong in this window; the kong builds its UI (init) the first time.
     */
    public void setKong(Kong kong) {
        // The kong is attached to the native window before it learns its window.
        this.kong = kong;
        attachKong(kong);
        kong.setKongWindow(this);
    }

    public WindowSystem getWindowSystem() {
        return windowSystem;
    }

    public void addKongWindowListener(KongWindowListener listener) {
        listeners.add(listener);
    }

    public int getDefaultCloseOperation() {
        return WindowConstants.DISPOSE_ON_CLOSE;
    }

    /**
     * Asks every listener whether the window may close (the application may refuse), then closes
     * it.
     * 
     * @return false when a listener refused
     */
    public boolean requestClose() {
        // A window that is already closed reports success again without asking the listeners.
        if (closed) {
            return true;
        }
        for (KongWindowListener listener : listeners) {
            // The first refusal ends the loop, so later listeners are not asked.
            if (!listener.kongWindowClosing(this)) {
                return false;
            }
        }
        close();
        return true;
    }

    /**
     * Closes the window without asking: it leaves its window system before the listeners hear of
     * it, so they count the windows that remain, and is released after them, so they still read
     * its bounds. The KongApp is disposed with its last window.
     */
    protected void close() {
        // The flag is tested and set under the lock, so a second call returns here and the closing
        // steps run only once.
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
        }
        if (kong != null && kong.getFullWindow() != null) {
            kong.getFullWindow().dispose();
        }
        windowSystem.removeWindow(this);
        for (KongWindowListener listener : listeners) {
            try {
                listener.kongWindowClosed(this);
            } catch (RuntimeException e) {
                DebugLog.error(DebugCategory.WEBTOP, "KongWindow.close", e);
            }
        }
        disposeWindow();
        if (kong != null) {
            kong.dispose();
        }
        KongApp app = windowSystem.getKongApp();
        // The count is read after removeWindow, so closing the last window sees 0 here.
        if (app != null && windowSystem.getWindowCount() == 0) {
            app.dispose();
        }
    }

    protected void fireOpened() {
        for (KongWindowListener listener : listeners) {
            listener.kongWindowOpened(this);
        }
    }

    protected void fireActivated() {
        // Activation is ignored before a kong is set and after the window has closed.
        if (kong == null || closed) {
            return;
        }
        for (KongWindowListener listener : listeners) {
            listener.kongWindowActivated(this);
        }
    }

    protected void fireDeactivated() {
        for (KongWindowListener listener : listeners) {
            listener.kongWindowDeactivated(this);
        }
    }

    /**
     * The title of the window: the document title, then the application name.
     */
    protected String getTitle() {
        KongApp app = windowSystem.getKongApp();
        String name = app != null ? app.getName() : null;
        String document = kong != null ? kong.getDocumentTitle() : null;
        // With document "Report" and application "Write" the title is "Report - Write"; with no
        // document it is "Write"; with neither it is "".
        if (document == null) {
            return name != null ? name : "";
        }
        return name != null ? document + " - " + name : document;
    }

    /**
     * Shows the kong in the native window.
     */
    protected abstract void attachKong(Kong kong);

    /**
     * Sets the title of the native window ({@link #getTitle()}).
     */
    protected abstract void updateTitle();

    /**
     * Releases the native window.
     */
    protected abstract void disposeWindow();

    public abstract void toFront();

    public abstract void setVisible(boolean visible);

    /**
     * @return the AWT window to own dialogs of this window
     */
    public abstract Window getDialogOwner();

    /**
     * @return Frame.NORMAL or Frame.MAXIMIZED_BOTH (6)
     */
    public abstract int getExtendedState();

    public abstract void setExtendedState(int state);

    public abstract Rectangle getBounds();

    public abstract void setBounds(int x, int y, int width, int height);
}
