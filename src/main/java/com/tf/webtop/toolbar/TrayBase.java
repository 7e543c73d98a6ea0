package com.tf.webtop.toolbar;

import com.tf.common.util.PlatformChecks;
import com.tf.common.control.notifier.NotifierFactory;
import com.tf.webtop.ThinkfreeOffice;
import com.tf.webtop.WebtopManager;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;

import java.awt.Point;

/**
 * A base class for the tray
 */
public abstract class TrayBase {
  private static TrayBase instance = null;

  public static TrayBase getInstance() {
    // Locking on the class makes creation happen once even if several threads call at the same
    // time.
    synchronized (TrayBase.class) {
      if (instance == null) {
        // The SWT choice wins over the system property; the property is read only when it is off.
        if (ThinkfreeOffice.useSwtTray) {
          instance = new SwtTray();
        } else {
          String type = System.getProperty("tfo.tray.type", null);
          if (type == null) {
            instance = new JdicTray();
          } else if (type.equalsIgnoreCase("jframe")) {
            instance = new FrameTray();
          } else {
            instance = new JdicTray();
          }
        }
      }
    }
    return instance;
  }

  /**
   * Initializes the tray component.
   */
  abstract void initTray();

  /**
   * Builds the menu.
   */
  abstract void buildMenu();

  /**
   * Sets the icon.
   */
  abstract public void setIcon(String path);

  /**
   * Disposes the tray component.
   */
  abstract public void dispose();
  
  /**
   * Initializes the tray component and builds the menu.
   */
  public void init() {
    // The tray must exist before the menu is built, since subclasses attach the menu to it.
    initTray();
    buildMenu();
  }
  
  /**
   * A method to refresh the tray.
   */
  public void refresh() {
    applyIcon();
  }
  
  /**
   * Applies the proper tray icon.
   */
  public void applyIcon() {
    // Subclasses with an empty setIcon make this a no-op.
    setIcon(getIconPath(PremiumFileManager.isPremiumAvailable()));
  }
  
  public void showBalloon(String caption, String message) {
    NotifierFactory.getDefault().showBalloon(caption, message);
  }
  
  public void onActivate() {
    init();
  }
  
  /**
   * Returns the point of the tray location.
   * @return the tray location.
   */
  public Point getLocation() {
    return null;
  }
  
  protected boolean isMenuEnabled() {
    return true;
  }
  
  /**
   * Returns the appropriate tray icon path.
   */
  protected String getIconPath(boolean isPremium) {
    String path = null;
    
    if (PlatformChecks.useLargeIcons()) {
      path = "com/tf/webtop/images/thinkfree_24.png";
    } else {
      path = "com/tf/webtop/images/thinkfree_16.png";
    }
    
    // Premium replaces the size-based default with the login handler's icon, so the large-icon
    // choice then has no effect.
    if (isPremium) {
      PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
      AbstractLoginHandler loginHandler = fileManager.getLoginHandler();
      path = loginHandler.getIconPath();
    } 
    
    return path;
  }
}
