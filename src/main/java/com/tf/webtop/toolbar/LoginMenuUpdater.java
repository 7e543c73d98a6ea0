/*
 * Listens for login and logout events and rewrites the text and icon of one SWT menu item to
 * match. updateLabels takes the login or logout name and icon path from the premium login action.
 * setLabels hands them to LoginLabelTask through syncExec on the shared SWT display, so the
 * calling thread waits until the widget has been updated.
 */
package com.tf.webtop.toolbar;

import com.tf.common.net.login.LoginEvent;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.LoginManager;
import com.tf.common.swt.SwtDisplayManager;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.LoginAction;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;

/**
 * Keeps the tray's login menu item in step with the login state.
 */
class LoginMenuUpdater implements LoginListener {

  MenuItem menuItem;
  public LoginMenuUpdater(SwtTray owner, MenuItem menuItem) {
    super();
    this.owner = owner;
    this.menuItem = menuItem;
  }
  public void updateLabels(boolean isLogged) {
    String labelText = null;
    String iconPath = null;
    PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
    AbstractLoginHandler loginHandler = fileManager.getLoginHandler();
    // The cast requires the login handler's action to be a LoginAction; any other type throws
    // ClassCastException here.
    LoginAction loginAction = (LoginAction) loginHandler.getLoginAction();

    if (isLogged) {      
      labelText = loginAction.getLogoutName();
      iconPath = loginAction.getLogoutIconPath(); 
    } else {
      labelText = loginAction.getLoginName();
      iconPath = loginAction.getLoginIconPath();
    }
    setLabels(labelText, iconPath);     
  }
  public void setLabels(final String labelText, final String iconPath) {
    Display display  = SwtDisplayManager.getInstance().getDisplay();
    // syncExec blocks until the task has run on the display thread; when called from that thread,
    // it runs the task at once.
    display.syncExec(new LoginLabelTask(this, labelText, iconPath));
  }
  public void onLogin(LoginEvent event) {
    // A failed login leaves the label unchanged.
    if (event.isSuccessful()) {
      updateLabels(true);
    }
  }
  public void onLoginStart(LoginManager info) throws LoginException {
  }
  public void onLoginEnd(LoginManager info) throws LoginException {
  }
  public void onLogout(LoginEvent event) {
    updateLabels(false);
  }  
  final SwtTray owner;
}
