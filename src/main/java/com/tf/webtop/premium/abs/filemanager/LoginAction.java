/*
 * Swing action that toggles the login state. It gets the active login session from the file
 * manager, logs out when logged in (after the optional offline warning dialog) and logs in
 * otherwise. Its label and icon come from updateState, with the text drawn from a lazily loaded
 * resource bundle shared by all instances.
 */
package com.tf.webtop.premium.abs.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.kong.KongWindow;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginSession;
import com.tf.common.swing.IconLoader;
import com.tf.common.util.TFResourceBundle;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.WebtopManager;

import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class LoginAction extends AbstractAction {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is loaded once and shared by every LoginAction.
	 */
	private static TFResourceBundle loginResources = null;
		
	/**
	 * Loads the login resources.
	 */
	private final static void loadResources() {
		try {
			loginResources = TFResourceBundle.getBundle(
								"com.tf.webtop.resources.LoginResource", 
								LocaleProvider.getLocale(), 
								LoginAction.class.getClassLoader());
		} catch (MissingResourceException e) {
			DebugLog.logError(DebugCategory.WEBTOP, "", e);
		}
	}
	/**
	 * Gets a string from the login resources.
	 * 
	 * @param id
	 *  The name of the resource to load. 
	 */
	private final static String getResourceString(String id) {
		// The bundle is loaded on first use, and later lookups use the cached one.
		if (loginResources == null)
			loadResources();

		return loginResources.getString(id);
	}

	public void actionPerformed(ActionEvent e) {
		boolean islogin = EditionManager.getInstance().getLoginInfo().isLoggedIn();
		// Asking with a null window means that, without quick launch, a session bound to another
		// window is closed and replaced.
		LoginSession loginSession = WebtopManager.getInstance().getFileManager().getLoginHandler().getSession((KongWindow) null);
		if(islogin){
			if(WebtopConfig.getInstance().isShowOfflineWarning()){
				OfflineWarningDialog dlg = new OfflineWarningDialog();
				dlg.pack();
				dlg.setResizable(false);
				dlg.setLocationRelativeTo(null);
				dlg.setVisible(true);
				// Logs out only when the dialog result is RESULT_OK; any other result keeps the
				// user logged in.
				if(dlg.getResult()==OfflineWarningDialog.RESULT_OK){
					loginSession.logout(); // perform logout
				}
			}
			else{
				loginSession.logout(); // perform logout 
			}
		}else{
			loginSession.login(); // perform login
		}
	}

	public String getLoginIconPath() {
		return "com/tf/webtop/images/icon_login.png";
	}
	
	public String getLogoutIconPath() {
		return "com/tf/webtop/images/icon_logout.png";
	}
	
	public String getLoginName() {
		return getResourceString("IDS_LOGIN");
	}
	
	public String getLogoutName() {
		return getResourceString("IDS_LOGOUT");
	}
	
	public LoginAction() {
		// A new action always starts with the login icon and name, until updateState(true) is
		// called.
		updateState(false);
	}
	
	public void updateState(boolean islogin) {
		String iconPath = null;
		String name = null;
		
		// A logged-in state shows the logout icon and name, because the action then offers to log
		// out.
		if(islogin) {
			iconPath = getLogoutIconPath();
			name = getLogoutName();
		}else{
			iconPath = getLoginIconPath();
			name = getLoginName();
		}
		
		this.putValue(Action.SMALL_ICON, IconLoader.getIcon(iconPath, LoginAction.class));
		this.putValue(Action.NAME, name);
	}
}
