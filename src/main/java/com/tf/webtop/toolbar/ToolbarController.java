package com.tf.webtop.toolbar;

import com.tf.webtop.pref.AdvancedSettingsDlg;

import javax.swing.SwingUtilities;

/**
 * The controller of the toolbar.
 */
public class ToolbarController {
  // singleton instance.
  protected static ToolbarController instance = null;

  static {
    // The static initializer always runs before getInstance can be called, so the instance is
    // never null when returned.
    if (instance == null) {
      instance = new ToolbarController();
    }
  }
  
  /**
   * Volatile so isShown sees a window assigned on another thread; it stays null until something
   * outside this class sets it.
   */
  protected volatile AdvancedSettingsDlg window = null;
  
  /**
   * Returns the singleton object.
   * @return the singleton object static instance
   */
  public static ToolbarController getInstance() {
    return instance;
  }
  
  /**
   * Sets the settings dialog's exit-when-idle flag and refreshes.
   * @param flag the new flag value
   */
  public void setVisible(boolean flag) {
    // The flag is static on the dialog class, so it applies to every dialog, not just this
    // controller's window.
    AdvancedSettingsDlg.exitWhenIdle = flag;
    
    // refresh
    refresh();
  }
  
  public void refresh() {
    // The refresh is queued on the Swing event thread; it runs after this call returns.
    SwingUtilities.invokeLater(new WindowRefreshTask(this));
  }
  
  /**
   * Returns the state of the window
   * @return true if the window is shown, false if hidden
   */
  public boolean isShown() {
    if (window == null) {
      return false;
    } else {
      return window.isVisible();
    }
  }
}
