package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SettingsRegistry;
import com.tf.common.manager.SystemEnv;
import com.tf.webtop.event.EventListener;
import com.tf.webtop.event.EventManager;
import com.tf.webtop.launcher.LauncherApp;
import com.tf.webtop.pref.PrefMode;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Platform dependent information.
 */
public abstract class WebtopConfig extends Properties {
	static boolean						flag	= false;
	private static WebtopConfig			instance;

	EventManager						eventManager	= new EventManager();

	// field indicating whether or not WebTop has started
	private boolean						started	= false;

	// field indicating whether an update is available
	private boolean						updateAvailable;

	/**
	 * The cached pref mode.
	 */
	private PrefMode					prefMode;

	private static final String			COMMENT	= "System dependent information for ThinkFree Office(TM)";

	private static final String			HOME	= System.getProperty("tfo.home", ".");

	private static final File			UPDATE_DIR		= new File(HOME, ".update");
	private static final File			REBOOT_FLAG		= new File(UPDATE_DIR, ".reboot");
	private static final File			STARTUP_FLAG	= new File(UPDATE_DIR, ".startup");
	private static final File			WEEK_FLAG		= new File(UPDATE_DIR, ".week");
	private static final File			MONTH_FLAG		= new File(UPDATE_DIR, ".month");
	private static final File			DISABLED_FLAG	= new File(UPDATE_DIR, ".disabled");

	private boolean										offline	= false;


	/**
	 * Factory method
	 */
	public static WebtopConfig getInstance() {
		// This lazy creation is not synchronized, so two threads calling at once could each build
		// an instance. The platform checks run in order, with the UAC check ahead of the Windows
		// one.
		if (instance == null) {
			if (LauncherApp.isUacPlatform()) {
				instance = new UacAwareSettings(null);
			} else if (LauncherApp.isWindows()) {
				instance = new WindowsProperties(null);
			} else if (LauncherApp.isMac()) {
				instance = new MacosProperties(null);
			} else if (LauncherApp.isLinux()){
				instance = new DefaultProperties(null);
			} else {
				instance = new DefaultProperties(null);
			}
			
		}
		return instance;
	}

	/**
	 * Loads the settings form the file specified by {@link #getSettingsPath()}.
	 */
	void loadSettings() {
		InputStream is = null;

		// A missing or unreadable file is ignored and leaves the settings empty. The registry is
		// told of the load either way.
		try {
			File propFile = new File(getSettingsPath());
			is = new FileInputStream(propFile);
			this.load(is);
		} catch (IOException ioe) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		SettingsRegistry.getInstance().onLoad(this);
	}

	/**
	 * Stores the settings to the file specified by {@link #getSettingsPath()}.
	 * @return false when the file could not be written
	 */
	public boolean saveSettings() {
		// The registry is called first so it can put its values in before the file is written.
		SettingsRegistry.getInstance().onSave(this);
		OutputStream os = null;

		try {
			File propFile = new File(getSettingsPath());

			// Parent folders are created only when the file itself does not exist yet. Write
			// errors are logged and answered with false.
			if (!propFile.exists()) {
				File parent = propFile.getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}

			os = new FileOutputStream(propFile);
			this.store(os, COMMENT);
			return true;
		} catch (IOException ioe) {
			DebugLog.error(DebugCategory.WEBTOP, "WebtopConfig.saveSettings", ioe);
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Returns the path of the settings file.
	 */
	public String getSettingsPath() {
		String path = System.getProperty("tfo.ini");

		if (path != null) {
			return path;
		} else {
			return SystemEnv.getCurrent().getHomeDirectory() + File.separator + "properties";
		}
	}

	protected WebtopConfig() {
		super();
	}

	protected WebtopConfig(Properties defaults) {
		super(defaults);
	}

	public abstract String getUserDirectory();
	public void exit(int code) {
		System.exit(code);
	}
	public String getInstallDirectory() {
		return SystemEnv.getCurrent().getHomeDirectory();
	}
	public static void setFlag(boolean f) {
		flag = f;
	}
	public static boolean getFlag() {
		return flag;
	}
	public void addListener(EventListener listener) {
		eventManager.addListener(listener);
	}
	public void removeListener(EventListener listener) {
		eventManager.removeListener(listener);
	}
	public void fireEvents() {
		eventManager.fireEvents();
	}
	public String getLun() {
		String lun = getProperty("LUN");

		return lun == null ? "" : lun;
	}
	/**
	 * Setting this value saves the whole settings file at once.
	 * @return false when the settings file could not be written
	 */
	public boolean setLun(String lun) {
		put("LUN", lun);
		return saveSettings();
	}
	public boolean isStarted() {
		return started;
	}
	public void markStarted() {
		started = true;
	}
	public Properties getDefaultProperties() {
		return null;
	}
	public void applyProperties(Properties prop) {
	}
	public void setUseSystemFonts(boolean useSystemFonts) {
		if (useSystemFonts) {
			put("UseSystemFonts", "T");
		} else {
			put("UseSystemFonts", "F");
		}
	}
	public boolean isUseSystemFonts() {
		String useSystemFonts = getProperty("UseSystemFonts");
		if (useSystemFonts == null) {
			return false;
		} else if (useSystemFonts.equals("T")) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setUseAntiAliasing(boolean useAntiAliasing) {
		if (useAntiAliasing) {
			put("UseAntiAliasing", "T");
		} else {
			put("UseAntiAliasing", "F");
		}
	}
	public Boolean getUseAntiAliasing() {
		String useAntiAliasing = getProperty("UseAntiAliasing");
		if (useAntiAliasing == null) {
			return null;
		} else {
			// The method returns null when the value was never set, so callers can tell "unset"
			// apart from false.
			return new Boolean(useAntiAliasing.equals("T"));
		}
	}

	public String getUiLocale() {
		return (String) this.get("tfo.ui-locale");
	}

	/**
	 * 
	 * @param locale
	 *            "L_C" or "L_C_V" pattern. (eg. ko_KR or ko_KR_KS) (Sub)Locale
	 *            means UI locale.
	 */
	public void setUiLocale(String locale) {
		this.put("tfo.ui-locale", locale);
	}

	public String getApplicationLocale() {
		return (String) this.get("tfo.application-locale");
	}
	public void setApplicationLocale(String locale) {
		this.put("tfo.application-locale", locale);
	}

	public boolean supportQuickLaunch() {
		if (EditionManager.isStartCenterEdition()) {
			return false;
		}

		if (EditionManager.isPremiumEdition()) {
			boolean qLaunch = true;
			DebugLog.info(DebugCategory.WEBTOP, "SystemProperties.supportQuickLaunch : premium edition - "
							+ qLaunch);
			return qLaunch;
		}

		boolean canQuickLaunch = canQuickLaunch();
		DebugLog.info(DebugCategory.WEBTOP, "SystemProperties.supportQuickLaunch : canQuickLaunch - "
						+ canQuickLaunch);

		if (canQuickLaunch) {
			String setting = getProperty("QUICKLAUNCH");
			DebugLog.info(DebugCategory.WEBTOP, "SystemProperties.supportQuickLaunch : setting - " + setting);

			boolean qLaunch;

			// An explicit QUICKLAUNCH setting wins; the system property is used only when none is
			// saved.
			if (setting == null) {
				String property = System.getProperty("tfo.quicklaunch.enabled", "false");
				qLaunch = property.trim().equalsIgnoreCase("true");
			} else {
				qLaunch = setting.trim().equalsIgnoreCase("true");
			}

			DebugLog.info(DebugCategory.WEBTOP, "SystemProperties.supportQuickLaunch : qLaunch - " + qLaunch);
			return qLaunch;
		}

		return false;
	}
	
	
	/**
	 * Returns whether the quick launch UI is enabled by the system property
	 * {@code tfo.quicklaunch.ui.enabled}.
	 */
	public boolean canQuickLaunch() {
		return Boolean.parseBoolean(System.getProperty("tfo.quicklaunch.ui.enabled", "true"));
	}

	public boolean isQuickLaunchPrefEnabled() {
		return  Boolean.parseBoolean(System.getProperty("tfo.pref.quicklaunch.enabled", "true"));
	}

	public boolean isGcEnabled() {
		return  Boolean.parseBoolean(System.getProperty("tfo.webtop.gc.enabled", "true"));
	}
	
	/**
	 * get quick launching is enabled
	 */
	public boolean isQuickLaunchEnabled() {
		if (supportQuickLaunch() == false) {
			return false;
		}
		String setting = (String) get("QUICKLAUNCH");

		// If no value is saved, the call enables quick launch support and reports true, but does
		// not store the key.
		if (setting == null) {
			setQuickLaunchSupport(true);
			
			return true;
		} else {
			return setting.equalsIgnoreCase("true");
		}
	}

	/**
	 * set quick launching is enabled
	 */
	public void setQuickLaunchEnabled(boolean enabled) {
		put("QUICKLAUNCH", "" + enabled);
		setQuickLaunchSupport(enabled);
	}

	/**
	 * doQucikLaunchWhenExit
	 */
	public void doQuickLaunchOnExit() {
		if (isQuickLaunchEnabled()) {
			try {
				doQuickLaunch();
			} catch (IOException e) {
				DebugLog.error(DebugCategory.WEBTOP, "", e);
			}
		}
	}

	public boolean isDebugEnabled() {
		String val = getProperty("tfo.debug.enabled", "false");

		return val.equalsIgnoreCase("true");
	}

	public void setDebugEnabled(boolean enabled) {
		put("tfo.debug.enabled", String.valueOf(enabled));
	}

	public boolean isUpdateAvailable() {
		if (!isUpdaterEnabled()) {
			return false;
		}
		return updateAvailable;
	}

	public void setUpdateAvailable(boolean u) {
		updateAvailable = u;
	}

	/**
	 * Returns whether to notify update checks via desktop tray icon.
	 * 
	 * The value is decided by the system property {@code tfo.tray.notify.enabled}.
	 * 
	 * @return true when the notify checking should occur via desktop tray icon
	 */
	public boolean isTrayNotifyEnabled() {
		return Boolean.parseBoolean(System.getProperty("tfo.tray.notify.enabled", "true"));
	}
	
	/**
	 * Returns whether to allow the updater to check updates.
	 * 
	 * @return true for checking update
	 */
	public boolean isUpdaterAllowed() {
		// auto-update ? check : none
		if (isUpdaterEnabled()) {
			// The disabled marker is a directory under the update folder; while it exists, every
			// check is turned off.
			return !DISABLED_FLAG.exists(); 
		// disable auto-update
		} else {
			// When the updater is off, reading this also writes the disabled marker as a side
			// effect.
			setUpdaterAllowed(false);
			return false;
		}
	}
	
	/**
	 * Sets whether to allow the updater to check updates.
	 * 
	 * @param allow true for checking update
	 */
	public void setUpdaterAllowed(boolean allow) {
		if (allow) {
			// enable auto-update execution
			if (DISABLED_FLAG.exists()) {
				DISABLED_FLAG.delete(); 
			}
		} else {
			// disable auto-update execution
			if (!DISABLED_FLAG.exists()) {
				// The marker is created as a directory, matching the way the mode flags are
				// stored.
				DISABLED_FLAG.mkdirs();
			}
		}
	}
	
	/**
	 * Reads the pref mode from the flag files and returns its value.
	 * 
	 * @return the value of the {@link PrefMode}
	 */
	public int getPrefMode() {
		return refreshPrefMode().getValue();
	}

	/**
	 * Reads the flag files and cache a prefmode value and return it. 
	 * 
	 * @return {@link PrefMode}
	 */
	public PrefMode refreshPrefMode() {
		prefMode = detectPrefMode();
		return prefMode;
	}
	
	/**
	 * 환경 설정 옵션에 따라 확인 주기를 체킹한다.
	 * 
	 * @return {@link PrefMode}
	 */
	private PrefMode detectPrefMode() {
		// [reboot][startup][week][month]
		PrefMode mode;

		// Exactly one of the four flags must exist. Any other mix falls through to the reset
		// below, which also fires when no flag exists at all.
		if (REBOOT_FLAG.exists()) {
			if (STARTUP_FLAG.exists() || WEEK_FLAG.exists() || MONTH_FLAG.exists()) {
				// inconsistent flags, reset below
			} else {
				// [1][0][0][0]
				return PrefMode.AT_BOOTING;
			}
		} else {
			if (STARTUP_FLAG.exists()) {
				if (WEEK_FLAG.exists() || MONTH_FLAG.exists()) {
					// inconsistent flags, reset below
				} else {
					// [0][1][0][0]
					return PrefMode.AT_EACH_STARTUP;
				}
			} else {
				if (WEEK_FLAG.exists()) {
					if (MONTH_FLAG.exists()) {
						// inconsistent flags, reset below
					} else {
						// [0][0][1][0]
						return PrefMode.WEEKLY;
					}
				} else {
					if (MONTH_FLAG.exists()) {
						return PrefMode.MONTHLY; // [0][0][0][1]
					}
				}
			}
		}

		// After the reset only one of the reboot or startup flags is left standing, so the next
		// call returns a consistent mode.
		WEEK_FLAG.delete();
		MONTH_FLAG.delete();
		
		// default settings
		if (canQuickLaunch()) {
			mode = PrefMode.AT_BOOTING;
			// Each flag is a directory made with mkdirs, so it must be removed with delete, which
			// only succeeds on an empty directory.
			REBOOT_FLAG.mkdirs(); 
			STARTUP_FLAG.delete();
		} else {
			mode = PrefMode.AT_EACH_STARTUP;
			STARTUP_FLAG.mkdirs();
			REBOOT_FLAG.delete();
		}
		
		return mode;
	}
	
	/**
	 * Modifies the prefmode in the environment.
	 * 
	 * @param m {@link PrefMode}
	 */
	public void setPrefMode(PrefMode m) {
		// This compares against the cached mode, which holds null until refreshPrefMode runs; a
		// flag file changed on disk in the meantime is not picked up.
		if (prefMode == m) return;

		switch (m) {
		case AT_BOOTING:
			REBOOT_FLAG.mkdirs();  // [X][0][0][0]
			STARTUP_FLAG.delete();
			WEEK_FLAG.delete();
			MONTH_FLAG.delete();
			break;
		case AT_EACH_STARTUP:
			STARTUP_FLAG.mkdirs();  // [0][X][0][0]
			REBOOT_FLAG.delete();
			WEEK_FLAG.delete();
			MONTH_FLAG.delete();
			break;
		case WEEKLY:
			WEEK_FLAG.mkdirs();  // [0][0][X][0]
			REBOOT_FLAG.delete();
			STARTUP_FLAG.delete();
			MONTH_FLAG.delete();
			break;
		case MONTHLY:
			MONTH_FLAG.mkdirs(); // [0][0][0][X]
			REBOOT_FLAG.delete();
			STARTUP_FLAG.delete();
			WEEK_FLAG.delete();
			break;
		}
		
		prefMode = m;
	}
	
	/**
	 * Returns whether to check update or not.
	 * 
	 * @return true when the updater has to check
	 */
	public boolean shouldCheckUpdate() {
		if (!isUpdaterEnabled()) {
			return false;
		}
		if (DISABLED_FLAG.exists()) {
			return false;
		}
		long refTime = 0;
		// The index holds the number of days between checks: 0 for each startup, 7 for weekly, 30
		// for monthly.
		int flagIndex = -1;

		// [1][0][0][0]
		if (REBOOT_FLAG.exists()) {
			refTime = REBOOT_FLAG.lastModified();
		} else {
			// [0][1][0][0]
			if (STARTUP_FLAG.exists()) {
				refTime = STARTUP_FLAG.lastModified();
				flagIndex = 0;
			} else {
				// [0][0][1][0]
				if (WEEK_FLAG.exists()) {
					refTime = WEEK_FLAG.lastModified();
					flagIndex = 7;
				} else {
					// [0][0][0][1]
					if (MONTH_FLAG.exists()) {
						refTime = MONTH_FLAG.lastModified();
						flagIndex = 30;
					} else {
						// [0][0][0][0]
						if (canQuickLaunch()) {
							REBOOT_FLAG.mkdirs();
						} else {
							STARTUP_FLAG.mkdirs();
						}
					}
				}
			}
		}
		
		// An index of -1 means the reboot flag was found or both flags were just created; in that
		// case only the offline state decides.
		if (flagIndex < 0) {
			// "At Booting" mode: check only when offline
			if (isOffline()) {
				return true;
			}
			
			return false;
		}
		
		long currTime = System.currentTimeMillis();
		// A flag whose timestamp lies in the future gives a negative age and also triggers a
		// check. With the weekly flag, a check runs once more than 7 * 86,400,000 ms have passed
		// since the flag was touched.
		boolean bShouldSync = (currTime - refTime) > (flagIndex * (24 * 60 * 60 * 1000L)) || (currTime - refTime) < 0;
		if (bShouldSync) {
			// Touching the flag restarts the wait, so the next interval counts from this check.
			// The reboot flag is never touched here because its index stays -1.
			switch (flagIndex) {
			case 0: STARTUP_FLAG.setLastModified(currTime); break;
			case 7: WEEK_FLAG.setLastModified(currTime);    break;
			case 30: MONTH_FLAG.setLastModified(currTime);  break;
			}
			
			return true;
		}

		return false;
	}

	/**
	 * 최신 버전 알림 정보를 업데이트 한다.
	 */
	public void recordUpgradeAlertTime() {
		put("LAST_UPGRADE_ALERT_TIME", "" + System.currentTimeMillis());
	}
	
	public abstract void setQuickLaunchSupport(boolean enabled);

	public abstract void doQuickLaunch() throws IOException;

	public boolean isUpdaterEnabled() {
		// This reads a JVM system property, not the saved settings.
		return Boolean.getBoolean("tfo.updater.enabled");
	}
	
	public int getPlatformId() {
		return EditionManager.getPlatformId();
	}

	public void doNothing() {
		
	}
	public boolean isShowOfflineWarning() {
		String val = getProperty("premium.show.offlinewarning", "true");

		return val.equalsIgnoreCase("true");
	}

	public void setShowOfflineWarning(String enabled) {
		put("premium.show.offlinewarning", ""+enabled);
	}
	
	public boolean isUseAutoSync() {
		String val = getProperty("premium.use.autosync", "true");

		return val.equalsIgnoreCase("true");
	}
	
	public void setUseAutoSync(String enabled) {
		put("premium.use.autosync", enabled);
	}
	
	public int getAutoSyncTerm() {
		String str = getProperty("premium.autosync.term", "20");
		
		// A value that is not a number makes this throw NumberFormatException.
		return Integer.parseInt(str);
	}

	public void setAutoSyncTerm(int number) {
		put("premium.autosync.term", ""+number);
	}
	
	protected void setOffline(boolean offline) {
		this.offline = offline;
	}

	public boolean isOffline() {
		return offline;
	}
}
