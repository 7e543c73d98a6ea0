/*
 * Settings page for the display (UI) language and the editing (application) language. Each is a
 * combo box filled from a LocaleManager list through LanguageListModel and LanguageCellRenderer.
 * initialize selects the stored locale string, replacing a missing or "auto" value with the JVM
 * default. apply compares the stored strings with the selections and throws PrefException when
 * either differs, so the dialog reports a restart. System properties can hide or disable the
 * editing-language controls.
 */
package com.tf.webtop.pref;

import com.tf.common.manager.LocaleManager;
import com.tf.webtop.WebtopConfig;

import java.util.Locale;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextArea;

public class LanguageSettingsPane extends PrefPage {
    private JComboBox displayLangCombo = null;
    private JComboBox editLangCombo = null;

    public LanguageSettingsPane(AdvancedSettingsDlg dialog) {
        super(dialog);
    }

    @Override
    public void initialize() {
        Vector list = LocaleManager.getInstance().getDisplayLocales();
        // With no locale list, the combo field stays null and apply skips that language.
        if (list != null) {
            this.displayLangCombo = (JComboBox)this.dialog.findControl("IDC_LANG_DISPLAY_COMBO");
            this.displayLangCombo.setModel(new LanguageListModel(this, list));
            this.displayLangCombo.setRenderer(new LanguageCellRenderer(this));
            String lang = WebtopConfig.getInstance().getUiLocale();
            if (lang != null) {
                // A stored "auto" or null is resolved to the default locale string and saved at
                // once, during initialize rather than apply; with an English US default, "auto"
                // becomes "en_US".
                if (lang.equals("auto")) {
                    lang = Locale.getDefault().toString();
                    WebtopConfig.getInstance().setUiLocale(lang);
                }
            } else {
                lang = Locale.getDefault().toString();
                WebtopConfig.getInstance().setUiLocale(lang);
            }

            this.displayLangCombo.setSelectedItem(lang);
        }

        Vector cvtlist = LocaleManager.getInstance().getEditLocales();
        if (cvtlist != null) {
            this.editLangCombo = (JComboBox)this.dialog.findControl("IDC_LANG_EDIT_COMBO");
            this.editLangCombo.setModel(new LanguageListModel(this, cvtlist));
            this.editLangCombo.setRenderer(new LanguageCellRenderer(this));
            String convtlang = WebtopConfig.getInstance().getApplicationLocale();
            if (convtlang != null) {
                if (convtlang.equals("auto")) {
                    convtlang = Locale.getDefault().toString();
                    WebtopConfig.getInstance().setApplicationLocale(convtlang);
                }
            } else {
                convtlang = Locale.getDefault().toString();
                WebtopConfig.getInstance().setApplicationLocale(convtlang);
            }

            this.editLangCombo.setSelectedItem(convtlang);
        }

        // Both default to "true"; any value other than "true", in any case, hides or disables the
        // controls.
        boolean isEditLangVisible = Boolean.parseBoolean(System.getProperty("tfo.pref.lang.ui.visible", "true"));
        boolean isEditLangEnabled = Boolean.parseBoolean(System.getProperty("tfo.pref.lang.ui.enabled", "true"));
        // Hiding looks the controls up again, so it works even when the edit combo field stayed
        // null.
        if (!isEditLangVisible) {
            ((JComponent)this.dialog.findControl("IDC_LANG_EDIT_LABEL")).setVisible(false);
            ((JComponent)this.dialog.findControl("IDC_LANG_EDIT_COMBO")).setVisible(false);
            ((JComponent)this.dialog.findControl("IDC_LANG_EDIT_COMMENT")).setVisible(false);
        }

        if (!isEditLangEnabled) {
            ((JComponent)this.dialog.findControl("IDC_LANG_EDIT_COMBO")).setEnabled(false);
        }

        this.setLocalizedText((JTextArea)this.dialog.findControl("IDC_LANG_DISPLAY_COMMENT"), "IDS_LANG_DISPLAY_COMMENT");
        this.setLocalizedText((JTextArea)this.dialog.findControl("IDC_LANG_EDIT_COMMENT"), "IDS_LANG_EDIT_COMMENT");
        this.setLocalizedText((JTextArea)this.dialog.findControl("IDC_LANG_DESCRIPTION"), "IDS_LANG_DESCRIPTION");
    }

    @Override
    public void apply() throws PrefException {
        boolean needRestart = false;
        String lang;
        if (this.displayLangCombo != null) {
            lang = WebtopConfig.getInstance().getUiLocale();
            // A null stored value skips the comparison, so nothing is written and no restart is
            // requested for that combo.
            if (lang != null && !lang.equals(this.displayLangCombo.getSelectedItem())) {
                // The selection is cast to String, so the list model must hold locale strings.
                WebtopConfig.getInstance().setUiLocale((String)this.displayLangCombo.getSelectedItem());
                needRestart = true;
            }
        }

        if (this.editLangCombo != null) {
            lang = WebtopConfig.getInstance().getApplicationLocale();
            if (lang != null && !lang.equals(this.editLangCombo.getSelectedItem())) {
                WebtopConfig.getInstance().setApplicationLocale((String)this.editLangCombo.getSelectedItem());
                needRestart = true;
            }
        }

        // Thrown after both combos are handled, so changing both languages stores both before the
        // restart is signalled.
        if (needRestart) {
            throw new PrefException();
        }
    }
}
