/*
 * Builds the advanced preferences dialog from a UI layout resource. It then removes the tabs that
 * the platform, system properties, licence activation, premium availability or help availability
 * rule out, and creates one page object for each remaining area. The constructor fixes the order:
 * load the layout, prune the tabs, pack, create the pages, then initialize them. Each later apply
 * or cancel walks the same page list in creation order, and apply gathers the page outcomes into
 * an ApplyResult. The static flags are read once when the class loads and are shared by every
 * dialog instance.
 */
package com.tf.webtop.pref;

import com.tf.common.abs.ResourceDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.help.HelpManager;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.EnvironmentInfo;
import com.tf.common.util.ImageUtil;
import com.tf.common.util.PlatformChecks;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.ThinkfreeOffice;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.license.NaggingManager;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class AdvancedSettingsDlg extends ResourceDialog implements KeyListener {
    /**
     * Holds the pages in creation order; initializePages, applySettings and cancelSettings each
     * iterate this list, so the order set in createProcs is the order in which pages run.
     */
    private Vector procs = new Vector();
    private JButton okButton = null;
    private JButton cancelButton = null;
    private static boolean faEnabled = false;
    private static boolean regEnabled = true;
    private static boolean regVisible = true;
    private static boolean updateVisible = true;
    private static boolean updateEnabled = true;
    private static boolean aaEnabled = true;
    private static int dialogWidth = 620;
    /**
     * Shared with FaSettingsPane; when true, applying or cancelling with no open applications
     * requests that the program exit.
     */
    public static boolean exitWhenIdle;

    static {
        // faEnabled is read only on Windows and stays false elsewhere. Boolean.parseBoolean yields
        // true only for "true" in any case, so a property of "yes" or "1" turns a feature off,
        // while an unset property falls back to "true".
        if (PlatformChecks.isWindows()) {
            faEnabled = Boolean.parseBoolean(System.getProperty("tfo.pref.fa.enabled", "true"));
        }

        regEnabled = Boolean.parseBoolean(System.getProperty("tfo.pref.reg.enabled", "true"));
        regVisible = Boolean.parseBoolean(System.getProperty("tfo.pref.reg.visible", "true"));
        updateVisible = Boolean.parseBoolean(System.getProperty("tfo.pref.update.visible", "true"));
        updateEnabled = Boolean.parseBoolean(System.getProperty("tfo.pref.update.enabled", "true"));
        aaEnabled = Boolean.parseBoolean(System.getProperty("tfo.pref.general.aa.enabled", "true"));
    }

    public AdvancedSettingsDlg() {
        // The layout must be loaded first, because every getControl call below, and each page's
        // findControl, looks up controls that it defines.
        this.loadUi("com/tf/webtop/resources/AdvSettingsUI.ui", ResourceManager2.getInstance().getDialogBundle());
        this.setResizable(false);
        this.setIconImage(ImageUtil.loadImage("com/tf/webtop/images/icon_config.png"));
        this.okButton = (JButton)this.getControl("IDC_OK_BUTTON");
        this.cancelButton = (JButton)this.getControl("IDC_CANCEL_BUTTON");
        this.getRootPane().setDefaultButton(this.okButton);
        // The pack call below replaces this size with the preferred size of whatever tabs remain
        // after initTabs.
        this.setSize(dialogWidth, 32767);
        this.initTabs();
        this.pack();
        // Pages are created only after the tabs are pruned and are initialized right after, so
        // each page finds its controls already in the loaded layout.
        this.createProcs();
        this.initializePages();
        this.addWindowListener(new DialogWindowListener(this));
    }

    public void refreshLater() {
        SwingUtilities.invokeLater(new RefreshRunnable(this));
    }

    public Object findControl(String _IDC) {
        return this.getControl(_IDC);
    }

    public String getString(String _id) {
        return this.getResourceString(_id);
    }

    /**
     * True only when registration is enabled and the licence is not activated; with
     * tfo.pref.reg.enabled set to false it is always false, so the user info page is used.
     */
    private static boolean isUnlicensed() {
        return regEnabled && !NaggingManager.getInstance().isActivated();
    }

    protected void initTabs() {
        JTabbedPane tabbedPane = (JTabbedPane)this.getControl("IDC_TABBEDPANE");
        if (!faEnabled) {
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlg.initTabs : settings - Remove F/A Pane");
            tabbedPane.remove((Component)this.getControl("IDC_FA_PANEL"));
        }

        // When registration is visible, exactly one of the user info and registration tabs
        // survives: an unlicensed install keeps registration and an activated one keeps user info.
        // When it is not visible, both tabs go.
        if (regVisible) {
            if (isUnlicensed()) {
                tabbedPane.remove((Component)this.getControl("IDC_USERINFO_PANEL"));
            } else {
                DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlg.initTabs : settings - Remove Register Pane");
                tabbedPane.remove((Component)this.getControl("IDC_REGISTRATION_PANEL"));
            }
        } else {
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlg.initTabs : settings - Remove UserInfo tab");
            tabbedPane.remove((Component)this.getControl("IDC_USERINFO_PANEL"));
            tabbedPane.remove((Component)this.getControl("IDC_REGISTRATION_PANEL"));
        }

        if (!PremiumFileManager.isPremiumAvailable()) {
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlg.initTabs : settings - Remove Premium Pane");
            tabbedPane.remove((Component)this.getControl("IDC_PREMIUM_PANEL"));
            tabbedPane.remove((Component)this.getControl("IDC_PROXY_PANEL"));
        }

        // Without help, the upgrade tab is removed and the updater is also switched off in the
        // config.
        if (this.isHelpUnavailable()) {
            WebtopConfig.getInstance().setUpdaterAllowed(false);
            DebugLog.log(DebugCategory.WEBTOP, "AdvancedSettingsDlg.initTabs : settings - Remove Upgrade Pane");
            tabbedPane.remove((Component)this.getControl("IDC_UPGRADE_PANEL"));
        }

        // A disabled upgrade panel stays visible unless tfo.pref.update.visible is also false, in
        // which case the next step removes it.
        if (!updateEnabled) {
            ((Component)this.getControl("IDC_UPGRADE_PANEL")).setEnabled(false);
            WebtopConfig.getInstance().setUpdaterAllowed(false);
        }

        if (!updateVisible) {
            tabbedPane.remove((Component)this.getControl("IDC_UPGRADE_PANEL"));
        }

        if (!this.isAaAllowed()) {
            ((JCheckBox)this.getControl("IDC_AA_CHECK")).setEnabled(false);
        }

    }

    private boolean isAaAllowed() {
        boolean allowed = true;
        if (PlatformChecks.isMac()) {
            allowed = false;
        } else if (!aaEnabled) {
            allowed = false;
        }

        return allowed;
    }

    private boolean isHelpUnavailable() {
        return !HelpManager.isAvailable();
    }

    /**
     * Page order here decides initialization and apply order: CommonPrefPage comes first and
     * GeneralSettingsPane last, and the choices in between follow the same flags that initTabs
     * checks.
     */
    protected void createProcs() {
        this.procs.addElement(new CommonPrefPage(this, this));
        if (faEnabled) {
            this.procs.addElement(new FaSettingsPane(this));
        }

        this.procs.addElement(new LanguageSettingsPane(this));
        // Example: not restricted, help unavailable and updates enabled gives false || true, so
        // the upgrade page is still created. It is skipped only when restricted, or when help is
        // unavailable and updates are disabled.
        if (!EnvironmentInfo.isRestricted() && (!this.isHelpUnavailable() || updateEnabled)) {
            this.procs.addElement(new UpgradePrefPage(this));
        }

        if (isUnlicensed()) {
            this.procs.addElement(new RegistrationPrefPage(this));
        } else {
            this.procs.addElement(new UserInfoPrefPage(this));
        }

        if (PremiumFileManager.isPremiumAvailable()) {
            this.procs.addElement(new PremiumPrefPage(this));
            this.procs.addElement(new ProxyPrefPage(this));
        }

        this.procs.addElement(new GeneralSettingsPane(this));
    }

    protected void initializePages() {
        Enumeration en = this.procs.elements();

        while(en.hasMoreElements()) {
            PrefPage proc = (PrefPage)en.nextElement();
            proc.initialize();
        }

    }

    /**
     * Applies every page and combines the outcomes: a PrefException marks that the program must
     * restart, and a ProxyInputException marks that some input was not applied. Example: a changed
     * display language plus a bad proxy entry gives allApplied false and needExit true.
     */
    protected ApplyResult applySettings() {
        boolean needExit = false;
        boolean allApplied = true;
        Enumeration en = this.procs.elements();

        while(en.hasMoreElements()) {
            PrefPage proc = (PrefPage)en.nextElement();

            // The catch sits inside the loop, so one page failing does not stop later pages from
            // applying.
            try {
                proc.apply();
            } catch (PrefException restartEx) {
                needExit = true;
            } catch (ProxyInputException inputEx) {
                allApplied = false;
            }
        }

        // Runs after all pages, so settings are written before an exit is requested.
        if (exitWhenIdle && SessionManager.getManager().getApplicationSize() <= 0) {
            ThinkfreeOffice.requestExit();
        }

        return new ApplyResult(this, allApplied, needExit);
    }

    /**
     * Gives every page its cancel call in list order, then follows the same exit-when-idle rule as
     * applySettings.
     */
    protected void cancelSettings() {
        Enumeration en = this.procs.elements();

        while(en.hasMoreElements()) {
            PrefPage proc = (PrefPage)en.nextElement();
            proc.cancel();
        }

        if (exitWhenIdle && SessionManager.getManager().getApplicationSize() <= 0) {
            ThinkfreeOffice.requestExit();
        }

    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Escape behaves like Cancel: the pages are cancelled before the dialog is disposed.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.cancelSettings();
            this.dispose();
        }

    }

    public void keyReleased(KeyEvent e) {
    }

    /**
     * Returns true only for Yes; answering No or closing the confirm box gives false. The null
     * parent means the box is not tied to this dialog.
     */
    private boolean showRelaunchDialog() {
        int ret = JOptionPane.showConfirmDialog(null, ResourceManager2.getString("ConfirmRelaunch"), ResourceManager2.getString("FrameTitleKey"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        return ret == JOptionPane.YES_OPTION;
    }

    static JButton getOkButton(AdvancedSettingsDlg dialog) {
        return dialog.okButton;
    }

    static int getDialogWidth() {
        return dialogWidth;
    }

    static JButton getCancelButton(AdvancedSettingsDlg dialog) {
        return dialog.cancelButton;
    }

    static boolean askRelaunch(AdvancedSettingsDlg dialog) {
        return dialog.showRelaunchDialog();
    }
}
