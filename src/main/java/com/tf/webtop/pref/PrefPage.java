package com.tf.webtop.pref;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * One page of the settings dialog. A page either overrides initialize/apply, or loadSettings/
 * saveSettings, which the defaults of the first two call.
 */
public abstract class PrefPage implements ActionListener {
    protected AdvancedSettingsDlg dialog;

    public PrefPage(AdvancedSettingsDlg dialog) {
        this.dialog = dialog;
    }

    /**
     * An override that does not call super skips loadSettings.
     */
    public void initialize() {
        loadSettings();
    }

    /**
     * @throws PrefException when a restart is needed
     * @throws ProxyInputException when the input is refused
     */
    public void apply() throws PrefException, ProxyInputException {
        // An override that does not call super skips saveSettings.
        saveSettings();
    }

    public void cancel() {
    }

    public void loadSettings() {
    }

    public void saveSettings() throws PrefException, ProxyInputException {
    }

    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Shows the string of the id (through Localizer, the id itself when absent) in a text area
     * styled as a label.
     */
    protected void setLocalizedText(JTextArea area, String ids) {
        String text = Localizer.localize(ids);
        setMessageStyle(area, text != null ? text : ids);
    }

    /**
     * Styles the text area as a label and shows the dialog's string of the id; a null id only
     * styles it.
     */
    protected void setMessageText(JTextArea area, String ids) {
        // Unlike setLocalizedText, no fallback to the id: the dialog's string is shown as
        // returned.
        setMessageStyle(area, ids == null ? null : dialog.getString(ids));
    }

    private static void setMessageStyle(JTextArea area, String text) {
        // A null area is ignored.
        if (area == null) {
            return;
        }
        area.setEditable(false);
        area.setFocusable(false);
        area.setOpaque(false);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        // The label font makes the area read as a label.
        area.setFont(UIManager.getFont("Label.font"));
        area.setBorder(null);
        // A null text keeps the area's current text and only restyles it.
        if (text != null) {
            area.setText(text);
        }
    }
}
