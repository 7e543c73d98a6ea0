package com.tf.webtop.toolbar;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Runs a Swing action (file manager, login, go to office) from the SWT tray menu on the Swing event
 * thread.
 */
class ActionSelectionListener extends SelectionAdapter {
  final SwtTray owner;
  final Action action;

  ActionSelectionListener(SwtTray owner, Action action) {
    this.owner = owner;
    this.action = action;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // SWT calls this on its display thread, while Swing actions belong on the event thread, so the
    // call is posted there.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // The event's source is the tray and its command is the action's name.
        action.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.NAME)));
      }
    });
  }
}
