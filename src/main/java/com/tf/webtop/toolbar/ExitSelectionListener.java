package com.tf.webtop.toolbar;

import com.tf.webtop.ThinkfreeOffice;

import javax.swing.SwingUtilities;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Asks the program to exit from the SWT tray menu; the request runs on the Swing event thread, as
 * the other trays' exit actions do, so the display thread stays free to dispose the tray.
 */
class ExitSelectionListener extends SelectionAdapter {
  final SwtTray owner;

  ExitSelectionListener(SwtTray owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    // Returning at once leaves the display thread free while the exit runs on the event thread.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        ThinkfreeOffice.requestExit();
      }
    });
  }
}
