package com.tf.webtop.license;

/**
 * No nag: an activated install, or the levels "assa" and "boja".
 */
public class PermanentNag extends NagState {

    @Override
    public void refreshState() {
    }

    @Override
    public boolean isNagActive() {
        return false;
    }

    @Override
    public boolean isExpired() {
        // Never expires, so the base trial rule and the licence store are never used.
        return false;
    }
}
