package com.tf.common.manager;

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenuBar;

import com.tf.common.kong.Kong;
import com.tf.common.net.login.IUserInfo;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginManager;
import com.tf.common.net.login.LoginSession;

/**
 * The edition: its flags, its shared attributes (the login state among them) and the entry points
 * that launch applications and open documents. The flags are System properties, read each time,
 * because they are asked before {@link #initialize()}. The entry points hand the work to the
 * subclass (the launch queue).
 */
public abstract class EditionManager {

    /**
     * A plain static field that a subclass installs through setInstance.
     */
    private static EditionManager instance;

    private final Map<String, Object> attributes = new Hashtable<String, Object>();

    private final List<SettingListener> settingListeners = new CopyOnWriteArrayList<SettingListener>();

    private final Map<Kong, JMenuBar> menuBars = new Hashtable<Kong, JMenuBar>();

    private final Edition edition = new Edition(this);

    public static EditionManager getInstance() {
        return instance;
    }

    /**
     * Returns the same instance as getInstance.
     */
    public static EditionManager getActiveManager() {
        return instance;
    }

    protected static void setInstance(EditionManager manager) {
        instance = manager;
    }

    /**
     * Lets the edition set itself up once its manager is installed.
     */
    public static void initialize() {
        // Does nothing until a subclass has installed a manager. The edition is set up before the
        // QTJ library is embedded, and embedQTJLibrary's result is ignored.
        if (instance != null) {
            instance.initializeEdition();
            instance.embedQTJLibrary();
        }
    }

    private static boolean flag(String property) {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case. An unset
        // property or any other value gives false.
        return Boolean.getBoolean(property);
    }

    public static boolean isPremiumEdition() {
        return flag("tfo.edition.premium");
    }

    public static boolean isPremium() {
        return isPremiumEdition();
    }

    public static boolean isLicenseCheckRequired() {
        return flag("tfo.edition.license");
    }

    public static boolean isServerEdition() {
        return flag("tfo.edition.server");
    }

    public static boolean isLightEdition() {
        return flag("tfo.edition.light");
    }

    public static boolean isStartCenterEdition() {
        return flag("tfo.edition.startcenter");
    }

    public static boolean isIntegratedMode() {
        return flag("tfo.edition.integrated");
    }

    public static boolean isRegistrationEdition() {
        return flag("tfo.edition.registration");
    }

    public static boolean isOwnerLicenseEdition() {
        return flag("tfo.edition.ownerlicense");
    }

    public static boolean isSmartSaveEnabled() {
        return flag("tfo.edition.smartsave");
    }

    public static boolean isOfflineEnabled() {
        return flag("tfo.edition.offline");
    }

    public static boolean isSingleApplicationMode() {
        return flag("tfo.edition.single");
    }

    public static int getPlatformId() {
        // Integer.getInteger gives 0 when the property is unset or not a decimal number.
        return Integer.getInteger("tfo.platform.id", 0).intValue();
    }

    // ---- attributes and login state

    /**
     * Stores a shared attribute (null removes it) and tells the setting listeners.
     */
    public void setAttribute(String key, Object value) {
        // A Hashtable cannot hold null, so a null value removes the key.
        if (value == null) {
            attributes.remove(key);
        } else {
            attributes.put(key, value);
        }
        // Listeners hear every call, including removals (value null) and values that did not
        // change.
        for (SettingListener listener : settingListeners) {
            listener.onSettingChanged(key, value);
        }
    }

    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void register(String key, Object value) {
        setAttribute(key, value);
    }

    public void addSettingListener(SettingListener listener) {
        settingListeners.add(listener);
    }

    public LoginInfo getLoginInfo() {
        // One object under "login" serves as LoginInfo, LoginManager and IUserInfo. Any other type
        // stored there makes these casts throw ClassCastException.
        return (LoginInfo) getAttribute("login");
    }

    public LoginManager getLoginManager() {
        return getLoginInfo();
    }

    public IUserInfo getUserInfo() {
        return (IUserInfo) getAttribute("login");
    }

    public LoginSession getLoginSession() {
        return (LoginSession) getAttribute("login.session");
    }

    public Edition getEdition() {
        return edition;
    }

    // ---- entry points

    public void launchEdition(String className) {
        executeByClass(className);
    }

    public void openFileWith(String className, String path) {
        executeClass(className, path);
    }

    public void openFile(String path) {
        executeFile(path);
    }

    public void viewFile(String path) {
        viewFileByPath(path);
    }

    /**
     * Launches an application by its name ("Write") or main class, with a document or none; with
     * no application the document opens in the one for its extension.
     */
    public void launchApplication(String app, String path) {
        // With no application the document opens by its extension.
        if (app == null) {
            executeFile(path);
            return;
        }
        // "Write" is not a class name, so no id is found and "WRITE" is used.
        String appId = ApplicationRegistry.getInstance().getAppId(app);
        if (appId == null) {
            appId = app.toUpperCase(Locale.US);
        }
        executeApplication(appId, path);
    }

    /**
     * Opens a path: an application's main class (ApplicationPaths) is launched, any other path is
     * opened as a document.
     */
    public void open(String path, Object document) {
        // Only a path equal to a registered main or viewer class is launched as a class; the
        // document is passed as its toString.
        if (path != null && ApplicationRegistry.getInstance().getAppId(path) != null) {
            executeClass(path, document != null ? document.toString() : null);
        } else {
            executeFile(path);
        }
    }

    /**
     * Records the menu bar of a window and lets the edition build it (the screen menu bar on Mac).
     */
    public void addWindow(Kong kong, JMenuBar menuBar) {
        // A Hashtable: a null kong or menu bar throws NullPointerException here.
        menuBars.put(kong, menuBar);
        buildMenu(kong, menuBar);
    }

    /**
     * Forgets a closed window and its menu bar.
     */
    public void removeWindow(Kong kong, JMenuBar menuBar) {
        // A null kong is ignored.
        if (kong != null) {
            menuBars.remove(kong);
        }
    }

    /**
     * Ends the launch queue; called once the program exits.
     */
    public void exit() {
        flushQueue();
    }

    protected void execute(String path) {
        executeFile(path);
    }

    protected void view(String path) {
        viewFileByPath(path);
    }

    protected void launchClass(String className, String path) {
        executeClass(className, path);
    }

    protected void launchClass(String className, String path, String appId) {
        executeClass(className, path, appId);
    }

    protected void notifyUser(String message) {
        showMessage(message);
    }

    // ---- the work, done by the subclass

    protected abstract void executeFile(String path);

    protected abstract void viewFileByPath(String path);

    protected abstract void executeApplication(String appId, String path);

    protected abstract void executeByClass(String className);

    protected abstract void executeClass(String className, String path);

    protected abstract void executeClass(String className, String path, String appId);

    protected abstract boolean embedQTJLibrary();

    protected abstract void buildMenu(Kong kong, JMenuBar menuBar);

    protected abstract void initializeEdition();

    protected abstract void showMessage(String message);

    protected abstract void flushQueue();
}
