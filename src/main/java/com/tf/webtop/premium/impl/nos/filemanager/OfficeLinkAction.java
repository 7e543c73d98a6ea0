/*
 * Action that opens the user's office page in the system browser. The constructor sets a localized
 * name and a small icon, and actionPerformed builds the URL from the current NOS login info and
 * opens it, logging any failure.
 */
package com.tf.webtop.premium.impl.nos.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.net.login.nos.NosLoginUtil;
import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.ResourceManager2;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public class OfficeLinkAction extends AbstractAction {

    private static final long serialVersionUID = 547301752396184231L;
    
    public OfficeLinkAction() {
        this.putValue(Action.NAME, ResourceManager2.getString("SID_GOTO_OFFICE"));
        // The icon is loaded through the class loader from a classpath resource.
        URL officeImageURL = getClass().getClassLoader().getResource("com/tf/webtop/images/icon_my_office.png");
        Icon icon = new ImageIcon(officeImageURL);
        this.putValue(Action.SMALL_ICON, icon);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        
        LoginInfo loginInfo = EditionManager.getInstance().getLoginInfo();
        
        // Casts the edition's login info to NosLoginInfo and passes null as the second argument.
        String officeConnectedIdUrl = NosLoginUtil.getOfficeUrl((NosLoginInfo)loginInfo, null);
        
        // A null URL means there is nothing to open, so the action does nothing.
        if (officeConnectedIdUrl != null) {
            try {
                TFSystemUtil.openUrl(officeConnectedIdUrl);
            } catch (MalformedURLException e1) {
                DebugLog.error(DebugCategory.WEBTOP, "", e1);
            } catch (IOException e1) {
                DebugLog.error(DebugCategory.WEBTOP, "", e1);
            }
        }
        
    }

}
