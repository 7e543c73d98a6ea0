/*
 * Shows the pending application's window. showWindow accepts only a Kong, queues a WindowShowTask
 * on the Swing event thread and clears the pending application; applyBoundsOf exposes the sizing
 * step to that task. Types 4, 11 and 12 open at their saved bounds. Other types open at the last
 * stored bounds when their window system has more than one window and such bounds exist, and
 * otherwise at their saved bounds.
 */
package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongApp;
import com.tf.common.kong.WindowSystem;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.WindowShower;
import com.tf.common.util.WindowUtils;

import java.awt.Rectangle;

import javax.swing.SwingUtilities;

/**
 * Thread for show windows.
 */
public class WebtopWindowShower extends WindowShower {

    /**
     * Shows the window of the pending application on the event thread.
     */
    protected void showWindow() {
        Object kong = application;
        if (kong instanceof Kong) {
            SwingUtilities.invokeLater(new WindowShowTask(this, application));
            // The field is cleared right after queuing; the task was given its own reference.
            application = null;
        } else {
            // Any non-Kong value throws here, including null, because instanceof is false for
            // null.
            throw new RuntimeException("Applicatioin is not kong : " + kong);
        }
    }
    
    private void applyBounds(IApplication app) {
        Kong kong = (Kong) app;
        int appType = app.getType();
        if (appType == 4 || appType == 11 || appType == 12) {

            // open at the saved size.
            Rectangle viewerBounds = WindowBoundsManager2.getInstance().getBounds(appType);
            kong.getKongWindow().setBounds(viewerBounds.x, viewerBounds.y, viewerBounds.width,
                    viewerBounds.height);
            
        } else {
            SessionManager manager = SessionManager.getManager();
            KongApp kongApp = manager.getKongApp(appType);
            final WindowSystem windowSystem = kongApp.getWindowSystem();
            final int windowCount = windowSystem.getWindowCount();
            
            // if there's already a window, open next window with the size of last one.
            if (windowCount > 1) {
                Rectangle lastBounds = WindowBoundsManager2.getInstance().getLastBounds(appType);
                if (lastBounds != null) {
                    kong.getKongWindow().setBounds(lastBounds.x, lastBounds.y, lastBounds.width, lastBounds.height);

                    WindowUtils.adjustWindow(kong.getKongWindow());

                    return;
                }
            }
            
            Rectangle applicationBounds = WindowBoundsManager2.getInstance().getBounds(appType);
            kong.getKongWindow().setBounds(applicationBounds.x, applicationBounds.y,
                    applicationBounds.width, applicationBounds.height);
        }
    }

    // Accessor for the show task.
    static void applyBoundsOf(WebtopWindowShower shower, IApplication app) {
        shower.applyBounds(app);
    }
}
