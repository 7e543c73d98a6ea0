/*
 * Swing action that opens the current user's office web page. The constructor sets a localized
 * label and an icon loaded from the class path. actionPerformed asks MyOfficeUtil for the URL
 * built from the current login info and hands it to TFSystemUtil.openUrl.
 */
package com.tf.webtop.premium.impl.smb.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.IUserInfo;
import com.tf.common.net.login.smb.MyOfficeUtil;
import com.tf.common.net.login.smb.SmbUserInfo;
import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.ResourceManager2;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;

public class GoToOfficeAction extends AbstractAction {

	private static final long serialVersionUID = 547301752396184231L;

	public GoToOfficeAction() {
        putValue(Action.NAME, ResourceManager2.getString("SID_GOTO_OFFICE")); //$NON-NLS-1$
        ClassLoader loader = getClass().getClassLoader();
        URL iconUrl = loader.getResource("com/tf/webtop/images/icon_my_office.png"); //$NON-NLS-1$
        putValue(Action.SMALL_ICON, new ImageIcon(iconUrl));
    }

    public void actionPerformed(ActionEvent e) {
        
        IUserInfo loginInfo = EditionManager.getInstance().getUserInfo();
		// The current user info is cast to SmbUserInfo, so a different login info type fails here
		// with ClassCastException.
		String toMyOffice = MyOfficeUtil.getMyOfficeUrl((SmbUserInfo)loginInfo);

		// A null URL means the action does nothing; open failures are logged and swallowed, so the
		// user sees no error.
		if (toMyOffice != null) {
			try {
				TFSystemUtil.openUrl(toMyOffice);
			} catch (MalformedURLException ex) {
				DebugLog.error(DebugCategory.WEBTOP, "", ex); //$NON-NLS-1$
			} catch (IOException ex) {
				DebugLog.error(DebugCategory.WEBTOP, "", ex); //$NON-NLS-1$
			}
		}
    }
}
