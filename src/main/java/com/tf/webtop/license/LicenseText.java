/*
 * Holds the licence dialog's strings as static constants, each looked up once when the class is
 * first initialised, so a later locale change does not alter them. If text throws for any key
 * during that initialisation, the class fails to initialise and cannot be used afterwards.
 */
package com.tf.webtop.license;

import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.TFResourceBundle;

/**
 * The texts of the licence dialog, read from the LicenseResource bundle in the current locale.
 */
class LicenseText {
    /**
     * Base name used by every lookup; NagMessages reads its keys from the same bundle through
     * text.
     */
    static final String BUNDLE = "com.tf.webtop.resources.LicenseResource";

    /**
     * Initialised in declaration order on first use of the class; each constant is one lookup
     * whose key is the field's own name.
     */
    static final String dialogTitle = text("dialogTitle");
    static final String firstMessage = text("firstMessage");
    static final String secondMessage = text("secondMessage");
    static final String nameLabel = text("nameLabel");
    static final String organizationLabel = text("organizationLabel");
    static final String serialLabel = text("serialLabel");
    static final String emailLabel = text("emailLabel");
    static final String registerCheckBoxText = text("registerCheckBoxText");
    static final String registerButtonText = text("registerButtonText");
    static final String buyButtonText = text("buyButtonText");
    static final String laterButtonText = text("laterButtonText");
    static final String quitButtonText = text("quitButtonText");
    static final String messageTitle = text("messageTitle");
    static final String noticeMessage = text("noticeMessage");
    static final String nameRequiredMessage = text("nameRequiredMessage");
    static final String emailRequiredMessage = text("emailRequiredMessage");
    static final String invalidSerialMessage = text("invalidSerialMessage");
    static final String activationSuccessMessage = text("activationSuccessMessage");
    static final String activationFailedMessage = text("activationFailedMessage");
    static final String registeringMessage = text("registeringMessage");
    static final String registrationSuccessMessage = text("registrationSuccessMessage");
    static final String registrationBadRequestMessage = text("registrationBadRequestMessage");
    static final String registrationFailedMessage = text("registrationFailedMessage");
    static final String registrationServerErrorMessage = text("registrationServerErrorMessage");

    private LicenseText() {
    }

    /**
     * @throws java.util.MissingResourceException when the bundle or the key is missing
     */
    static String text(String key) {
        // getBundle is called on each lookup with the locale current at that moment, and with this
        // class's own loader, so the bundle is searched for where this class was loaded from.
        return TFResourceBundle.getBundle(BUNDLE, LocaleProvider.getLocale(), LicenseText.class.getClassLoader())
                .getString(key);
    }
}
