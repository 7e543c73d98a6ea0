/*
 * Turns open, view and launch requests into application launches. Path requests take the text
 * after the last dot as a lower-cased extension, look up an execute or view class in
 * ApplicationRegistry, and hand that class with the path to launchClass. Id and class requests
 * become ApplicationLaunchTask jobs on this manager's ExecutionJobThread. Unsupported formats are
 * reported to the user, and a failed execute also queues a shutdown when the session manager says
 * to exit. Warning dialogs run directly on the event thread and through invokeAndWait elsewhere,
 * so a worker caller blocks until the dialog is closed.
 */
package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.manager.ApplicationAttribute;
import com.tf.common.manager.ApplicationRegistry;
import com.tf.common.manager.ClassLoaderManager;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.PlatformChecks;
import com.tf.io.XFile;
import com.tf.webtop.plaf.ie.Win32;

import java.awt.Component;
import java.io.File;
import java.util.Locale;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Queued task based application manager.
 * 
 *
 */
public class WebtopQueuedApplicationManager extends EditionManager {

    /**
     * Application launch task thread.
     */
    private ExecutionJobThread taskQueue;
    
    /** QT embedding status */
    protected boolean qtEmbedded;

    /**
     * Create instance.
     */
    static void createInstance() {

        // Mac platforms get MacQueuedApplicationManager, and every other platform gets this class;
        // setInstance registers whichever one is made.
        if (PlatformChecks.isMac()) {
            // mac
            setInstance(new MacQueuedApplicationManager());

        } else {
            // other platforms
            setInstance(new WebtopQueuedApplicationManager());
        }
    }
    
    /**
     * Each manager builds its own launch thread. qtEmbedded starts false, so the first
     * embedQTJLibrary call does the registry lookup.
     */
    public WebtopQueuedApplicationManager() {
        taskQueue = new ExecutionJobThread();
        qtEmbedded = false;
    }
    
    /**
     * Stop the launch task queue.
     */
    protected void flushQueue() {
        
        if (taskQueue != null) {
            // requestStop is the only call made; this method itself neither cancels queued jobs
            // nor waits for the thread.
            taskQueue.requestStop();
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#openFile(com.tf.io.XFile)
     */
    protected void openFile(XFile file) {
        // An XFile is passed by absolute path, while the java.io.File overload below passes
        // getPath, which keeps a relative path relative.
        execute(file.getAbsolutePath());
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#openFile(java.io.File)
     */
    protected void openFile(File file) {
        execute(file.getPath());
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#executeFile(java.lang.String)
     */
    protected void executeFile(String filePath) {
        
        // A null path is dropped without any notice to the user.
        if (filePath == null) {
            return;
        }
        
        // The extension is whatever follows the last dot. For example, "Plan.v2.DOCX" gives
        // "DOCX", which becomes "docx" after lower-casing.
        int lastIndex = filePath.lastIndexOf('.');
        // A name with no dot, such as "README", cannot be mapped to an application, so the user is
        // told the format is unsupported.
        if (lastIndex == -1) {
            notifyUser(ResourceManager2.getString("WAMFileFormatNotSupport"));
            return;
        } 
        
        // Locale.US keeps lower-casing the same under any default locale, so "TXT" always becomes
        // the registry key "txt".
        String extension = filePath.substring(lastIndex+1).toLowerCase(Locale.US);

        String className = null;
        // The property is read on every call, so a change takes effect on the next request.
        String forceLaunch = System.getProperty("tfo.web.launch");
        
        // The registry lookup runs first. The tfo.web.launch override below replaces its result
        // for txt even when the registry already has a class for that extension.
        className = ApplicationRegistry.getInstance().getExecuteClassName(extension);
        
        // use WRITE as default for executing *.txt
        if (forceLaunch != null && forceLaunch.equalsIgnoreCase("true") 
                && extension.equalsIgnoreCase("txt")) {
            className = ApplicationRegistry.getInstance().getClassNameByAppId("WRITE");
        }
        
        DebugLog.info(DebugCategory.WEBTOP,
                "WebtopQueuedApplicationManager.execute : className = " + className);
        
        if (className != null) {
            // launchClass receives the original path, not the lower-cased extension.
            launchClass(className, filePath);
            
        } else {
            DebugLog.warn(DebugCategory.WEBTOP,
                        "WebtopQueuedApplicationManager.execute : fail - extension = " + extension);
            notifyUser(ResourceManager2.getString("WAMFileFormatNotSupport"));

            // If no application is running, notify failure and exit.
            if (SessionManager.getManager().shouldExit()) {
                // The shutdown is queued with invokeLater rather than run here, so it runs on the
                // event thread after the events already waiting there. This happens only when the
                // session manager reports that the process may end.
                SwingUtilities.invokeLater(new ShutdownRequestTask(this));
            }
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#viewFile(com.tf.io.XFile)
     */
    protected void viewFile(XFile file) {
        // Uses the same path rule as openFile: an XFile by absolute path, a File by getPath. Both
        // feed view.
        view(file.getAbsolutePath());
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#viewFile(java.io.File)
     */
    protected void viewFile(File file) {
        view(file.getPath());
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#viewFileByPath(java.lang.String)
     */
    protected void viewFileByPath(String filePath) {
                
        if (filePath == null) {
            return;
        }
        
        int lastIndex = filePath.lastIndexOf('.');
        if (lastIndex == -1) {
            notifyUser(ResourceManager2.getString("WAMFileFormatNotSupport"));
            return;
        } 
        
        String extension = filePath.substring(lastIndex+1).toLowerCase(Locale.US);
        
        // This repeats executeFile's null, dot and extension handling, but it uses the view class
        // map and has no tfo.web.launch override.
        String className = ApplicationRegistry.getInstance().getViewClassName(extension);
        DebugLog.info(DebugCategory.WEBTOP,
                    "WebtopQueuedApplicationManager.viewImpl : className = "+className);
        
        if (className != null) {
            launchClass(className, filePath);
            
        } else {
            // This log line carries the whole path, not just the extension.
            DebugLog.warn(DebugCategory.WEBTOP,
                        "WebtopQueuedApplicationManager.viewImpl : fail - extension=" + filePath);

            // Unlike executeFile, the notice is queued on the event thread and no exit check
            // follows, so a failed view request never ends the session.
            SwingUtilities.invokeLater(new UnsupportedFormatNotice(this));
        }
    }
    
    /**
     * Instantiates the application with the appId.
     * This takes Application's Id and a file path and instantiates
     * the application with the file path.
     * @param appId the application[like Show, Write, Calc]'s id
     * @param docPath the absolute path of the document to be opened.
     */
    protected void executeApplication(final String appId, final String docPath) {
        DebugLog.info(DebugCategory.WEBTOP,
                    "WebtopQueuedApplicationManager.executeApplication : "
                    +appId
                    +" path - "+docPath);
        
        // A null id is logged and dropped; the caller gets no error.
        if ( appId == null) {
            DebugLog.warn(DebugCategory.WEBTOP,
                        "WebtopQueuedApplicationManager.executeApplication : appid = null - bad request");
            
            return;
        }
        
        ApplicationAttribute attribute = ApplicationRegistry.getInstance().getAttribute(appId);
        // An id with no registry attribute is dropped the same way.
        if(attribute == null) {
            DebugLog.warn(DebugCategory.WEBTOP,
                        "WebtopQueuedApplicationManager.executeApplication : Cannot find the attribute of appid = "+appId);
            
            return;
        } 
        
        String className = attribute.getMainClass();
        DebugLog.info(DebugCategory.WEBTOP,
                    "WebtopQueuedApplicationManager.executeApplication : "
                    +"appid = "+appId
                    +", main class = "+className
                    +", doc_path = "+docPath);
        // A registered id with no main class returns with only the info line above, and no
        // warning.
        if (className == null) {
            return;
        }
        
        try {
            // The task is handed to the launch queue instead of being run here, so this method
            // returns before the application opens. Any Throwable from building or queuing the
            // task is logged and swallowed.
            ApplicationLaunchTask launchTask = new ApplicationLaunchTask(className, docPath, appId);
            taskQueue.addJob(launchTask);
            
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#executeByClass(java.lang.String)
     */
    protected void executeByClass(String execClass) {
        // A class launched with no document passes a null path to launchClass.
        launchClass(execClass, null);
    }
    
    /**
     * Gets the application id associated with an application's main class.
     * @param execClass application main class
     */
    private String getAppId(String execClass, String filePath, boolean isLauncher) {
        
        // check execution class
        String appId = null;
        // A null class notifies the user and yields "" instead of null.
        if (execClass == null) {
            notifyUser(ResourceManager2.getString("WAMFileFormatNotSupport"));
            appId = "";
            return appId;
            
        } else {
            // check appid for class
            appId = ApplicationRegistry.getInstance().getAppId(execClass);
            // An unregistered class is only logged and also mapped to "", so every path through
            // this method returns a non-null id.
            if (appId == null) {
                DebugLog.warn(DebugCategory.WEBTOP,
                    "WebtopQueuedApplicationManager.getAppID : executeClass - "+
                    "className = "+execClass+", appID = "+appId);

                appId = "";
            }
        }
        return appId;
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#executeClass(java.lang.String, java.lang.String)
     */
    protected void executeClass(String execClass, String filePath) {

        // launchClass is still called when getAppId had to fall back to the empty id.
        final String appId = getAppId(execClass, filePath, false); 
        
        launchClass(execClass, filePath, appId);
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#executeClass(java.lang.String, java.lang.String, java.lang.String)
     */
    protected void executeClass(String execClass, String filePath, String appId) {
     
        try {
            // Nothing is checked here: the given class, path and id go straight into the launch
            // task, and failures to build or queue it are only logged.
            ApplicationLaunchTask launchTask = new ApplicationLaunchTask(execClass, filePath, appId);
            taskQueue.addJob(launchTask);
            
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#loadClass(java.lang.String)
     */
    protected Class loadClass(String className) throws ClassNotFoundException {
        // Loading goes through the same ClassLoaderManager that embedQTJLibrary adds the QuickTime
        // jar to.
        return ClassLoaderManager.getInstance().loadClass(className);
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#exitApplication(int)
     */
    protected void exitApplication(int appID) {
        DebugLog.info(DebugCategory.WEBTOP,
                                    "WebtopQueuedApplicationManager.exitApplicationImpl : "
                                    +"exitApplication = "+appID);
        SessionManager manager = SessionManager.getManager();
        // Closing the windows and removing the application entry are left to the session manager's
        // cleanup for this id.
        manager.cleanup(appID);
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#embedQTJLibrary()
     */
    protected boolean embedQTJLibrary() {
        
        // Only success is cached. After one successful embed, later calls return true at once; a
        // failure leaves qtEmbedded false, so the next call tries again.
        if (qtEmbedded) {
            // qt already embedded.
            return true;
        }
        
        // registry key of the QT dll
        final String qtFullPath = "SOFTWARE\\Apple Computer, Inc.\\QuickTime\\Installed Files\\QTJava.dll";
        
        // Any Throwable from the lookup or the class path change ends in false, with qtEmbedded
        // unchanged.
        try {
            // get full path (HKEY_LOCAL_MACHINE)
            String path = Win32.getRegistryValue(
                    Win32.HKEY_LOCAL_MACHINE, qtFullPath, "Full Path");
            
            DebugLog.info(DebugCategory.WEBTOP,
                    "WebtopQueuedApplicationManager.embedQTJLibraryImpl : eQT - qt.dll full path = "
                    + path);
            
            // No registry value means no QuickTime install was found, so false is returned before
            // the class path is touched.
            if (path == null) {
                DebugLog.warn(DebugCategory.WEBTOP,
                        "WebtopQueuedApplicationManager.embedQTJLibraryImpl : "
                        + "eQT - cannot find QT lib. QT is not installed or not windows platform");
                
                return false;
            }

            // get qt dll path.
            int index = path.lastIndexOf("\\");
            // A path with no backslash is only logged. index stays -1, so substring(0, 0) is empty
            // and the jar path becomes just "QTJava.jar".
            if (index < 0) {
                DebugLog.warn(DebugCategory.WEBTOP,
                                "WebtopQueuedApplicationManager.embedQTJLibraryImpl : "
                                + "eQT - it's illegal path");
            }
            
            // The jar is taken from beside the DLL. "C:\QT\QTJava.dll" keeps everything up to and
            // including the last backslash, giving "C:\QT\QTJava.jar".
            String qtJavaPath = path.substring(0, index+1) + "QTJava.jar";
            
            DebugLog.info(DebugCategory.WEBTOP,
                            "WebtopQueuedApplicationManager.embedQTJLibraryImpl : eQT - QTJava.jar path = "
                            + qtJavaPath);
            
            // get class loader
            ClassLoaderManager manager = ClassLoaderManager.getInstance();
            manager.addClassPath(qtJavaPath);

            DebugLog.info(DebugCategory.WEBTOP,
                            "WebtopQueuedApplicationManager.embedQTJLibraryImpl : eQT - QTJava enrollment success!!!");
            
            // The flag is set only after addClassPath returns, so a throw there leaves it false.
            qtEmbedded = true;

        } catch (Throwable e) {
            DebugLog.error(DebugCategory.WEBTOP,
                        "eQT - An exception occurred while add QT file to webtop class loader", e);
            
            return false;
        }
        
        return true;
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#startComponentTask(java.awt.Component, int, int)
     */
    protected void startComponentTask(Component comp, int width, int height) {
        // Each call starts a new thread with a default name and returns at once; nothing here
        // waits for the component task.
        Thread compThread = new Thread(new ComponentTask(comp, width, height));
        compThread.start();
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#startComponentTask(java.awt.Component, int)
     */
    protected void startComponentTask(Component comp, int index) {
        Thread compThread = new Thread(new ComponentTask(comp, index));
        compThread.start();
    }

    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#buildMenu(com.tf.common.kong.Kong, javax.swing.JMenuBar)
     */
    protected void buildMenu(Kong kong, JMenuBar menuBar) {
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#initializeEdition()
     */
    protected void initializeEdition() {
    }

    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#getSupportedExtensions()
     */
    protected String[] getSupportedExtensions() {
        return ApplicationRegistry.getInstance().getSupportedExtensions();
    }

    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#isOfflineMode()
     */
    public boolean isOfflineMode() {
        // Returns the offline setting of WebtopConfig.
        return WebtopConfig.getInstance().isOffline();
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#isAutocorrectEnabled()
     */
    protected boolean isAutocorrectEnabled() {
        // Boolean parsing gives true only for "true" in any case. A missing property defaults to
        // "true", and other stored text such as "yes" reads as false.
        return new Boolean(WebtopConfig.getInstance()
                .getProperty("autocorrect.enabled", "true")).booleanValue();
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#setAutocorrectEnabled(boolean)
     */
    protected void setAutocorrectEnabled(boolean enabled) {
        // Stores the text "true" or "false", which isAutocorrectEnabled reads back.
        WebtopConfig.getInstance().setProperty("autocorrect.enabled", 
                new Boolean(enabled).toString());
    }
    
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#showMessage(java.lang.String)
     */
    protected void showMessage(String message) {
        
        // The dialog is modal, so it is shown directly only on the event thread. From any other
        // thread it is queued, and the caller waits until it is closed, so an exit it asks for
        // afterwards does not close the message before it is read.
        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(null,
                    message,
                    ResourceManager2.getString("FrameTitleKey"),
                    JOptionPane.WARNING_MESSAGE);
            
        } else {
            // The message is wrapped in ErrorMessageTask2 and run through showAndWait.
            showAndWait(new ErrorMessageTask2(this, message));
        }
    }

    /**
     * Shows a message dialog on the event thread; off it, waits until the dialog is closed.
     */
    private static void showAndWait(Runnable message) {
        // This check matters for the static callers below: invokeAndWait throws an Error when
        // called on the event thread, so there the task runs directly.
        if (SwingUtilities.isEventDispatchThread()) {
            message.run();
            return;
        }
        try {
            // Blocks until the task finishes on the event thread. An interrupt or an exception
            // from the task is logged, and the caller carries on.
            SwingUtilities.invokeAndWait(message);
        } catch (Exception e) {
            DebugLog.error(DebugCategory.WEBTOP, "", e);
        }
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#showNotInstalledMessage()
     */
    protected static void showNotInstalledMessage() {
        // Static like showIoError, so it needs no instance. From a worker thread it blocks until
        // the dialog is closed.
        showAndWait(new NotInstalledMessageTask());
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#showIoError()
     */
    protected static void showIoError() {
        showAndWait(new ErrorMessageTask());
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#getPlaceholderApplication(int)
     */
    public IApplication getPlaceholderApplication(int appType) {
        // no place holder in web.
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#getActiveApplication2()
     */
    public IApplication getActiveApplication2() {
        // These lookups delegate to whichever SessionManager is registered; this class keeps no
        // window state of its own.
        return SessionManager.getManager().getActiveApplication();
    }

    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#getApplicationByIndex(int)
     */
    public IApplication getApplicationByIndex(int index) {
        return SessionManager.getManager().getApplication(index);
    }

    /* (non-Javadoc)
     * @see com.tf.common.manager.EditionManager#getApplicationByAppId(java.lang.String)
     */
    public IApplication getApplicationByAppId(String appId) {
        return SessionManager.getManager().getApplication(appId);
    }
}
