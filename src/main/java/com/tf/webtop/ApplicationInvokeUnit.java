/*
 * Starts an office application for a launch task, or brings an existing one forward, and returns
 * whether the launch went ahead. When a document path is given, it first reuses an application
 * that already holds that document, then an empty application of the same kind, and locks the
 * chosen one through the session manager. Failing that, it loads the task's class by name and
 * requires a Kong instance. It then attaches the instance to a window and shows the window shower.
 * Finally it queues an InvokeRunnable on the Swing event thread to finish loading.
 */
package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.Kong;
import com.tf.common.kong.WindowSystem;
import com.tf.common.manager.ClassLoaderManager;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.WindowShower;

import javax.swing.SwingUtilities;

class ApplicationInvokeUnit {

    /**
     * Its applicationName, documentPath and className drive every branch and are read without a
     * null check, so the constructor must receive a non-null task.
     */
    ApplicationLaunchTask hostApp = null;

    ApplicationInvokeUnit(ApplicationLaunchTask hostApp) {
        this.hostApp = hostApp;
    }

    /**
     * @return application start is succeed.
     */
    boolean invokeApplication(){
        
        DebugLog.info(DebugCategory.WEBTOP, "ApplicationInvokeUnit.invokeApplication : " + this.hostApp.applicationName + " invoke start.");                        
        
        if(this.hostApp.documentPath != null) {
            int kongType = -1;            
            // Matching is by substring in this order, so a name containing both WRITE and CALC
            // maps to type 2; "TFWRITE" gives 2.
            if(this.hostApp.applicationName.indexOf("WRITE") > -1) {
                kongType = 2; // write
            } else if(this.hostApp.applicationName.indexOf("CALC") > -1) {
                kongType = 1; // calc
            } else if(this.hostApp.applicationName.indexOf("SHOW") > -1) {
                kongType = 3; // show
            } else {                
                // Reported like a class that is no application, so the launch worker goes on.
                DebugLog.error(DebugCategory.WEBTOP, "ApplicationInvokeUnit.invokeApplication : Unknown Application Type - " + this.hostApp.applicationName);
                WebtopQueuedApplicationManager.showIoError();
                return false;
            }            
            
            // An application already showing this document is reused rather than opening the file
            // a second time; it is locked before its window is raised.
            IApplication app = SessionManager.getManager().findOpendApplication(kongType, this.hostApp.documentPath);            
            if(app != null) {                
                SessionManager.getManager().lock(app);
                Kong kong = (Kong) app;
                kong.getKongWindow().toFront();
                return true;                
            } else {
                // The document is loaded later on the Swing event thread, so true here only means
                // the load was queued.
                app = SessionManager.getManager().findEmptyApplication(kongType);
                if(app != null) {
                    SessionManager.getManager().lock(app);
                    InvokeRunnable runnable = new InvokeRunnable(this, app, this.hostApp.documentPath, true);
                    SwingUtilities.invokeLater(runnable);
                    return true;
                }                    
            }
        }

        IApplication app = null;
        // Only in the start-center edition: type 12 is looked up without a document, and if found
        // its hidden window is shown again instead of creating a second instance.
        if(EditionManager.isStartCenterEdition() && this.hostApp.applicationName.indexOf("START") > -1) {
            app = SessionManager.getManager().findOpendApplication(12, null); // start
            if(app != null) {
                Kong start = (Kong) app;
                start.getKongWindow().setVisible(true);   
                start.getKongWindow().toFront();
                return true;
            }
        }
        
        Class<?> newClass = null;
        Object instance = null;
        WindowShower windowShower = null;
        InvokeRunnable load = null;
        
        try {
            // Reached when no document is given or no existing application fits. Errors while
            // loading or constructing, including static-initializer failures, go to the catch
            // below, which logs them, shows the I/O error dialog and returns false.
            newClass = ClassLoaderManager.getInstance().loadClass(this.hostApp.className);
            
            DebugLog.info(DebugCategory.WEBTOP, "ApplicationInvokeUnit.invokeApplication : run init");            
            
            instance = newClass.newInstance();            
            
            DebugLog.info(DebugCategory.WEBTOP, "ApplicationInvokeUnit.invokeApplication : run - init - done..");            
            
            // Start the application
            if (instance instanceof IApplication) {
                IApplication application = (IApplication) instance;
                
                if (!(application instanceof Kong)) {
                    throw new RuntimeException("ApplicationInvokeUnit.invokeApplication : Application is not Kong");
                }
                                
                if (application instanceof Kong) {
                    Kong kong = (Kong) application;
                    WindowSystem ws = SessionManager.getManager().getKongApp(application.getType()).getWindowSystem();
                    // With tfo.kong.ws unset, the default "jframe" selects the direct branch; only
                    // "ctabfolder", in any letter case, defers window creation to the event
                    // thread.
                    if ("ctabfolder".equalsIgnoreCase(System.getProperty("tfo.kong.ws", "jframe")) ) {
                        WindowInvokeRunnable invoke = new WindowInvokeRunnable(this, ws, kong);
                        SwingUtilities.invokeLater(invoke);
                    } else {
                        ws.createWindow().setKong(kong);
                        SessionManager.getManager().initializeKong(kong);
                    }
                }
                
                if(this.hostApp.documentPath != null) {
                    SessionManager.getManager().lock(application);
                }
                
                windowShower = WindowShower.getShower();
                DebugLog.info(DebugCategory.WEBTOP, "ApplicationInvokeUnit.invokeApplication : windowShower = " + windowShower);
                windowShower.setApplication(application, this.hostApp.documentPath);
                windowShower.show();

                load = new InvokeRunnable(this, application, this.hostApp.documentPath);
                                
                SwingUtilities.invokeLater(load);
            } else {
                throw new RuntimeException("ApplicationInvokeUnit.invokeApplication : instance is not an IApplication");
            }            
            
            
            return true;
        } catch (Throwable e) {
            DebugLog.error(DebugCategory.WEBTOP, "class = " + hostApp.className, e);
            // Unwraps an error raised in the loaded class's static initializer so that its real
            // cause reaches the log.
            if(e instanceof ExceptionInInitializerError){
                DebugLog.error(DebugCategory.WEBTOP, "ExceptionInInitializerError", ((ExceptionInInitializerError) e).getException());
            }
            WebtopQueuedApplicationManager.showIoError();
            return false;
        }        
    }
}
