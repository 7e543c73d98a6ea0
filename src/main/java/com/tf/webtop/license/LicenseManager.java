package com.tf.webtop.license;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.SystemEnv;
import com.tf.common.util.TFProperties;
import com.tf.webtop.ThinkfreeOffice;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.util.SessionState;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Decides what to do at startup according to the platform id and the ini files, and reports
 * whether editor components are licensed.
 */
public class LicenseManager {
    /** Single instance of this class. */
    private static LicenseManager instance = null;

    static String iniFileName;
    static {
        // The "tfo.ini.file" property overrides the ini file name, and an empty value falls back
        // to the default name.
        iniFileName = System.getProperty("tfo.ini.file");
        if ((iniFileName == null) || (iniFileName.length() <= 0)) {
            iniFileName = "tfoini.properties";
        }
    }

    static final String USER_INI_FILE = "wintfuser.ini";

    static final String USER_KEY = "user";
    static final String PIDKEY_KEY = "pidkey";
    static final String COMPANY_KEY = "company";
    
    /**
     * Singleton class.
     */
    private LicenseManager() {
    }

    /**
     * Returns the instance.
     *
     * @return the instance of this class.
     */
    public static LicenseManager getInstance() {
        if (instance == null)
            instance = new LicenseManager();

        return instance;
    }

    /**
     * Returns whether the specified feature is enabled.
     *
     * @param id a feature id
     *
     * @return returns enabled of not.
     */
    public static boolean isFeatureEnabled(int id) {
        // Ids other than 1, 2 and 3 leave the key empty, so those features are always enabled.
        boolean ret = true;
        String xmlKey = "";

        switch (id) {
            case 1 :
                xmlKey = "CALC_EDITOR";
                break;
            case 2 :
                xmlKey = "WRITE_EDITOR";
                break;
            case 3 :
                xmlKey = "SHOW_EDITOR";
                break;
            default :
        }

        if (!xmlKey.equals(""))
            ret = isComponentLicensed(xmlKey);

        return ret;
    }

    public static boolean isComponentLicensed(String key) {
        // An activated install licenses every component without looking at its launcher entry.
        if (NaggingManager.getInstance().isActivated()) {
            return true;
        }

        LaunchEntry entry = LaunchEntry.find(key);
        if (entry == null) {
            return false;
        }

        return NaggingManager.activateFromLauncher(entry);
    }

    /**
     * Loads the user license from the file. According to the license, confirms to the user that he
     * is new user of tfo or returning user.
     */
    public void processLicense() {
        // Unregistered platforms: if the ini file is missing or no valid key is stored, the key is
        // imported from wintfuser.ini, or the dialog is shown when that file is absent too.
        if (isUnregistered()) {
            DebugLog.info(DebugCategory.WEBTOP,
                    "LicenseManager.processLicense : " + iniFileName + " File = " + fileExists(iniFileName));

            if (fileExists(iniFileName)) {
                // An existing ini file with a valid key means nothing further needs to be done.
                if (!NaggingManager.getInstance().isActivated()) {
                    DebugLog.info(DebugCategory.WEBTOP,
                            "LicenseManager.processLicense : wintfuser.ini File = " + fileExists(USER_INI_FILE));
                    if (fileExists(USER_INI_FILE))
                        createIniFromWintfuser();
                    else
                        showLicenseDialog();
                }
            } else { // ini file is not exist
                DebugLog.info(DebugCategory.WEBTOP,
                        "LicenseManager.processLicense : wintfuser.ini File = " + fileExists(USER_INI_FILE));
                if (fileExists(USER_INI_FILE))
                    createIniFromWintfuser();
                else
                    showLicenseDialog();
                
            }
        } else if (isLinspire()) {

            DebugLog.info(DebugCategory.WEBTOP,
                    "LicenseManager.processLicense : Linspire");

            if (!NaggingManager.getInstance().isActivated()) {
                // The session state is cleared before the restart message is shown and exit is
                // requested.
                SessionState.setCurrent(null);
                JOptionPane.showMessageDialog(null, NagMessages.MSG_RESTART, NagMessages.MSG_TITLE, JOptionPane.INFORMATION_MESSAGE);
                ThinkfreeOffice.requestExit();
            }
        } else {
            // Registered platforms always show the license dialog.
            showLicenseDialog();
        }
    }
    
    /**
     * Shows license input dialog on the event dispatch thread and waits for it.
     */
    private static void showLicenseDialog()
    {
        try {
            // invokeAndWait must not be called from the event dispatch thread, or it throws an
            // Error, so this method is meant to be called from other threads only.
            // In the trial the trial nag shows the dialog itself, and ends the program once the
            // trial is over; it runs on this thread, as its exit must not hold the event thread.
            NagState nag = NaggingManager.getNagState();
            if (nag instanceof TrialNag)
                nag.refreshState();
            else
                SwingUtilities.invokeAndWait(new LicenseDialogTask());
        } catch (InterruptedException e) {
            DebugLog.logException(DebugCategory.WEBTOP, "", e);
        } catch (InvocationTargetException e) {
            DebugLog.logException(DebugCategory.WEBTOP, "", e);
        }
    }    

    /**
     * Returns whether the platform id is set as unregistered.
     *
     * @return true if the platform id is -1.
     */
    public static boolean isUnregistered() {
        // Platform ids -1 and -2 pick the special license paths, and any other id counts as
        // registered.
        return (WebtopConfig.getInstance().getPlatformId() == -1);
    }

    public static boolean isLinspire() {
        return (WebtopConfig.getInstance().getPlatformId() == -2);
    }

    /**
     * Returns whether the given file exists.
     */
    public boolean fileExists(String fileName) {
        String fullPath = resolvePath(fileName);
        // resolvePath always returns a string, so this null branch is not reached through it.
        if (fullPath == null)
            return false;

        File f = new File(fullPath);
        return f.exists() ;
    }

    /**
     * Returns the full path of ini file.
     *
     * @return the full path of ini file.
     */
    public static String getIniPath() {
        return resolvePath(iniFileName);
    }

    /**
     * Returns the full path of specified file name.
     *
     * @param fileName
     *            the file name which has to make full path.
     *
     * @return full path.
     */
    public static String resolvePath(String fileName) {
        String path = System.getProperty("tfo.sys.dir");
        if (path == null) {
            // When "tfo.sys.dir" is not set, the directory comes from the current SystemEnv.
            path = SystemEnv.getCurrent().h();
        }

        // Example: with the directory "/opt/tfo" and the default ini name, the path is
        // "/opt/tfo/tfoini.properties" on Unix.
        return path + File.separator + fileName;
    }

    private void createIniFromWintfuser() {

        try {

            TFProperties userini = this.readWintfuser();
            String strUser = userini.getProperty(USER_KEY);
            String strCompany = userini.getProperty(COMPANY_KEY);
            String strCdKey = userini.getProperty(PIDKEY_KEY);

            // The key must be present and valid before anything is written; otherwise the
            // application is asked to exit.
            if (strCdKey != null) { /*
                                     * user. company. cdkey
                                     */
                if (NaggingManager.isValidKey(strCdKey)) {
                    String strDir = resolvePath(iniFileName);
                    File iniFile = new File(strDir);
                    // The file is created empty first; the setters below each save the whole
                    // property set into it.
                    iniFile.createNewFile();
                    NaggingManager.getInstance().setCompany(strCompany);
                    NaggingManager.getInstance().setUserName(strUser);
                    NaggingManager.storeKey(strCdKey);
                } else {
                    DebugLog.error(DebugCategory.WEBTOP,
                            "LicenseManager.createTFOTFOINI_File : cdkey invalid");
                    ThinkfreeOffice.requestExit();
                }
            } else {
                DebugLog.error(DebugCategory.WEBTOP,
                        "LicenseManager.createTFOTFOINI_File : cdkey not exist in file");
                ThinkfreeOffice.requestExit();
            }
        } catch (Exception e) {
            // A null result from readWintfuser raises a NullPointerException here, and it is
            // logged and swallowed like other failures.
            DebugLog.logException(DebugCategory.WEBTOP, "", e);
        }
        // Its return value is discarded.
        resolvePath(iniFileName);
    }

    /**
     * Loads the user license information from the file.
     *
     * @return loaded license information.
     */
    private TFProperties readWintfuser() {
        try {
            TFProperties userini = null;
            String fullPathFilename = resolvePath(USER_INI_FILE);
            userini = new TFProperties();
            File inputfile = new File(fullPathFilename);
            InputStream fis = new FileInputStream(inputfile);
            // The file is read as EUC-KR text.
            userini.loadEncoded(fis, "EUC-KR");
            return userini;
        } catch (Exception e) {
            DebugLog.logException(DebugCategory.WEBTOP, "", e);
            return null;
        }
    }
}
