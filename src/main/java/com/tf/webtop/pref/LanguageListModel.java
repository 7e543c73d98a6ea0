package com.tf.webtop.pref;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * The locale strings ("en_US") of a language combo; the first one starts selected.
 */
class LanguageListModel extends DefaultComboBoxModel {
    private static final long serialVersionUID = 1L;
    final LanguageSettingsPane pane;

    LanguageListModel(LanguageSettingsPane pane, Vector locales) {
        // DefaultComboBoxModel selects the first element when the vector is not empty; an empty
        // vector leaves no selection.
        super(locales);
        this.pane = pane;
    }
}
