package com.tf.webtop.license;

/**
 * The nag texts, read from the LicenseResource bundle in the current locale.
 */
class NagMessages {
    /**
     * Read once at class initialisation through LicenseText, which loads its own fields first; a
     * missing key in either fails this class.
     */
    static final String MSG_TITLE = LicenseText.text("MSG_TITLE");

    /** Shown on platform id -2 when the product is not activated. */
    static final String MSG_RESTART = LicenseText.text("MSG_RESTART");

    /** {0} = the days left of the trial. */
    static final String MSG_TRIAL_PENDING = LicenseText.text("MSG_TRIAL_PENDING");

    /** {0} = the length of the trial in days; shown on its last day. */
    static final String MSG_TRIAL_STARTING = LicenseText.text("MSG_TRIAL_STARTING");

    /** The trial is over. */
    static final String MSG_TRIAL_NAG = LicenseText.text("MSG_TRIAL_NAG");

    private NagMessages() {
    }
}
