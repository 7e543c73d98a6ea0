/*
 * Each list cell goes through the stock label renderer, but the minute count is first replaced by
 * a localized phrase taken from the owning page's dialog strings.
 */
package com.tf.webtop.pref;

import java.awt.Component;
import java.text.MessageFormat;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a sync interval (minutes) as text.
 */
class SyncTimeRenderer extends DefaultListCellRenderer {
    private static final long serialVersionUID = 1L;
    final PremiumPrefPage page;

    SyncTimeRenderer(PremiumPrefPage page) {
        this.page = page;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // A null value, which Swing passes for an empty combo box selection, shows as empty text.
        // Otherwise MessageFormat fills the value into argument index 0 of the pattern.
        Object shown = value == null ? "" : MessageFormat.format(page.dialog.getString("IDS_AUTO_SYNC_MINUTES"), value);
        return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
    }
}
