package com.tf.webtop;

import com.tf.common.api.IApplication;

import java.awt.Window;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.swing.SwingUtilities;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Runs backup, autosave and shutdown save on the event thread through a SaveTaskRunnable and
 * waits for them.
 */
class SaveTaskThread extends Thread {
	final WebtopSessionManager sessionManager;

    public SaveTaskThread(final WebtopSessionManager sessionManager, String name) {
        super(name);
    	this.sessionManager = sessionManager;
    }

    @Override
    public void run() {
    	// Nothing to save without a window (and no event thread to start while shutting down).
    	if (sessionManager.getApplicationSize() == 0) return;
    	FutureTask<Object> saves = new FutureTask<Object>(new SaveTaskRunnable(this), null);
    	SwingUtilities.invokeLater(saves);
    	try {
    		// The JVM halts once the hooks return, so the hook waits for the saves; when the event
    		// thread does not take them (it may be the one that called exit), they run here.
    		try {
    			saves.get(5, TimeUnit.SECONDS);
    		} catch (TimeoutException e) {
    			saves.run();
    			saves.get(55, TimeUnit.SECONDS);
    		}
    	} catch (Exception e) {
    		DebugLog.error(DebugCategory.WEBTOP, "", e);
    	}
    }
    
    private void backupOpenFiles(){
    	try {
    		// The numeric argument selects which windows take part in each pass; each pass uses a
    		// different one.
    		Vector<IApplication> appWindows = WebtopSessionManager.applicationsOf(sessionManager, 3);
    		for(IApplication app : appWindows){
    			Window window = app.getWindow();
    			if (!app.canOpen()) {
    				// Found by reflection on the window's own class; getDeclaredMethod ignores
    				// inherited methods, and a missing method ends the whole pass.
    				Method coerceBackupMethod = window.getClass().getDeclaredMethod("saveBackupFile", (Class[])null);
    				coerceBackupMethod.invoke(window, (Object[])null);
    			}
    		}
		} catch (Throwable e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
    }

    private void autoSaveOpenFiles(){
    	try {
    		Vector<IApplication> appWindows = WebtopSessionManager.applicationsOf(sessionManager, 1);
    		for(IApplication app : appWindows){
    			app.getDocument();
    			if (!app.canOpen()) {
    				Method coerceAutosaveMethod = app.getClass().getDeclaredMethod("coerceAutoSave", (Class[])null);
    				coerceAutosaveMethod.invoke(app, (Object[])null);
    			}
    		}
		} catch (Throwable e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
    }

    private void saveOnShutdown(){
    	try {
    		Vector<IApplication> appWindows = WebtopSessionManager.applicationsOf(sessionManager, 2);
    		for(IApplication app : appWindows){
    			app.getDocument();
    			if (!app.canOpen()) {
    				Method saveOnShutdownMethod = app.getClass().getDeclaredMethod("saveEnforcelyWhenSystemShuttingDown", (Class[])null);
    				saveOnShutdownMethod.invoke(app, (Object[])null);
    			}
    		}
    	} catch (Throwable e) {
    		DebugLog.error(DebugCategory.WEBTOP, "", e);
    	}
    }

    static void runBackupTask(SaveTaskThread thread) {
    	thread.backupOpenFiles();
    }
    
    static void runAutoSaveTask(SaveTaskThread thread) {
    	thread.autoSaveOpenFiles();
    }
    
    static void runShutdownTask(SaveTaskThread thread) {
    	thread.saveOnShutdown();
    }
}
