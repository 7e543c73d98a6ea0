/*
 * Shows language entries by their locale's display name, while the list keeps the raw locale
 * strings as its values.
 */
package com.tf.webtop.pref;

import com.tf.common.i18n.LocaleProvider;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a locale string ("ko_KR") by the locale's name.
 */
class LanguageCellRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;
    final LanguageSettingsPane pane;

    LanguageCellRenderer(LanguageSettingsPane pane) {
        this.pane = pane;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Only String values are converted, through LocaleProvider.parseLocale. Any other value,
        // including null, goes to the default renderer unchanged.
        Object shown = value instanceof String ? LocaleProvider.parseLocale((String) value).getDisplayName() : value;
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
