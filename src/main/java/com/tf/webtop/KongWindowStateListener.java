/*
 * Listens to Kong window events to remember each window's bounds, maximized state and full-window
 * mode per edition type in WindowBoundsManager. Closing asks the application to quit and, for
 * close operation code 11, saves the state at that point. Closed always saves the state, unlocks
 * the application in SessionManager, removes the window from EditionManager and requests program
 * exit when the session should end. Activation records full-window mode and, for a window that is
 * neither maximized nor full-window, its current bounds.
 */
package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.KongWindowListener;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.PlatformChecks;

import java.awt.Frame;
import java.awt.Rectangle;

/**
 *
 * Kong Window의 크기와 위치를 저장하기 위한 listener.
 *
 */
public class KongWindowStateListener implements KongWindowListener {

    /**
     * when the kong window being closed, saves its size and position.
     */
    @Override
    public void kongWindowClosed(final KongWindow kongWindow) {
        saveWindowState(kongWindow);

        final Kong kong = kongWindow.getKong();
        final SessionManager manager = SessionManager.getManager();
        manager.unLock((IApplication) kong);

        EditionManager.getInstance().removeWindow(kong, null);

        if (manager.shouldExit()) {
            ThinkfreeOffice.requestExit();
        }
    }

    /**
     * when the kong window being closing, call the quit method of a application
     */
    @Override
    public boolean kongWindowClosing(final KongWindow kongWindow) {
        final IApplication iApp = (IApplication) kongWindow.getKong();
        final boolean result = iApp.quit(3);
        if (kongWindow.getDefaultCloseOperation() == 11) {
            saveWindowState(kongWindow);
        }

        return result;
    }

    
    /**
     * Save kong window's bounds and window state
     * 
     * @param kongWindow
     */
    private void saveWindowState(final KongWindow kongWindow) {
        if (PlatformChecks.isWindowStateDisabled())
            return;

        final int editionType = ((IApplication) kongWindow.getKong()).getType(); 

        // The isFullWindowMode parameter is read as text; a missing value gives false through
        // Boolean.valueOf.
        final boolean isFullWindowMode = Boolean.valueOf((String) kongWindow.getWindowSystem().getKongApp()
            .getParameter("isFullWindowMode")).booleanValue();

        // 6 : maximized in both directions
        final boolean isMaximumState = kongWindow.getExtendedState() == Frame.MAXIMIZED_BOTH;
        final WindowBoundsManager manager = WindowBoundsManager.getInstance();
        manager.setFullWindowMode(editionType, isFullWindowMode);

        // Starts from the stored bounds and takes the live window bounds only for a normal window,
        // so a maximized or full-window layout keeps the earlier size: a window maximized from
        // 800x600 saves the 800x600 bounds again.
        Rectangle bounds = manager.getSavedBounds(editionType);
        if (!isFullWindowMode && !isMaximumState)
            bounds = kongWindow.getBounds();

        // Bounds are saved only when some exist, but the maximized flag is stored on each call.
        if (bounds != null)
            manager.saveBounds(editionType, bounds);
        manager.setMaximized(editionType, isMaximumState);
    }
    
    public void kongWindowActivated(KongWindow kongWindow) { 
        Kong kong = kongWindow.getKong();
        IApplication application = (IApplication) kong;
        
        final boolean isFullWindowMode = kong.getFullWindow() != null;
        WindowBoundsManager.getInstance().setFullWindowModeValue(application.getType(), String.valueOf(isFullWindowMode));
            
        if (kongWindow.getExtendedState() != Frame.MAXIMIZED_BOTH && !isFullWindowMode) 
        {
            WindowBoundsManager.getInstance().setCurrentBounds(application.getType(), kong.getKongWindow().getBounds());
        }
    }

    public void kongWindowOpened(KongWindow kongWindow) { }
    public void kongWindowDeactivated(KongWindow kongWindow) { }
}
