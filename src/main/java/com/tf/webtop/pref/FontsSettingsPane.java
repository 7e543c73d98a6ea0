/*
 * Settings page that chooses between all system fonts and logical fonts, using two radio buttons
 * in one ButtonGroup and a description label. useAll starts from WebtopConfig, follows each radio
 * click and is written back on apply. Every change queues a FontsUiUpdater on the event thread,
 * which reads this page's fields through the static accessors.
 */
package com.tf.webtop.pref;

import com.tf.common.control.TFMultiLineLabel;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.webtop.WebtopConfig;

import java.awt.event.ActionEvent;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class FontsSettingsPane extends PrefPage {
    private JRadioButton fontsAll = null;
    private JRadioButton fontsLogical = null;
    private ButtonGroup radioGroup = null;
    private TFMultiLineLabel descLabel = null;
    private JPanel fontsPanel = null;
    /**
     * Mirrors the selected radio button; true means all system fonts, matching the
     * isUseSystemFonts config flag.
     */
    private boolean useAll;
    private String allDescription = null;
    private String logicalDescription = null;

    public FontsSettingsPane(AdvancedSettingsDlg dialog) {
        super(dialog);
    }

    @Override
    public void initialize() {
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_Fonts.initialize : start");
        this.fontsAll = (JRadioButton)this.dialog.findControl("IDC_FONTS_OPT_ALL");
        this.fontsLogical = (JRadioButton)this.dialog.findControl("IDC_FONTS_OPT_LOGICAL");
        this.descLabel = (TFMultiLineLabel)this.dialog.findControl("IDC_FONTS_DESC_LABEL");
        this.allDescription = this.dialog.getString("IDS_FONTS_DESC_LABEL_ALL");
        this.logicalDescription = this.dialog.getString("IDS_FONTS_DESC_LABEL_LOGICAL");
        // Grouping the two buttons makes selecting one deselect the other.
        this.radioGroup = new ButtonGroup();
        this.fontsPanel = (JPanel)this.dialog.findControl("IDC_FONTS_PANEL");
        this.radioGroup.add(this.fontsAll);
        this.radioGroup.add(this.fontsLogical);
        // Passing this as the listener works because PrefPage is an ActionListener whose
        // actionPerformed this class overrides.
        this.fontsAll.addActionListener(this);
        this.fontsLogical.addActionListener(this);
        this.useAll = WebtopConfig.getInstance().isUseSystemFonts();
        this.updateUi(this.useAll);
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_Fonts.initialize : done");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Any other source leaves useAll unchanged, logs, and still refreshes the UI with the
        // current value.
        JRadioButton source = (JRadioButton)event.getSource();
        if (source == this.fontsAll) {
            this.useAll = true;
        } else if (source == this.fontsLogical) {
            this.useAll = false;
        } else {
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_Fonts.actionPerformed : cannot get event source");
        }

        this.updateUi(this.useAll);
    }

    @Override
    public void apply() {
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_Fonts.apply : start");
        // Writes the current choice even when it did not change; unlike the language or debug
        // settings it never throws PrefException, so it never asks for a restart.
        if (this.dialog != null) {
            WebtopConfig.getInstance().setUseSystemFonts(this.useAll);
            this.updateUi(this.useAll);
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_Fonts.apply : done");
        }

    }

    private void updateUi(boolean all) {
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_Fonts.updateUI : start");
        // Passes the value rather than the field, so the queued update uses the choice at call
        // time even if useAll changes before it runs.
        SwingUtilities.invokeLater(new FontsUiUpdater(this, all));
        DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlgProc_Fonts.updateUI : done");
    }

    static JRadioButton getAllRadio(FontsSettingsPane pane) {
        return pane.fontsAll;
    }

    static String getAllDescription(FontsSettingsPane pane) {
        return pane.allDescription;
    }

    static TFMultiLineLabel getDescLabel(FontsSettingsPane pane) {
        return pane.descLabel;
    }

    static JRadioButton getLogicalRadio(FontsSettingsPane pane) {
        return pane.fontsLogical;
    }

    static String getLogicalDescription(FontsSettingsPane pane) {
        return pane.logicalDescription;
    }

    static JPanel getFontsPanel(FontsSettingsPane pane) {
        return pane.fontsPanel;
    }
}
