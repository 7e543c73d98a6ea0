/*
 * Lays out the registration page by removing the panels that do not apply and setting message
 * texts; it saves nothing. In a registration edition, a user counted as registered keeps the
 * registered and licensee panels, plus the OEM panel only for OEM licenses. Any other user keeps
 * the unregistered notice with buy and register buttons. Other editions keep the registered panels
 * and show premium texts.
 */
package com.tf.webtop.pref;

import com.tf.common.manager.EditionManager;
import com.tf.common.manager.LicenseState;
import com.tf.webtop.license.NaggingManager;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class RegistrationPrefPage extends PrefPage {

    /**
     * Set only on the unregistered path, and null otherwise.
     */
    private JButton buyNowButton = null;
    private JButton registerNowButton = null;

    public RegistrationPrefPage(AdvancedSettingsDlg dialog) {
        super(dialog);
    }

    @Override
    public void loadSettings() {
        updateRegistrationPanel();
    }

    /**
     * Empty because the page only displays license state.
     */
    @Override
    public void saveSettings() throws PrefException {
    }

    /**
     * Chooses one of three layouts from the edition and the license state. Panel removals are
     * skipped when the parent registration panel is not found.
     */
    void updateRegistrationPanel() {
        if (EditionManager.isRegistrationEdition()) {
            NaggingManager.getNagState();
           
            boolean wakeupAutoRegistered = LicenseState.getInstance().isAutoRegistered();
            boolean isTblOne = LicenseState.getInstance().isTabletOne();
            // Either flag counts as registered. For example, tablet-one without auto-registration
            // still takes the registered branch, but gets an empty licensee text below.
            boolean registered = wakeupAutoRegistered || isTblOne;
            
            if (registered) {
                // Removing Un-registered panel
                JPanel regPanel = (JPanel) this.dialog.findControl("IDC_REGISTRATION_PANEL");
                if (regPanel != null) {
                    regPanel.remove((Component) this.dialog.findControl("IDC_UNREGISTERED_PANEL"));
                    regPanel.remove((Component) this.dialog.findControl("IDC_REGISTRATIONACTION_PANEL"));
                    
                    // licenseTo Panel
                    JTextArea licenseTextArea = (JTextArea) this.dialog.findControl("IDC_REGISTRATION_LICENSETO_MSG");
                    // Called with a null key for the licensee area; the area's text is then set
                    // directly below.
                    setMessageText(licenseTextArea, null);
                    
                    // 정식라이센스일경우.
                    setMessageText((JTextArea) this.dialog.findControl("IDC_REGISTRATION_REGISTERED_MSG"), "IDS_REGISTRATION_REGISTERED_MSG");
                    
                    if (licenseTextArea != null) {
						// Only tablet-one without auto-registration blanks the licensee. In every
						// other case, user and company appear on two lines.
						if (wakeupAutoRegistered == false && isTblOne == true) {
							licenseTextArea.setText("");
						} else {
							String user = LicenseState.getInstance().getLicensedUser();
							String company = LicenseState.getInstance().getLicensedCompany();
							licenseTextArea.setText(user + "\n"  + company);
						}						
					}
                    
                    // The OEM panel stays only for OEM licenses.
                    if (!LicenseState.getInstance().isOem()) {
                        regPanel.remove((Component) this.dialog.findControl("IDC_OEM_PANEL"));
                    }
                }
            } else {
                // Removing Registered panel
                JPanel regPanel = (JPanel) this.dialog.findControl("IDC_REGISTRATION_PANEL");
                if (regPanel != null) {
                    regPanel.remove((Component) this.dialog.findControl("IDC_REGISTERED_PANEL"));
                    regPanel.remove((Component) this.dialog.findControl("IDC_LICENSETO_PANEL"));
                    regPanel.remove((Component) this.dialog.findControl("IDC_OEM_PANEL"));
                }

                // 미등록주의사항
                JTextArea licenseTextArea = (JTextArea) this.dialog.findControl("IDC_REGISTRATION_UNREGISTERED_MSG");
                setMessageText(licenseTextArea, "IDS_REGISTRATION_UNREGISTERED_MSG");

                // 미등록버튼
                this.buyNowButton = (JButton) this.dialog.findControl("IDC_BUY_NOW");
                this.registerNowButton = (JButton) this.dialog.findControl("IDC_REGISTER_NOW");
                // The buy button gets its action only when the nag state allows it; otherwise it
                // stays in place but disabled. The register button always gets its action.
                if (NaggingManager.getNagState().isBuyNowDisabled() == false) {
                    this.buyNowButton.addActionListener(new BuyNowAction(this));
                } else {
                    this.buyNowButton.setEnabled(false);
                }
                this.registerNowButton.addActionListener(new RegisterNowAction(this));
            }
        } else {
            // Editions without registration show the registered layout with premium texts and no
            // license details.
            JPanel regPanel = (JPanel) this.dialog.findControl("IDC_REGISTRATION_PANEL");
            if (regPanel != null) {
                regPanel.remove((Component) this.dialog.findControl("IDC_UNREGISTERED_PANEL"));
                regPanel.remove((Component) this.dialog.findControl("IDC_REGISTRATIONACTION_PANEL"));
                regPanel.remove((Component) this.dialog.findControl("IDC_OEM_PANEL"));
                
                setMessageText((JTextArea) this.dialog.findControl("IDC_REGISTRATION_REGISTERED_MSG"), "IDS_REGISTRATION_PREMIUM");
                setMessageText((JTextArea) this.dialog.findControl("IDC_REGISTRATION_LICENSETO_MSG"), "IDS_REGISTRATION_PREMIUM_USER");
            }
        }
    }
    
}
