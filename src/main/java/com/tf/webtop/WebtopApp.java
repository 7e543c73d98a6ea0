/*
 * Defines the kong application for one application type. It picks its window system from the
 * tfo.kong.ws system property, and on dispose it unregisters its type from the session manager.
 * For the ctabfolder choice, the window system is built inside an SWT syncExec task. That task
 * stores it in the windowSystem field through assignWindowSystem, and createWindowSystem then
 * reads it back.
 */
package com.tf.webtop;

import com.tf.common.kong.KongApp;
import com.tf.common.kong.WindowSystem;
import com.tf.common.manager.SessionManager;
import com.tf.common.swing.kong.JFrameWindowSystem;
import com.tf.common.swt.SwtManager;
import com.tf.common.swt.kong.ShellWindowSystem;

import org.eclipse.swt.widgets.Display;

/**
 * Application definition of KONG framework.
 * 
 * 
 */
public class WebtopApp extends KongApp {

    private transient WindowSystem windowSystem;
    
    private int appType;
    
    protected static final String WINDOW_SYSTEM_PROPERTY = "tfo.kong.ws";
    
    /**
     * Constructor
     * @param appType : application type
     * @param appTitle : application title
     */
    public WebtopApp(int appType, String appTitle) {
        super(appTitle);
        this.appType = appType;
    }
    
    protected WindowSystem createWindowSystem() {
        WindowSystem windowSystem = null;
        // The default is jframe. Matching ignores case, so "Shell" selects the SWT shell system,
        // and any unlisted value throws.
        String wsDescription = System.getProperty(WINDOW_SYSTEM_PROPERTY, "jframe");
        if (wsDescription.equalsIgnoreCase("jframe")) {
            windowSystem = new JFrameWindowSystem();
        } else if (wsDescription.equalsIgnoreCase("shell")) {
            windowSystem = new ShellWindowSystem(SwtManager.getInstance().getDisplay());
        } else if (wsDescription.equalsIgnoreCase("ctabfolder")) {
            Display display = SwtManager.getInstance().getDisplay();            
            // syncExec blocks until the task has run on the SWT display thread, so the field is
            // already set when the next line reads it.
            display.syncExec(new SwtShellTask(this, display));
            windowSystem = this.windowSystem;
        } else {
            throw new IllegalArgumentException(WINDOW_SYSTEM_PROPERTY + " must be one of jframe, shell or ctabfolder");
        }
        return windowSystem;
    }

    /* (non-Javadoc)
     * @see com.tf.common.kong.KongApp#dispose()
     */
    @Override
    public void dispose() {
        super.dispose();
        // Unregistering runs after the superclass dispose and is keyed by the type given to the
        // constructor.
        SessionManager.getManager().unregisterApp(appType);
    }

    // Accessor for the window system creation task.
    static WindowSystem assignWindowSystem(WebtopApp app, WindowSystem windowSystem) {
        app.windowSystem = windowSystem;
        return windowSystem;
    }
}
