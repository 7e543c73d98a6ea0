package com.tf.common.manager;

import com.tf.common.net.login.LoginInfo;

/**
 * The running edition as the file dialogs see it.
 */
public class Edition {

    private final EditionManager manager;

    Edition(EditionManager manager) {
        this.manager = manager;
    }

    /**
     * @return true while the user is signed in to the online storage
     */
    public boolean isOnline() {
        // Reads the "login" attribute on every call, so having no attribute counts as offline.
        LoginInfo login = manager.getLoginInfo();
        return login != null && login.isLoggedIn();
    }
}
