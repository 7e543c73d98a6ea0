package com.tf.common.manager;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.tf.common.api.IApplication;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongApp;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.WindowSystem;

/**
 * Keeps the running applications: one KongApp per application type, with its windows.
 */
public abstract class SessionManager {

    /**
     * Null until setManager is called.
     */
    private static SessionManager manager;

    /**
     * Integer application type to KongApp.
     */
    protected Map kongApps = new Hashtable();

    public static SessionManager getManager() {
        return manager;
    }

    public static void setManager(SessionManager sessionManager) {
        manager = sessionManager;
    }

    /**
     * @return the KongApp of the type, made on first use; null for a type with none
     */
    public synchronized KongApp getKongApp(int type) {
        KongApp app = (KongApp) kongApps.get(type);
        if (app == null) {
            // Created under the lock, so each type gets at most one KongApp. A null result is not
            // cached, so the next call tries again.
            app = createKongApp(type);
            if (app != null) {
                kongApps.put(type, app);
            }
        }
        return app;
    }

    public synchronized void unregisterApp(int type) {
        kongApps.remove(type);
    }

    /**
     * The windows of every KongApp. A closing window has already left its window system when the
     * close listeners run, so they see the windows that remain.
     */
    private List<KongWindow> windows() {
        List<KongWindow> windows = new ArrayList<KongWindow>();
        // Copied to an array, so this unsynchronized loop never walks the live table while other
        // threads add or remove applications.
        Object[] apps = kongApps.values().toArray();
        for (int i = 0; i < apps.length; i++) {
            WindowSystem ws = ((KongApp) apps[i]).getWindowSystem();
            // The count is read once. A window that closes meanwhile shifts the indexes, and the
            // out-of-range read is skipped.
            for (int j = 0, n = ws.getWindowCount(); j < n; j++) {
                try {
                    windows.add(ws.getWindow(j));
                } catch (ArrayIndexOutOfBoundsException e) {
                    // closed meanwhile
                }
            }
        }
        return windows;
    }

    /**
     * @return the number of open application windows
     */
    public int getApplicationSize() {
        // Counts windows across all application types, not KongApps.
        return windows().size();
    }

    /**
     * @return the application of the window that is active, or null
     */
    public IApplication getActiveApplication() {
        for (KongWindow window : windows()) {
            Window owner = window.getDialogOwner();
            // A window counts as active through its dialog owner. Windows whose kong is not an
            // IApplication are skipped.
            if (owner != null && owner.isActive() && window.getKong() instanceof IApplication) {
                return (IApplication) window.getKong();
            }
        }
        return null;
    }

    /**
     * @return the first open application with that id, or null
     */
    public IApplication getApplication(String appId) {
        ApplicationAttribute attribute = ApplicationRegistry.getInstance().getAttribute(appId);
        // An unknown id, or a type with no KongApp yet, gives null. Unlike getKongApp, this lookup
        // never creates one.
        KongApp app = attribute != null ? (KongApp) kongApps.get(attribute.getType()) : null;
        if (app == null || app.getWindowSystem().getWindowCount() == 0) {
            return null;
        }
        // The type's first window stands for the application.
        return (IApplication) app.getWindowSystem().getWindow(0).getKong();
    }

    /**
     * May return null for a type without an application, and getKongApp then caches nothing.
     */
    public abstract KongApp createKongApp(int type);

    public abstract IApplication getApplication(int index);

    public abstract void lock(IApplication app);

    public abstract void unLock(IApplication app);

    /**
     * Saves the session once the program exits.
     */
    public abstract void tfoExit();

    /**
     * @return true when nothing keeps the program running
     */
    public abstract boolean shouldExit();

    /**
     * Closes every window.
     * 
     * @return false when one refused
     */
    public abstract boolean cleanup();

    public abstract boolean cleanup(int type);

    /**
     * Starts tracking a kong whose window was just made.
     */
    public abstract void initializeKong(Kong kong);

    public abstract IApplication findEmptyApplication(int type);

    public abstract IApplication findOpendApplication(int type, String docPath);
}
