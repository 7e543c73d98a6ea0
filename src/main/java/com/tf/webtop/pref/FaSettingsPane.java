/*
 * Settings page for the F/A tab, with three check boxes tied to the Write, Calc and Show launch
 * entries. initialize binds the controls, listens only on check boxes whose entry is enabled,
 * hides the others, loads the default properties and queues a UI refresh through FaUiUpdater.
 * FaUiUpdater reaches this page's fields through the static accessors. Any check box click sets
 * changed; apply writes all three keys only when changed, then detaches the listeners.
 */
package com.tf.webtop.pref;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.PlatformChecks;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.uac.Win32AdminWorker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class FaSettingsPane extends PrefPage implements ActionListener {
    private JCheckBox wordCheck = null;
    private JCheckBox calcCheck = null;
    private JCheckBox pptCheck = null;
    private JPanel checkPanel = null;
    private Properties settings;
    /**
     * Set by any click on a listened check box and never reset here; apply writes nothing while it
     * is false.
     */
    private boolean changed;
    public static final String WRITE_KEY = "Thinkfree.Write";
    public static final String CALC_KEY = "Thinkfree.Calc";
    public static final String SHOW_KEY = "Thinkfree.Show";

    public FaSettingsPane(AdvancedSettingsDlg dialog) {
        super(dialog);
    }

    @Override
    public void initialize() {
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_FA.initialize : start");
        this.setLocalizedText((JTextArea)this.dialog.findControl("IDC_FA_LABEL"), "IDS_FA_LABEL");
        this.wordCheck = (JCheckBox)this.dialog.findControl("IDC_FA_CHECKBOX_WORD");
        // A hidden box gets no listener, so it cannot set changed.
        if (LaunchEntry.WRITE.isEnabled()) {
            this.wordCheck.addActionListener(this);
        } else {
            this.wordCheck.setVisible(false);
        }

        this.calcCheck = (JCheckBox)this.dialog.findControl("IDC_FA_CHECKBOX_EXCEL");
        if (LaunchEntry.CALC.isEnabled()) {
            this.calcCheck.addActionListener(this);
        } else {
            this.calcCheck.setVisible(false);
        }

        this.pptCheck = (JCheckBox)this.dialog.findControl("IDC_FA_CHECKBOX_POWERPOINT");
        if (LaunchEntry.SHOW.isEnabled()) {
            this.pptCheck.addActionListener(this);
        } else {
            this.pptCheck.setVisible(false);
        }

        this.checkPanel = (JPanel)this.dialog.findControl("IDC_FA_PANEL_CHECKBOX");
        // apply puts the new values into this same Properties object before passing it to
        // WebtopConfig.
        this.settings = WebtopConfig.getInstance().getDefaultProperties();
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_FA.initialize : updateUI called");
        this.refreshUi();
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_FA.initialize : done");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.changed = true;
    }

    @Override
    public void apply() {
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_FA.apply : start - " + this.changed);
        if (this.changed) {
            // String concatenation turns each selection into "true" or "false"; all three keys are
            // written, including those of hidden boxes.
            this.settings.put(WRITE_KEY, "" + this.wordCheck.isSelected());
            this.settings.put(CALC_KEY, "" + this.calcCheck.isSelected());
            this.settings.put(SHOW_KEY, "" + this.pptCheck.isSelected());
            WebtopConfig.getInstance().applyProperties(this.settings);
            // The admin worker runs only when the process is elevated and the program exits when
            // idle.
            if (AdvancedSettingsDlg.exitWhenIdle && PlatformChecks.isElevated()) {
                Win32AdminWorker.execute();
            }
        }

        // Listeners are removed whether or not anything changed, so clicks after apply no longer
        // set changed.
        this.wordCheck.removeActionListener(this);
        this.calcCheck.removeActionListener(this);
        this.pptCheck.removeActionListener(this);
    }

    /**
     * Returns before the refresh runs, because FaUiUpdater is queued on the event dispatch thread.
     */
    private void refreshUi() {
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_FA.updateUI : start");
        SwingUtilities.invokeLater(new FaUiUpdater(this));
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_FA.updateUI : done");
    }

    static Properties getSettings(FaSettingsPane pane) {
        return pane.settings;
    }

    static JCheckBox getWordCheck(FaSettingsPane pane) {
        return pane.wordCheck;
    }

    static JCheckBox getCalcCheck(FaSettingsPane pane) {
        return pane.calcCheck;
    }

    static JCheckBox getPptCheck(FaSettingsPane pane) {
        return pane.pptCheck;
    }

    static JPanel getCheckPanel(FaSettingsPane pane) {
        return pane.checkPanel;
    }
}
