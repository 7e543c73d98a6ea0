/*
 * Shows and saves the user name and company kept in SettingsRegistry, and shows the license key
 * read-only when the product counts as registered. In actor registration mode, registered means an
 * actor instance exists and reports itself registered; otherwise it means auto-registration.
 * saveSettings trims both fields and, only when either one differs from the stored value, writes
 * them and then saves WebtopConfig.
 */
package com.tf.webtop.pref;

import com.tf.common.manager.LicenseState;
import com.tf.common.manager.SettingsRegistry;
import com.tf.registration.RegistrationFactory;
import com.tf.registration.RegistrationMode;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.license.NaggingProperties;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class UserInfoPrefPage extends PrefPage {

	public UserInfoPrefPage(AdvancedSettingsDlg dialog) {
		super(dialog);
	}

	private JTextField userNameField;
	private JTextField companyField;

	private JTextField licenseKeyField;
	
	@Override
	public void loadSettings() {
		this.userNameField = (JTextField) dialog.findControl("IDC_USERINFO_USER_TF"); //$NON-NLS-1$
		this.companyField = (JTextField) dialog.findControl("IDC_USERINFO_COMPANY_TF"); //$NON-NLS-1$
		this.licenseKeyField = (JTextField) dialog.findControl("IDC_USERINFO_LICENSEKEY_TF");

		// 설정 값을 보여준다
		this.userNameField.setText(SettingsRegistry.getInstance().getUserName());
		this.companyField.setText(SettingsRegistry.getInstance().getCompany());

		setMessageText((JTextArea) dialog.findControl("IDC_REGISTRATION_OEM_MSG"), "IDS_REGISTRATION_OEM_MSG");

		boolean autoRegistered = LicenseState.getInstance().isAutoRegistered();
		boolean actorMode = RegistrationMode.isEnabled();
		// Null-checked, so actor mode without an instance counts as unregistered.
		boolean actorRegistered = RegistrationFactory.getActorInstance() != null && RegistrationFactory.getActorInstance().isRegistered();

		/* 등록본이면 라이센스 키를 읽기 전용으로 보여주고, 아니면 숨긴다 */
		boolean showLicenseKey = false;
		if (actorMode) {
			if (actorRegistered) {
				showLicenseKey = true;
			}
		} else if (autoRegistered) {
			showLicenseKey = true;
		}

		if (showLicenseKey) {
			String key = NaggingProperties.getInstance().getString(LicenseState.LICENSE_KEY_NAME);
			// The key is read-only, and saveSettings never reads this field.
			licenseKeyField.setEditable(false);
			licenseKeyField.setText(key);
		} else {
			((JPanel) this.dialog.findControl("IDC_USER_INFO_LICENSEKEY_PANEL")).setVisible(false);
		}
	}

	@Override
	public void saveSettings() {
		// 사용자 정보
		SettingsRegistry settings = SettingsRegistry.getInstance();
		String user = this.userNameField.getText().trim();
		String company = this.companyField.getText().trim();

		String oldUser = settings.getUserName();
		String oldCompany = settings.getCompany();

		// Values are compared after trimming, so adding only spaces counts as no change; the
		// comparison is case-sensitive.
		boolean isDifferent = (oldUser.equals(user) == false) || (oldCompany.equals(company) == false);
		
		// 사용자 정보에서 바뀐게 아무것도 없으면 저장 안함
		if (isDifferent == false) {
			return;
		}

		settings.setUserName(user);
		settings.setCompany(company);

		// The config is saved on the calling thread, unlike the proxy page, which saves on a
		// separate thread.
		WebtopConfig.getInstance().saveSettings();
	}
}
