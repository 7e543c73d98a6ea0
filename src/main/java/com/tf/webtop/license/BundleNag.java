package com.tf.webtop.license;

/**
 * Level "bundle": a copy bundled by a vendor. It nags to register but never expires, and it is not
 * bought through the buy page.
 */
public class BundleNag extends NagState {

    @Override
    public void refreshState() {
        // Shows the licence dialog on every start.
        CdKeyDialog.showDialog();
    }

    @Override
    public boolean isNagActive() {
        return true;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public boolean isBuyNowDisabled() {
        // Always true, whatever tfo.buynow.url holds, unlike the base rule.
        return true;
    }
}
