/*
 * A Runnable that sets the two font radios to opposite states from one flag, shows the matching
 * description and repaints the fonts panel.
 */
package com.tf.webtop.pref;

/**
 * Selects the font radio and shows its description.
 */
class FontsUiUpdater implements Runnable {
    final FontsSettingsPane pane;
    final boolean all;

    FontsUiUpdater(FontsSettingsPane pane, boolean all) {
        this.pane = pane;
        this.all = all;
    }

    public void run() {
        FontsSettingsPane.getAllRadio(pane).setSelected(all);
        FontsSettingsPane.getLogicalRadio(pane).setSelected(!all);
        // true shows the all-fonts description, false the logical one.
        FontsSettingsPane.getDescLabel(pane).setLabelText(all ? FontsSettingsPane.getAllDescription(pane) : FontsSettingsPane.getLogicalDescription(pane));
        FontsSettingsPane.getFontsPanel(pane).repaint();
    }
}
