package com.tf.webtop.license;

/**
 * Level "ubda": an organisation licence without a trial. The licence dialog asks for the
 * organisation instead of the e-mail address, and cancelling it ends the program while nagging is
 * enabled.
 */
public class UbdaNag extends NagState {

    @Override
    public void refreshState() {
        // The licence dialog is shown on every start; this level has no trial clock.
        CdKeyDialog.showDialog();
    }

    @Override
    public boolean isNagActive() {
        return true;
    }

    @Override
    public boolean isExpired() {
        // Never expires: the base trial rule and the licence store are not used.
        return false;
    }

    @Override
    public boolean isOrganizationLicense() {
        return true;
    }
}
