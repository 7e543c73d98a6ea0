package com.tf.webtop;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.tf.common.manager.EditionManager;
import com.tf.webtop.launcher.LauncherApp;

/**
 * The Mac application events: About shows the about box, Preferences opens the settings dialog,
 * opening a file opens it, Quit asks for exit.
 */
class MacApplicationAdapter extends ApplicationAdapter {

    /** The command line main was started with. */
    final String[] args;

    MacApplicationAdapter(String[] args) {
        this.args = args;
    }

    @Override
    public void handleAbout(ApplicationEvent event) {
        // Marked handled, so the system's default about box is not shown.
        event.setHandled(true);
        MacMenuHandler.onAbout();
    }

    @Override
    public void handlePreferences(ApplicationEvent event) {
        event.setHandled(true);
        CommandExecutor.launchApplication("Config", CommandExecutor.RUN_OP);
    }

    @Override
    public void handleOpenFile(ApplicationEvent event) {
        event.setHandled(true);
        EditionManager.getInstance().openFile(event.getFilename());
    }

    /**
     * Main leaves the launch its command line names to this event once the handlers are set up
     * (licensed editions, and starts by the native launcher).
     */
    @Override
    public void handleOpenApplication(ApplicationEvent event) {
        // Needs exactly three arguments, with args[1] the application and args[2] the operation.
        // Other command lines launch nothing here.
        if (args.length == 3 && (EditionManager.isLicenseCheckRequired() || LauncherApp.isLaunching())) {
            launch();
        }
    }

    void launch() {
        CommandExecutor.launchApplication(args[1], args[2]);
    }

    /**
     * The program ends itself when the exit goes ahead, so the system's own quit is cancelled.
     */
    @Override
    public void handleQuit(ApplicationEvent event) {
        MacMenuHandler.onQuit();
        event.setHandled(false);
    }
}
