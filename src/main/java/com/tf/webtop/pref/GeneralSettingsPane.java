/*
 * Binds the debug-log and anti-aliasing check boxes to WebtopConfig and AntiAliasing. initialize
 * fills the boxes from the current settings. apply first writes each changed value that needs a
 * restart, then throws PrefException afterwards, which AdvancedSettingsDlg.applySettings turns
 * into needExit.
 */
package com.tf.webtop.pref;

import com.tf.common.awt.AntiAliasing;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.webtop.WebtopConfig;

import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

/**
 * Page for the debug-log and anti-aliasing options. Changing the quick-launch or debug
 * setting requires a restart.
 */
public class GeneralSettingsPane extends PrefPage {
    private JCheckBox quickLaunchCheck = null;
    private JCheckBox debugLogCheck = null;
    private JCheckBox antiAliasCheck = null;

    public GeneralSettingsPane(AdvancedSettingsDlg dialog) {
        super(dialog);
    }

    @Override
    public void initialize() {
        // The OS name check only chooses the log message; nothing else differs on Mac here.
        String OS = System.getProperty("os.name");
        OS = OS.toLowerCase(Locale.US);
        if (OS.indexOf("mac") > -1) {
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_General.initialize : Mac");
        } else {
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_General.initialize : not Mac");
        }

        this.debugLogCheck = (JCheckBox)this.dialog.findControl("IDC_DL_CHECK");
        // The debug box is taken as present in the layout, while the anti-alias box is
        // null-checked both here and in apply.
        this.debugLogCheck.setSelected(WebtopConfig.getInstance().isDebugEnabled());
        this.antiAliasCheck = (JCheckBox)this.dialog.findControl("IDC_AA_CHECK");
        if (this.antiAliasCheck != null) {
            this.antiAliasCheck.setSelected(AntiAliasing.isEnabled());
        }

        this.setLocalizedText((JTextArea)this.dialog.findControl("IDC_AA_DESC"), "IDS_AA_DESC");
        this.setLocalizedText((JTextArea)this.dialog.findControl("IDC_DL_DESC"), "IDS_DL_DESC");
    }

    @Override
    public void apply() throws PrefException {
        boolean needRestart = false;
        // quickLaunchCheck is never assigned in this class, so the quick-launch branch only runs if a
        // value is set elsewhere.
        if (this.quickLaunchCheck != null && WebtopConfig.getInstance().isQuickLaunchEnabled() != this.quickLaunchCheck.isSelected()) {
            WebtopConfig.getInstance().setQuickLaunchEnabled(this.quickLaunchCheck.isSelected());
            needRestart = true;
        }

        // Compares the config with the box, so a restart is requested only when the value really
        // changes.
        if (WebtopConfig.getInstance().isDebugEnabled() != this.debugLogCheck.isSelected()) {
            WebtopConfig.getInstance().setDebugEnabled(this.debugLogCheck.isSelected());
            needRestart = true;
        }

        if (this.antiAliasCheck != null) {
            // Anti-aliasing is applied live and saved on every apply, changed or not, and never
            // requests a restart.
            AntiAliasing.setEnabled(this.antiAliasCheck.isSelected());
            WebtopConfig.getInstance().setUseAntiAliasing(this.antiAliasCheck.isSelected());
        }

        // Thrown last, so every setting above is already stored when the dialog learns it must
        // restart.
        if (needRestart) {
            throw new PrefException();
        }
    }
}
