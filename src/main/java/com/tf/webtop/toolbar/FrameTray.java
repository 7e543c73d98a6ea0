/*
 * Shows the tray's menu as the menu bar of an ordinary Swing frame rather than as a system tray
 * icon. initTray must run before buildMenu, because buildMenu installs the bar on the frame that
 * initTray creates; TrayBase.init calls them in that order. buildMenu builds the menu in this
 * order: the enabled launch entries, the optional premium file-manager items, then settings and
 * exit. It then queues FrameShowTask on the event thread. getFrame gives the package's action and
 * task classes access to the private frame.
 */
package com.tf.webtop.toolbar;

import com.tf.common.control.notifier.Notifier;
import com.tf.common.manager.StringManager;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.launcher.LaunchEntry;
import com.tf.webtop.premium.abs.filemanager.AbstractFileManagerHolder;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;
import com.tf.webtop.WebtopManager;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * A tray that shows its menu in a frame's menu bar.
 */
public class FrameTray extends TrayBase implements ActionListener, Notifier {
  /** The frame that holds the menu */
  private JFrame frame = null;

  @Override
  public void initTray() {
    frame = new JFrame("ThinkFree Tray");
    // Closing this frame ends the whole JVM, because EXIT_ON_CLOSE calls System.exit.
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    
  }

  /**
   * Builds the menu.
   */
  @Override
  public void buildMenu() {
    JMenu menu = new JMenu("Menu");

    // add the default menu entries
    if (isMenuEnabled()) {
      if (LaunchEntry.WRITE.isEnabled()) {
        //add the word menu
        JMenuItem item1 = new JMenuItem(new FrameLaunchAction(FrameTray.this, 2));
        menu.add(item1);
      }
      if (LaunchEntry.CALC.isEnabled()) {
        //add the calc menu
        JMenuItem item2 = new JMenuItem(new FrameLaunchAction(FrameTray.this, 1));
        menu.add(item2);
      }
      if (LaunchEntry.SHOW.isEnabled()) {
        //add the show menu
        JMenuItem item3 = new JMenuItem(new FrameLaunchAction(FrameTray.this, 3));
        menu.add(item3);
      }
    }

    // The browse item goes in at index 0 and its separator at index 1, so both sit above any
    // launch entries. For example, with WRITE and CALC enabled the order is: browse, separator,
    // write, calc, separator, login, file-manager action.
    if (PremiumFileManager.isPremiumAvailable()) {
      PremiumFileManager fileManager = WebtopManager.getInstance().getFileManager();
      AbstractFileManagerHolder fileManagerHolder = fileManager.getHolder();
      AbstractLoginHandler loginHandler = fileManager.getLoginHandler();
      
      JMenuItem browseItem = new JMenuItem(fileManagerHolder.getFileManager());
      menu.add(browseItem, 0);
      menu.add(new JPopupMenu.Separator(), 1);
      if (LaunchEntry.WRITE.isEnabled() || LaunchEntry.CALC.isEnabled() || LaunchEntry.SHOW.isEnabled()) {
        menu.addSeparator();
      }

      menu.add(loginHandler.getLoginAction());
      menu.add(fileManagerHolder.getAction());
    }
    menu.addSeparator();
    JMenuItem item5 = new JMenuItem(new FrameSettingsAction(FrameTray.this));
    menu.add(item5);
    menu.addSeparator();
    JMenuItem item7 = new JMenuItem(new FrameExitAction(FrameTray.this));
    menu.add(item7);
    
    // tooltip
    String tooltip = StringManager.resolve(ResourceManager2.getString("Tray_Tooltip_Header"));
    tooltip = tooltip != null ? tooltip : "ThinkFree Office";
    
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(menu);
    frame.setJMenuBar(menuBar);
    
    // invokeLater runs FrameShowTask on the event dispatch thread after buildMenu returns, so the
    // menu bar is already set on the frame.
    SwingUtilities.invokeLater(new FrameShowTask(this));
  }

  public void actionPerformed(ActionEvent evt) {
  }

  /**
   * Sets the icon.
   */
  @Override
  public void setIcon(String path) {
  }

  @Override
  public void dispose() {
    // This guard covers dispose being called before initTray has created the frame.
    if (frame != null) {
      frame.dispose();
    }
  }

  @Override
  public Point getLocation() {
    // This variant reports no screen position, so callers of getLocation must handle null.
    return null;
  }

  /**
   * Static accessor that lets the package's helper classes reach the private frame of a given
   * tray.
   */
  static JFrame getFrame(FrameTray tray) {
    return tray.frame;
  }
}
