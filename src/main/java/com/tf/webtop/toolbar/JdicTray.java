/*
 * Places a JDIC tray icon carrying a heavyweight Swing popup menu in the system tray. initTray
 * fetches the default system tray, which buildMenu needs before it can register the icon it builds
 * around the popup. Except on Mac, the class handles icon activation itself. It moves the menu
 * position so the popup stays on screen, shows a shared undecorated hidden dialog, and queues
 * ShowPopupTask. A second activation within 600 ms also triggers a refresh. Static accessors
 * expose the private state to the package's helper classes.
 */
package com.tf.webtop.toolbar;

import com.tf.common.control.notifier.Notifier;
import com.tf.common.manager.StringManager;
import com.tf.common.swing.IconLoader;
import com.tf.common.util.PlatformChecks;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.premium.abs.filemanager.AbstractFileManagerHolder;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jdesktop.jdic.tray.SystemTray;
import org.jdesktop.jdic.tray.TrayIcon;
import org.jdesktop.jdic.tray.internal.TrayIconService;

/**
 * A tray based on the JDIC system tray.
 */
public class JdicTray extends TrayBase implements ActionListener, Notifier {
  /** The popup menu of the tray icon */
  private JPopupMenu popupMenu = null;
  private SystemTray systemTray = null;
  private TrayIcon trayIcon = null;
  /**
   * Static and created by the first setupDialog call, so every JdicTray instance shares one
   * dialog. Each buildMenu call adds another focus listener to it.
   */
  private static JDialog hiddenDialog = null;
  /**
   * Time of the last activation that did not count as a double click. It starts at 0, so the first
   * activation never counts as a double click.
   */
  private long lastClickTime;
  /**
   * Only activation events carrying this command are handled in actionPerformed.
   */
  private String actionCommand = "PressAction";
  /**
   * Largest gap, in milliseconds of ActionEvent.getWhen, between two activations for them to count
   * as a double click.
   */
  private static final long DOUBLE_CLICK_INTERVAL = 600;

  @Override
  public void initTray() {
    systemTray = SystemTray.getDefaultSystemTray();
  }

  /**
   * Builds the menu.
   */
  @Override
  public void buildMenu() {
    // create the menu
    popupMenu = new JPopupMenu("Main");

    // add the default menu entries
    if (isMenuEnabled()) {
      if (LaunchEntry.WRITE.isEnabled()) {
        //add the word menu
        JMenuItem item1 = new JMenuItem(new JdicLaunchAction(JdicTray.this, 2));
        popupMenu.add(item1);
      }
      if (LaunchEntry.CALC.isEnabled()) {
        //add the calc menu
        JMenuItem item2 = new JMenuItem(new JdicLaunchAction(JdicTray.this, 1));
        popupMenu.add(item2);
      }
      if (LaunchEntry.SHOW.isEnabled()) {
        //add the show menu
        JMenuItem item3 = new JMenuItem(new JdicLaunchAction(JdicTray.this, 3));
        popupMenu.add(item3);
      }
    }

    // The browse item is inserted at index 0 and a separator at index 1, above the launch entries.
    // The extra separator is added only when at least one launch entry is enabled.
    if (PremiumFileManager.isPremiumAvailable()) {
      PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
      AbstractFileManagerHolder fileManagerHolder = fileManager.getHolder();
      AbstractLoginHandler loginHandler = fileManager.getLoginHandler();

      JMenuItem browseItem = new JMenuItem(fileManagerHolder.getFileManager());
      popupMenu.add(browseItem, 0);
      popupMenu.add(new JPopupMenu.Separator(), 1);
      if (LaunchEntry.WRITE.isEnabled() || LaunchEntry.CALC.isEnabled() || LaunchEntry.SHOW.isEnabled()) {
        popupMenu.addSeparator();
      }

      popupMenu.add(loginHandler.getLoginAction());
      popupMenu.add(fileManagerHolder.getAction());

    }
    popupMenu.addSeparator();
    JMenuItem item5 = new JMenuItem(new JdicSettingsAction(JdicTray.this));
    popupMenu.add(item5);
    popupMenu.addSeparator();
    JMenuItem item7 = new JMenuItem(new JdicExitAction(JdicTray.this));
    popupMenu.add(item7);

    // tooltip
    String tooltip = StringManager.resolve(ResourceManager2.getString("Tray_Tooltip_Header"));
    tooltip = tooltip != null ? tooltip : "ThinkFree Office";

    // create system tray
    trayIcon = new TrayIcon(createIcon(), tooltip, popupMenu);
    // On Mac no listener is added, so activation never reaches showMenuAt or the double-click
    // refresh; the popup is still passed to the TrayIcon.
    if (!PlatformChecks.isMac()) {
      trayIcon.addActionListener(this);
    }
    // The icon appears in the tray only from this call on; dispose removes it again.
    systemTray.addTrayIcon(trayIcon);

    setupDialog(popupMenu);
  }

  /**
   * Sets the icon.
   */
  @Override
  public void setIcon(String path) {
    if (trayIcon != null) {
      // Does nothing until buildMenu has created the icon.
      trayIcon.setIcon(IconLoader.getIcon(path, getClass()));
    }
  }

  /*
   * Returns the URL of the tray icon image.
   */
  private static URL getIconUrl(boolean isLogged) {
    // Picks the 24-pixel image when the platform asks for large icons and the 16-pixel one
    // otherwise, then resolves it through the class loader. getResource returns null if the
    // resource is missing.
    String iconPath = null;
    if (PlatformChecks.useLargeIcons()) {
      iconPath = "com/tf/webtop/images/thinkfree_24.png";
    } else {
      iconPath = "com/tf/webtop/images/thinkfree_16.png";
    }

    return JdicTray.class.getClassLoader().getResource(iconPath);
  }

  private Icon createIcon() {
    // Here "logged" means premium availability: only then does the login handler wrap the plain
    // icon in its badged version.
    boolean isLogged = PremiumFileManager.isPremiumAvailable();
    URL url = getIconUrl(isLogged);
    Icon icon = new ImageIcon(url);
    if (isLogged) {
      PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
      AbstractLoginHandler loginHandler = fileManager.getLoginHandler();
      icon = loginHandler.getBadgedIcon(icon);
    }
    return icon;
  }

  @Override
  public void dispose() {
    // Removes the icon only if buildMenu has created it, so calling dispose first is harmless.
    if (trayIcon != null) {
      systemTray.removeTrayIcon(trayIcon);
    }
  }

  @Override
  public void showBalloon(String caption, String message) {
    // Before buildMenu there is no icon to anchor a message, so the default notifier from TrayBase
    // is used instead.
    if (trayIcon != null) {
      trayIcon.displayMessage(caption, message, TrayIcon.INFO_MESSAGE_TYPE);
    } else {
      super.showBalloon(caption, message);
    }
  }

  private void setupDialog(JPopupMenu popup) {

    // The dialog is built once and reused by every later setupDialog call.
    if (hiddenDialog == null) {
      hiddenDialog = new JDialog();
      hiddenDialog.setUndecorated(true);
    }

    if (popup != null) {

      // Forces a heavyweight popup, which Swing draws in its own native window instead of inside
      // the owner's layered pane.
      popup.setLightWeightPopupEnabled(false);

      popup.addPopupMenuListener(new PopupHideListener(JdicTray.this));

      hiddenDialog.addWindowFocusListener(new DialogFocusListener(JdicTray.this, popup));
    }
  }

  private void showMenuAt(Point p) {
    if (popupMenu != null) {
      //check if the popup menu need to be showed at
      //other direction when there's not enough space
      //to display the menu
      Dimension menuSize = popupMenu.getPreferredSize();
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

      // Flips the menu to the left when it would run past the right edge. For example, on a
      // 1280-wide screen with p.x 1200 and a 160-wide menu, 1360 exceeds 1280, so p.x becomes
      // 1040. The caller's Point is changed in place.
      if (p.x + menuSize.width > screenSize.width) {
        p.x = p.x - menuSize.width;
      }

      if (p.y + menuSize.height > screenSize.height) {
        //if there is not enough space to display the menu
        //correct the menu location
        p.y = p.y - menuSize.height;
      }

      // The hidden dialog is shown first. The popup itself is shown later on the event thread by
      // ShowPopupTask at the adjusted point.
      hiddenDialog.setVisible(true);
      SwingUtilities.invokeLater(new ShowPopupTask(JdicTray.this, p));
    }
  }

  /**
   * Invoked when the tray icon is activated.
   * 
   * @param e the action event when a tray icon is activated
   */
  public void actionPerformed(ActionEvent e) {
    // Events with any other command are ignored entirely.
    if (e.getActionCommand().equals(actionCommand)) {
      // The menu opens on every matching activation, including the second click of a double click.
      showMenuAt(((TrayIconService) e.getSource()).getLocationOnScreen());

      // lastClickTime is not updated when a double click is detected. For example, clicks at 1000,
      // 1400 and 1500 ms give gaps of 400 and 500, both measured from 1000, so both later clicks
      // trigger a refresh.
      if ((e.getWhen() - lastClickTime) < DOUBLE_CLICK_INTERVAL) {
        //Watch out, this is premium only feature
        if (PremiumFileManager.isPremiumAvailable()) {
          WebtopManager.getInstance().getFileManager().triggerRefresh(false);
        } else {
          ToolbarController.getInstance().refresh();
        }
      } else {
        lastClickTime = e.getWhen();
      }
    }
  }

  @Override
  public Point getLocation() {
    // Returns null until buildMenu has created the icon.
    return (trayIcon == null) ? null : trayIcon.getLocationOnScreen();
  }

  static JDialog getHiddenDialog() {
    return hiddenDialog;
  }

  static JPopupMenu getPopupMenu(JdicTray tray) {
    return tray.popupMenu;
  }

  static TrayIcon getTrayIcon(JdicTray tray) {
    return tray.trayIcon;
  }

  static SystemTray getSystemTray(JdicTray tray) {
    return tray.systemTray;
  }
}
