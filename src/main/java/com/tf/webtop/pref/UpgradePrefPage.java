/*
 * Backs the automatic upgrade page: a checkbox turns the updater on or off, and a combo picks the
 * PrefMode that says when it runs. buildUi, called from loadSettings, binds the controls, fills
 * the combo from PrefMode.values() and selects the configured mode. saveSettings writes only
 * values that differ from WebtopConfig, and on Windows with AdvancedSettingsDlg.exitWhenIdle set
 * it applies them through Win32AdminWorker. Static getters return the checkbox and the combo of a
 * given page.
 */
package com.tf.webtop.pref;

import com.tf.common.util.PlatformChecks;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.uac.Win32AdminWorker;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextArea;

/**
 * 업그레이드 옵션 UI를 담당하는 클래스입니다.
 */
public class UpgradePrefPage extends PrefPage {

	private JComboBox periodCombo = null;
	private JButton upgradeNowButton = null;
	private JCheckBox autoUpgradeCheck = null;

	public UpgradePrefPage(AdvancedSettingsDlg dialog) {
		super(dialog);
	}
	
	@Override
	public void loadSettings() {
		buildUi();
	}

	@Override
	public void saveSettings() throws PrefException {
		WebtopConfig config = WebtopConfig.getInstance();
		
			/* 업그레이드 */
			if (config.isUpdaterAllowed() != autoUpgradeCheck.isSelected()) {
				config.setUpdaterAllowed(autoUpgradeCheck.isSelected());
				
				if (AdvancedSettingsDlg.exitWhenIdle && PlatformChecks.isWindows()) {
					Win32AdminWorker.applyUpdaterSettings();
				}
	
			}

			/* 실행 주기 */
			PrefMode prefMode = (PrefMode) this.periodCombo.getSelectedItem();
			// If both the checkbox and the mode changed, applyUpdaterSettings runs once for each.
			if (config.refreshPrefMode() != prefMode) {
				config.setPrefMode(prefMode);
				
				if (AdvancedSettingsDlg.exitWhenIdle && PlatformChecks.isWindows()) {
					Win32AdminWorker.applyUpdaterSettings();
				}
			}
	}
	
	/**
	 * ＵＩ를 설정한다.
	 */
	void buildUi() {
		this.periodCombo = (JComboBox) this.dialog.findControl("IDC_UPGRADE_PERIOD_COMBO"); //$NON-NLS-1$
		this.upgradeNowButton = (JButton) this.dialog.findControl("IDC_UPGRADE_NOW"); //$NON-NLS-1$
		this.autoUpgradeCheck = (JCheckBox) this.dialog.findControl("IDC_UPGRADE_CHECK"); //$NON-NLS-1$

		/* 업그레이드 주기 */
		PrefMode.setResource(this.dialog.getResource());
		for (PrefMode mode : PrefMode.values()) {
			this.periodCombo.addItem(mode);
		}
		
		WebtopConfig config = WebtopConfig.getInstance();
		// AT_BOOTING is offered only where quick launch is possible and not on macOS. If it is the
		// stored mode there, setSelectedItem below finds no match and the first item stays
		// selected.
		if (config.canQuickLaunch() == false || PlatformChecks.isMac()) {
			this.periodCombo.removeItem(PrefMode.AT_BOOTING);
		}

		this.periodCombo.setSelectedItem(config.refreshPrefMode());
		// The combo is usable only while upgrades are allowed.
		if (config.isUpdaterAllowed()) {
			this.autoUpgradeCheck.setSelected(true);
			this.periodCombo.setEnabled(true);
		} else {
			this.periodCombo.setEnabled(false);
		}
			
		this.autoUpgradeCheck.addActionListener(new AutoUpgradeCheckAction(this));
		this.upgradeNowButton.addActionListener(new UpdateActionListener(this));

		/* 메시지 박스 */
		JTextArea messageBox = (JTextArea) this.dialog.findControl("IDC_UPGRADE_MSG");  //$NON-NLS-1$
		this.setMessageText(messageBox, "IDS_UPGRADE_MSG"); //$NON-NLS-1$
	}

	static JCheckBox getAutoUpgradeCheck(UpgradePrefPage upgradePrefPage) {
		return upgradePrefPage.autoUpgradeCheck;
	}

	static JComboBox getPeriodCombo(UpgradePrefPage upgradePrefPage) {
		return upgradePrefPage.periodCombo;
	}
}
