package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ProfileManager;
import com.tf.common.manager.SettingsRegistry;

/**
 * Manages profile name and initialization. Profile is for multi-user support on the Web.
 *
 */
public class MultiProfileManager {
    
    /**
     * Created eagerly when the class loads, so this constructor calls ProfileManager.getInstance
     * at that point.
     */
    static MultiProfileManager INSTANCE = new MultiProfileManager();
    
    public static MultiProfileManager getInstance() {
        return INSTANCE;
    }
    
    /** profile manager */
    ProfileManager profileManager;

    private boolean profileOwnerDetermined = false;

    /**
     * Hide constructor.
     */
    MultiProfileManager() {
        profileManager = ProfileManager.getInstance();
    }
    
    /**
     * Determine profile owner.
     */
    public synchronized void determineProfileOwner() {
        // Guarded and synchronized so the owner is determined only once, even if several threads
        // call this.
        if (profileOwnerDetermined) {
            return;
        }
        
        // The flag is set before the work, so a failure below is never retried.
        profileOwnerDetermined = true;
        
        DebugLog.info(DebugCategory.WEBTOP,
                    "MultiProfileManager.determProfileOwner : Determ ProfileOwner");
        // get profile name
        String profileName = SettingsRegistry.getInstance().getProfileName();
        String lastUser = SettingsRegistry.getInstance().getLastUser();

        // The profile is set and loaded in offline mode.
        profileManager.setProfile(profileName, true);
        profileManager.setLastUser(lastUser);
        loadProfile(profileName, true);

        DebugLog.info(DebugCategory.WEBTOP,
                    "MultiProfileManager.determProfileOwner : Offline-ChooseLastUser = " 
                    + profileManager.isChooseLastUser());
    }

    /**
     * Load the profile.
     * 
     * @param profileName : profile name to set.
     * @param offlineMode : whether offline mode or not
     */
    public void loadProfile(String profileName, boolean offlineMode) {
        DebugLog.info(DebugCategory.WEBTOP,
                "MultiProfileManager.loadProfile : Load = " + profileName + ", Online = "
                        + profileManager.isOnline());

        // The guest profile is loaded without saving the current settings first.
        if (profileName.equals(ProfileManager.GUEST_USER)) {
            DebugLog.info(DebugCategory.WEBTOP, "MultiProfileManager.loadProfile : GUESTUSER load");
            
            // set profile and load
            profileManager.setProfile(ProfileManager.GUEST_USER, offlineMode);
            profileManager.load();

            return;
        }
        
        // save settings.
        WebtopConfig.getInstance().saveSettings();
        
        // set profile and load
        profileManager.setProfile(profileName, offlineMode);
        profileManager.load();
    }
    
    /**
     * Load profile.
     * 
     * @param profileName profile name
     */
    public void loadProfile(String profileName) {
        loadProfile(profileName, false);
    }
    
    /**
     * Save profile.
     */
    public void saveProfile() {
        try {
            // Any failure is logged and swallowed, so tfoExit continues with saving settings.
            profileManager.save();
        } catch(Exception e) {
            DebugLog.fatal(DebugCategory.WEBTOP, "saveProfile fail", e);
        }
    }
}
