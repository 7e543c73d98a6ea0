package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.awt.ImageLoader;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongApp;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.WindowSystem;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;
import com.tf.common.manager.StringManager;
import com.tf.io.XFUtil;
import com.tf.webtop.toolbar.ToolbarController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Session manager of the webtop edition. Tracks kong applications and their windows.
 */
public class WebtopSessionManager extends SessionManager {

    /**
     * Name of the default entry; nothing in this class reads it.
     */
    public static final String DEFAULT_NAME = "default";

    /**
     * Read again each time shouldExit asks. When true, shouldExit never reports that the process
     * may end.
     */
    static boolean keepAlive;

    /** active application order */
    private Vector kongs;

    /**
     * Applications that are currently locked. Each one is held at most once, and null is never
     * added.
     */
    private Vector lockedApplications;

    public WebtopSessionManager() {
        
        kongs = new Vector();
        lockedApplications = new Vector();

        // Back up the session when the JVM shuts down.
        final Runtime runtime = Runtime.getRuntime();
        // The hook runs at JVM shutdown, even when exit is not reached through tfoExit.
        runtime.addShutdownHook(new SaveTaskThread(this, "TFO SessionManager Backup Hook"));
    }

    /**
     * Collect the applications of all windows of the target application.
     *
     * @param appId application id
     * @return applications, empty if there is no such application
     */
    private Vector collectApplications(int appId) {
        Vector applications = new Vector();
        // kongApps is keyed by Integer, so the int is boxed before the lookup.
        KongApp app = (KongApp) kongApps.get(appId);
        if (app == null) {
            return applications;
        }
        WindowSystem ws = app.getWindowSystem();
        int count = ws.getWindowCount();
        for (int i = 0; i < count; i++) {
            // Holds one entry per window, in the window system's order.
            applications.add((IApplication) ws.getWindow(i).getKong());
        }
        return applications;
    }
    
    /**
     * Create a new KongApp instance.
     * 
     * @param id
     *            application id
     * @return KongApp instance
     */
    public KongApp createKongApp(int id) {
        KongApp app = null;

        // Ids outside 1 to 4 (the update notice 0, 11, the start center 12) share the product title.
        switch (id) {
            case 1:
                app = new WebtopApp(id, StringManager.getString("@@TFCALC@@"));
                app.setAppImage(ImageLoader.loadImage(
                        "com/tf/webtop/images/icon_calc.png", getClass()));
                break;

            case 2:
                app = new WebtopApp(id, StringManager.getString("@@TFWRITE@@"));
                app.setAppImage(ImageLoader.loadImage(
                        "com/tf/webtop/images/icon_write.png", getClass()));
                break;

            case 3:
                app = new WebtopApp(id, StringManager.getString("@@TFSHOW@@"));
                app.setAppImage(ImageLoader.loadImage(
                        "com/tf/webtop/images/icon_show.png", getClass()));
                break;
                
            case 4:
                app = new WebtopApp(id, StringManager.getString("@@TFPREMIUM@@"));
                app.setAppImage(ImageLoader.loadImage(
                "com/tf/webtop/images/icon_file_manager.png", getClass()));
                break;

            default:
                app = new WebtopApp(id, ResourceManager2.getString("FrameTitleKey"));
                break;
        }

        return app;
    }
    
    /**
     * Lock specified application.
     *
     * @param app application
     */
    @Override
    public synchronized void lock(IApplication app) {
        // The contains check keeps the Vector free of duplicates, so a single unLock releases the
        // application.
        if (app != null && !lockedApplications.contains(app)) {
            lockedApplications.add(app); 
        }
    }
    
    /**
     * Unlock specified application.
     *
     * @param app application
     */
    @Override
    public synchronized void unLock(IApplication app) {
        if (app != null && lockedApplications.contains(app)) {
            lockedApplications.remove(app); 
        }        
    }
    
    /**
     * Return true if specified application is locked. 
     *
     * @param app application
     * @return True if locked.
     */
    public synchronized boolean isLock(IApplication app) {
        
        // A null application is never reported as locked.
        return app != null ? lockedApplications.contains(app) : false;
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.SessionManager#tfoExit()
     */
    @Override
    public void tfoExit() {
        // save profile
        MultiProfileManager.getInstance().saveProfile();
        
        // save user-defined settings.
        WebtopConfig.getInstance().saveSettings();

        // stop the launch queue
        EditionManager.getInstance().exit();
        
        DebugLog.info(DebugCategory.WEBTOP,
                                    "WebtopSessionManager.tfoExit : TFO SESSION EXIT");
    }
    
    /**
     * Check if target application should exit or not. 
     * @return should exit
     */
    @Override
    public boolean shouldExit() {
        
        // Quick launch keeps the process alive even when no window or toolbar remains.
        keepAlive = WebtopConfig.getInstance().supportQuickLaunch();
        if (keepAlive) {
            return false;
            
        } else {
            
            // If there is no open application on screen, TFO should exit.
            ToolbarController toolbarController = ToolbarController.getInstance();
            // Both conditions must hold: the toolbar is hidden and no application is tracked.
            if (!toolbarController.isShown() && getApplicationSize() <= 0) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Closes the documents of all applications.
     * @return {@code true} when the process of exist is success.
     *         {@code false} otherwise
     */
    @Override
    public boolean cleanup() {
        boolean result = true;
        
        // remove all kong applications
        Set appIds = kongApps.keySet();
        // The ids are copied so that kongApps can be changed while the loop runs without breaking
        // the iteration.
        List idList = new ArrayList();
        idList.addAll(appIds);

        for (Iterator iter = idList.iterator(); iter.hasNext();) {
            Integer appId = (Integer) iter.next();

            // get application
            KongApp app = (KongApp)kongApps.get(appId);
            if (app == null) {
                continue;
            }

            // close all kongs in target application, and then exit if there is no 
            // open document
            result = closeAllWindows(app.getWindowSystem());

            // if we failed to close application, don't exit.
            if (!result) {
                // Stops at the first application that refuses to close. Applications already
                // handled stay removed, and later ones stay registered.
                break;
            }

            // remove
            app = null;
            // Only applications whose windows all closed are dropped from the registry.
            kongApps.remove(appId);
        }

        return result;
    }
    
    /**
     * Close all kong window.
     * 
     * @param system
     *            KongWindowSystem
     * @return exit result
     */
    private boolean closeAllWindows(WindowSystem system) {
        boolean result = true;
        int length = system.getWindowCount();
        // The count is re-read after each close because a closed window leaves the window system.
        // Index 0 is always the next window to close.
        while (length > 0) {
            KongWindow win = system.getWindow(0);
            // The path is read before the close, while the window still holds its document.
            String filePath = ((IApplication)win.getKong()).getFilePath();
            result = win.requestClose();

            // if we failed to close application, don't exit.
            if (!result) {
                break;
            }
            
            // delete temp files of the closed document.
            if (filePath != null) {
                // Deletion runs on the shared executor, so the close does not wait for file I/O.
                XFUtil.getExecutor().execute(new TempFileDeleteTask(this, filePath));
            }

            // update length
            length = system.getWindowCount();
        }

        return result;
    }
    
    /**
     * Close all windows under target application. If there is no open document,
     * close the application itself.
     * 
     * @param id
     *            application id
     * @return Close result
     */
    @Override
    public boolean cleanup(int id) {
        // Boxed to match the Integer keys of kongApps.
        Integer appId = id;

        // find target app
        KongApp app = (KongApp)kongApps.get(appId);
        // An application that is not registered has nothing left to close.
        if (app == null) {
            return true;
        }
        
        // close all windows
        boolean result = closeAllWindows(app.getWindowSystem());

        if (result) {
            // remove
            app = null;
            kongApps.remove(appId);
        }
        
        return result;
    }

    /**
     * Keeps kongs in order of most recent activation, with the newest at the end. A window that is
     * already last is not moved.
     */
    private void touchKong(Kong kong) {
        if (kongs.contains(kong)) {
            int index = kongs.indexOf(kong);
            int length = kongs.size();
            // --length is size()-1, the last index. For example, with size 3 the kong moves only
            // when its index is not 2.
            if (index != --length) {
                kongs.remove(kong);
                kongs.add(kong);
            }
        } else {
            kongs.add(kong);
        }
    }

    private void removeKong(Kong kong) {
        if (kongs.contains(kong)) {
            kongs.remove(kong);
        }
    }
    
    @Override
    public IApplication getApplication(int index) {
        // The index counts in activation order, where 0 is the least recently activated.
        return (IApplication) kongs.get(index);
    }

     /**
     * Attach kong tracker.
     * 
     * @param kong
     */
    @Override
    public void initializeKong(Kong kong) {
        // The listeners must be attached before touchKong so that later activations and closes
        // keep kongs current.
        kong.getKongWindow().getDialogOwner().addComponentListener(new KongComponentListener(this, kong));
        kong.getKongWindow().addKongWindowListener(new KongWindowStateListener());
        kong.getKongWindow().addKongWindowListener(new SessionWindowListener(this));
        touchKong(kong);
    }
    
    /**
     * Find an empty window system.
     * 
     * @param appId application id
     * @return {@code Kong} instance that can open document, {@code null} otherwise
     */
    @Override
    public IApplication findEmptyApplication(int appId) {
        // find target app
        KongApp app = (KongApp)kongApps.get(appId);
        if (app == null) {
            return null;
        }

        // find empty kong.
        WindowSystem ws = app.getWindowSystem();

        int count = ws.getWindowCount();

        for (int i = 0; i < count; i++) {
            IApplication application = (IApplication)ws.getWindow(i).getKong();
            // Returns the first window, in window order, that can accept a document.
            if (application.canOpen()) {
                return application;
            }
        }
        
        return null;
    }

    /**
     * Find opened application with document path. If the document path
     * is identical to doc_path, then return it.
     * 
     * @param appId application ID.
     * @param docPath document path
     * @return {@code IApplication} instance that has same document path with inputted path,
     * {@code null} otherwise
     */
    @Override
    public IApplication findOpendApplication(int appId, String docPath) {
        
        // find target app
        KongApp app = (KongApp)kongApps.get(appId);
        if (app == null) {
            return null;
        }

        // find empty kong.
        WindowSystem ws = app.getWindowSystem();
        int count = ws.getWindowCount();

        for (int i = 0; i < count; i++) {
            IApplication application = (IApplication)ws.getWindow(i).getKong();
            String appFilePath = application.getFilePath();
            // The path must match exactly, including case. A null path finds a window with no
            // document (the start center).
            if (appFilePath != null ? appFilePath.equals(docPath) : docPath == null) {
                return application;
            }
        }
        return null;
    }

    // Accessors for the listener classes.
    static Vector applicationsOf(WebtopSessionManager manager, int appId) {
        // Static accessors let listener classes in this package reach the private members.
        return manager.collectApplications(appId);
    }

    static void touchKongOf(WebtopSessionManager manager, Kong kong) {
        manager.touchKong(kong);
    }

    static void removeKongOf(WebtopSessionManager manager, Kong kong) {
        manager.removeKong(kong);
    }
}
