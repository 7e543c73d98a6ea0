package com.tf.webtop.license;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.AbstractNaggingManager;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.StringManager;
import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.license.vendor.LicenseValidator;
import com.tf.webtop.license.vendor.ProductKeyChecker;
import com.tf.webtop.license.vendor.TrialChecker;

/**
 * Decides which nag behaviour applies from the stored serial key and the "tfo.nag.level" system
 * property, and stores user, company and key values through NaggingProperties.
 */
public class NaggingManager extends AbstractNaggingManager {
    /** Whether nag screens are permitted. */
    private static boolean nagEnabled = true;

    /** Nag state by which current nag state identifies. */
    private static NagState currentNag = null;

    /**
     * Checks if nag screens are permitted. They are turned off when the "tfo.nag.level" system
     * property is "assa".
     *
     * @return Returns true if permitted.
     */
    public static boolean isNagEnabled() {
        // This stays true until getNagState has run with the "assa" level, so calls made before
        // the first getNagState return true.
        return nagEnabled;
    }

    @Override
    public boolean isActivated() {
        // Reads the serial key from the shared properties singleton, so the result follows
        // whatever file that instance has loaded.
        return isValidKey(NaggingProperties.getInstance().getString(SERIAL_KEY));
    }

    @Override
    public boolean isTrialExpired() {
        // This builds the nag state on first call, which checks activation and reads the system
        // property.
        return getNagState().isExpired();
    }

    /**
     * Activates an editor from specified launcher entry.
     *
     * @param entry launcher entry describing editor.
     *
     * @return true if editor was activated, false if not.
     */
    public static boolean activateFromLauncher(LaunchEntry entry) {
        // A null entry means no editor could be found, and that counts as not activated.
        if (entry == null) {
            return false;
        }

        String file = entry.getFileName();

        // A separate instance is used so that reading the launcher's file does not replace the
        // values held in the shared singleton.
        NaggingProperties np = NaggingProperties.newInstance();
        np.loadFile(NaggingProperties.resolvePath(file));

        // A missing key in that file gives null, and checkLicense returns false for it.
        return checkLicense(np.getString(SERIAL_KEY), entry.getEditor());
    }

    /**
     * The platform check comes first: unregistered and Linspire platforms never reach the
     * per-editor validator, so the editor only matters on other platforms.
     */
    private static boolean checkLicense(String serialNumber, String editor) {
        if (serialNumber == null || editor == null) {
            return false;
        }

        if (LicenseManager.isUnregistered()) {
            // special processing for unregistered license
            return ProductKeyChecker.isValid(serialNumber);

        } else if (LicenseManager.isLinspire()) {
            // On Linspire the serial number is ignored, and the trial check alone decides the
            // result.
            return TrialChecker.isValid();
        }

        // This is the only branch where the editor name takes part in the check.
        return LicenseValidator.isValidFor(serialNumber, editor);
    }

    /**
     * Checks if specified key is valid.
     *
     * @param key the key to check.
     * @return true if key is valid, false if not.
     */
    public static boolean isValidKey(String key) {
        // A null key, for example when nothing is stored, is always invalid, and the platform is
        // then not queried.
        if (key == null) {
            return false;
        }

        if (LicenseManager.isUnregistered()) {
            // special processing for unregistered license
            return ProductKeyChecker.isValid(key);

        } else if (LicenseManager.isLinspire()) {
            // On Linspire the key is ignored, as it is in checkLicense.
            return TrialChecker.isValid();
        }

        // need to check normally
        return LicenseValidator.isValid(key);
    }

    public String translateKey(String key) {
        // The resource lookup comes first and its result is then passed through StringManager for
        // translation.
        String resource = ResourceManager2.getString(key);

        return StringManager.translate(resource);
    }

    /**
     * Returns the nag state, creating it on first use from the activation status and the
     * "tfo.nag.level" system property.
     */
    public static NagState getNagState() {
        // The state is built once and cached for the life of the process, so later changes to the
        // key or the property have no effect until restart.
        if (currentNag != null) {
            return currentNag;
        }

        // Activation wins over the property, so an activated install always gets PermanentNag
        // whatever "tfo.nag.level" says.
        boolean isActivated = getInstance().isActivated();

        if (isActivated) {
            currentNag = new PermanentNag();

        } else {
            // Trial version operation.
            String level = System.getProperty("tfo.nag.level", "trial");

            // trial version
            if (level.equalsIgnoreCase("assa")) {
                // Only this level turns nag screens off, and the flag is never set back to true.
                nagEnabled = false;
                currentNag = new PermanentNag();

            } else if (level.equalsIgnoreCase("boja")) {
                currentNag = new PermanentNag();

            } else if (level.equalsIgnoreCase("ubda")) {
                currentNag = new UbdaNag();

            } else if (level.equalsIgnoreCase("bundle")) {
                currentNag = new BundleNag();

            } else {
                // Any level that is not recognised, including the default "trial", gives TrialNag.
                currentNag = new TrialNag();
            }
        }

        return currentNag;
    }

    public static boolean storeKey(String key) {
        // Storing writes the whole properties file at once, and false means that write failed.
        return NaggingProperties.getInstance().setString(SERIAL_KEY, key);
    }

    @Override
    public void setUserName(String s) {
        NaggingProperties.getInstance().setString(USER_NAME_KEY, s);
    }

    @Override
    public void setCompany(String s) {
        NaggingProperties.getInstance().setString(COMPANY_KEY, s);
    }

    @Override
    public void setPidKey(String s) {
        NaggingProperties.getInstance().setString(PID_KEY, s);
    }

    @Override
    public String getUserName() {
        return NaggingProperties.getInstance().getString(USER_NAME_KEY);
    }

    @Override
    public String getCompany() {
        return NaggingProperties.getInstance().getString(COMPANY_KEY);
    }

    public String getPidKey() {
        return NaggingProperties.getInstance().getString(PID_KEY);
    }

    /**
     * Returns the nag level.
     *
     * @return the nag level for Webtop products.
     */
    public int getNagLevel() {
        // This returns a value from NagState itself, not from the cached state instance.
        return NagState.getLevel();
    }

    /**
     * Returns whether the stored serial number is an owner license.
     *
     * @return false if the edition does not support it or no serial number is stored.
     */
    @Override
    public boolean isLicensed() {
        // Editions that do not support owner licenses report false before the key is read.
        if (!EditionManager.isOwnerLicenseEdition())
            return false;

        String serialNumber = NaggingProperties.getInstance().getString(SERIAL_KEY);
        if (serialNumber != null) {
            return LicenseValidator.isOwnerLicense(serialNumber);
        }

        return false;
    }

    public boolean isBundle() {
        // This reads the property again on every call, while getNagState reads it only once, so
        // the two can disagree if the property changes at run time.
        String level = System.getProperty("tfo.nag.level", "trial");
        return level.equalsIgnoreCase("bundle");
    }

    /**
     * Goes to webpage for purchase.<br>
     * The webpage is taken from the parameter 'tfo.buynow.url'.<br>
     * Parameter's value is URL of webpage for purchase<br>
     */
    public static void goBuyPage() {
        // Any failure, including a failure to open the browser, is logged and swallowed, so
        // callers never see an exception.
        try {
            // get webpage
            String buyPage = System.getProperty("tfo.buynow.url");
            // With no URL configured the method logs a warning and does nothing.
            if (buyPage == null) {
                DebugLog.warn(DebugCategory.WEBTOP,
                    "NaggingManager.goBuyPage : tfo.buy.page doesn't exist. So cannot go to login page");
                return;
            }
            DebugLog.info(DebugCategory.WEBTOP,
                "NaggingManager.goBuyPage : go buy page = " + buyPage);
            TFSystemUtil.openUrl(buyPage);
        } catch (Throwable ex) {
            DebugLog.logException(DebugCategory.WEBTOP, "", ex);
        }
    }
}
