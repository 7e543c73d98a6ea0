/*
 * Places an SWT TrayItem with a pop-up menu in the system tray and runs all widget work on the
 * shared SWT display. init wraps the base init in syncExec, so TrayInitTask sets tray and shell
 * before buildMenu creates the menu on shell and the item on tray. The menu carries the launch
 * entries, optional premium items with a login item kept current by LoginMenuUpdater, settings and
 * exit. setIcon, dispose and showBalloon switch to the display thread, and static setters and
 * getters let the helper tasks and listeners reach the private fields.
 */
package com.tf.webtop.toolbar;

import com.tf.common.control.notifier.Notifier;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.StringManager;
import com.tf.common.net.login.LoginManager;
import com.tf.common.swt.SwtDisplayManager;
import com.tf.common.swt.SwtImageLoader;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.premium.abs.filemanager.AbstractFileManagerHolder;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import java.awt.Point;

import javax.swing.Action;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

/**
 * A tray based on the SWT system tray.
 */
public class SwtTray extends TrayBase implements Notifier {
  /** The display the tray lives on */
  private Display display = SwtDisplayManager.getInstance().getDisplay();
  private Tray tray;
  private TrayItem trayItem;
  private Shell shell;
  private Menu menu;

  /**
   * Because the whole init already runs on the display thread, the nested syncExec in initTray and
   * in updateLabels runs inline instead of waiting.
   */
  @Override
  public void init() {
    // buildMenu creates widgets, so the whole init runs on the display thread.
    display.syncExec(() -> super.init());
  }

  /**
   * If initTray is called outside init, the caller still blocks until the tray and shell are set.
   */
  @Override
  public void initTray() {
    // The SWT tray and shell are created on the display thread; buildMenu relies on them being
    // set already.
    display.syncExec(new TrayInitTask(this));
  }

  /**
   * Builds the menu.
   */
  @Override
  public void buildMenu() {
    // create the menu
    menu = new Menu(shell, SWT.POP_UP);

    // add the default menu entries
    if (isMenuEnabled()) {
      if (LaunchEntry.WRITE.isEnabled()) {
        //add the word menu
        MenuItem item1 = new MenuItem(menu, SWT.PUSH);
        item1.setText(ResourceManager2.getString("Tray_Write"));
        item1.setImage(SwtImageLoader.createImage(display, "com/tf/webtop/images/icon_write.png", getClass()));

        item1.addSelectionListener(new LaunchSelectionListener(SwtTray.this, 2));
      }
      if (LaunchEntry.CALC.isEnabled()) {
        //add the calc menu
        MenuItem item2 = new MenuItem(menu, SWT.PUSH);
        // add menu parts
        item2.setText(ResourceManager2.getString("Tray_Calc"));
        item2.setImage(SwtImageLoader.createImage(display, "com/tf/webtop/images/icon_calc.png", getClass()));

        item2.addSelectionListener(new LaunchSelectionListener(SwtTray.this, 1));
      }
      if (LaunchEntry.SHOW.isEnabled()) {
        //add the show menu
        MenuItem item3 = new MenuItem(menu, SWT.PUSH);
        item3.setText(ResourceManager2.getString("Tray_Show"));
        item3.setImage(SwtImageLoader.createImage(display, "com/tf/webtop/images/icon_show.png", getClass()));

        item3.addSelectionListener(new LaunchSelectionListener(SwtTray.this, 3));
      }
    }

    if (PremiumFileManager.isPremiumAvailable()) {
      // Index 0 puts the file-manager item first, and the separator at index 1 follows it, above
      // the launch entries. For example, with only SHOW enabled the order is: file manager,
      // separator, show, separator, login, file-manager action.
      MenuItem item4 = new MenuItem(menu, SWT.PUSH, 0);
      // add menu parts
      PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
      AbstractFileManagerHolder fileManagerHolder = fileManager.getHolder();
      item4.setText((String) fileManagerHolder.getFileManager().getValue(Action.NAME));
      item4.setImage(SwtImageLoader.getImage("com/tf/webtop/images/icon_file_manager.png", getClass()));

      ActionSelectionListener oAction = new ActionSelectionListener(SwtTray.this, fileManagerHolder.getFileManager());
      item4.addSelectionListener(oAction);

      new MenuItem(menu, SWT.SEPARATOR, 1);
      if (LaunchEntry.WRITE.isEnabled() || LaunchEntry.CALC.isEnabled() || LaunchEntry.SHOW.isEnabled()) {
        new MenuItem(menu, SWT.SEPARATOR);
      }
      MenuItem item5 = new MenuItem(menu, SWT.PUSH);
      // The updater is registered with the login manager and then set from the current login state
      // at once, so the item has the right text before any login event arrives.
      LoginMenuUpdater loginMenuUpdater = new LoginMenuUpdater(SwtTray.this, item5);
      LoginManager info = EditionManager.getInstance().getLoginManager();
      info.addLoginListener(loginMenuUpdater);
      loginMenuUpdater.updateLabels(info.isLoggedIn());
      AbstractLoginHandler loginHandler = fileManager.getLoginHandler();
      // The login item always fires the same login action; only its label and icon change with the
      // login state.
      ActionSelectionListener myLoginAction = new ActionSelectionListener(SwtTray.this, loginHandler.getLoginAction());
      item5.addSelectionListener(myLoginAction);

      MenuItem item6 = new MenuItem(menu, SWT.PUSH);

      item6.setText((String) fileManagerHolder.getAction().getValue(Action.NAME));
      item6.setImage(SwtImageLoader.getImage("com/tf/webtop/images/icon_my_office.png", getClass()));

      ActionSelectionListener myOfficeAction = new ActionSelectionListener(SwtTray.this, fileManagerHolder.getAction());
      item6.addSelectionListener(myOfficeAction);
    }
    // Settings and exit are always present, whether or not any launch or premium items were added.
    new MenuItem(menu, SWT.SEPARATOR);
    MenuItem item7 = new MenuItem(menu, SWT.PUSH);

    // add menu parts
    item7.setText(ResourceManager2.getString("Tray_Settings"));
    item7.setImage(SwtImageLoader.createImage(display, "com/tf/webtop/images/icon_config.png", getClass()));

    item7.addSelectionListener(new SettingsSelectionListener(SwtTray.this));
    new MenuItem(menu, SWT.SEPARATOR);
    MenuItem item8 = new MenuItem(menu, SWT.PUSH);
    // add menu parts
    item8.setText(ResourceManager2.getString("Tray_Exit"));
    item8.setImage(SwtImageLoader.createImage(display, "com/tf/webtop/images/icon_exit.png", getClass()));

    item8.addSelectionListener(new ExitSelectionListener(SwtTray.this));

    // Create the tray icon

    trayItem = new TrayItem(tray, SWT.NONE);
    // tooltip
    String tooltip = StringManager.resolve(ResourceManager2.getString("Tray_Tooltip_Header"));
    tooltip = tooltip != null ? tooltip : "ThinkFree Office";

    trayItem.setToolTipText(tooltip);

    // The base getIconPath returns the login handler's icon path when premium is available, and a
    // 16- or 24-pixel default otherwise.
    String path = getIconPath(PremiumFileManager.isPremiumAvailable());
    trayItem.setImage(SwtImageLoader.createImage(display, path, getClass()));

    TrayMenuListener sl = new TrayMenuListener(SwtTray.this);
    // The TrayMenuListener receives MenuDetect events from the tray item; the tray item has no
    // other listener.
    trayItem.addListener(SWT.MenuDetect, sl);

    // create tooltip with balloon style
    final ToolTip balloon = new ToolTip(shell, SWT.BALLOON | SWT.ICON_INFORMATION);
    // set title
    balloon.setText("balloon title");
    // set message
    balloon.setMessage("balloon message");
    // connect with tray
    trayItem.setToolTip(balloon);
  }

  /**
   * Sets the icon.
   */
  @Override
  public void setIcon(final String path) {
    if (trayItem != null) {
      // syncExec makes the caller wait until the image has been set on the display thread.
      display.syncExec(new TrayIconTask(this, path));
    }
  }

  @Override
  public void dispose() {
    if (tray != null) {
      // Runs only if initTray has set the tray, and blocks until TrayDisposeTask finishes.
      display.syncExec(new TrayDisposeTask(this));
    }
  }

  @Override
  public void showBalloon(final String caption, final String message) {
    // Before buildMenu there is no tray item, so the default notifier from TrayBase is used
    // instead.
    if (trayItem == null) {
      super.showBalloon(caption, message);
      return;
    }
    // asyncExec returns at once. The item may be disposed before the runnable runs, so the
    // runnable checks isDisposed first.
    display.asyncExec(() -> {
      if (trayItem.isDisposed()) {
        return;
      }
      ToolTip balloon = trayItem.getToolTip();
      balloon.setText(caption);
      balloon.setMessage(message);
      balloon.setVisible(true);
    });
  }

  @Override
  public Point getLocation() {
    // This variant reports no screen position, so callers must handle null.
    return null;
  }

  /**
   * Stores the tray on the owner and returns the same value.
   */
  static Tray setTray(SwtTray owner, Tray tray) {
    owner.tray = tray;
    return tray;
  }

  static Display getDisplay(SwtTray owner) {
    return owner.display;
  }

  /**
   * Stores the shell on the owner and returns the same value; buildMenu creates the menu and the
   * balloon on this shell.
   */
  static Shell setShell(SwtTray owner, Shell shell) {
    owner.shell = shell;
    return shell;
  }

  static Shell getShell(SwtTray owner) {
    return owner.shell;
  }

  static Menu getMenu(SwtTray owner) {
    return owner.menu;
  }

  static TrayItem getTrayItem(SwtTray owner) {
    return owner.trayItem;
  }

  static Tray getTray(SwtTray owner) {
    return owner.tray;
  }
}
