package com.tf.webtop.pref;

import com.tf.webtop.ThinkfreeOffice;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * The dialog's own buttons: OK applies every page (a refused input keeps the dialog open; a page
 * that needs a restart leads to the relaunch prompt), Cancel and Escape cancel every page. Either
 * closes the dialog.
 */
class CommonPrefPage extends PrefPage {
    private static final String ESCAPE_COMMAND = "escape";
    final AdvancedSettingsDlg owner;

    /**
     * owner supplies the OK and Cancel buttons and the results; dialog goes to the base page.
     */
    CommonPrefPage(AdvancedSettingsDlg owner, AdvancedSettingsDlg dialog) {
        super(dialog);
        this.owner = owner;
    }

    @Override
    public void initialize() {
        AdvancedSettingsDlg.getOkButton(owner).addActionListener(this);
        AdvancedSettingsDlg.getCancelButton(owner).addActionListener(this);
        // Escape reaches the dialog's key handler wherever the focus is in the dialog.
        owner.getRootPane().registerKeyboardAction(this, ESCAPE_COMMAND, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == AdvancedSettingsDlg.getOkButton(owner)) {
            ApplyResult result = owner.applySettings();
            if (!result.isAllApplied()) {
                // A refused input leaves the dialog open with the user's entries in place.
                return;
            }
            // Relaunching means exiting; the user starts the program again.
            if (result.isNeedExit() && AdvancedSettingsDlg.askRelaunch(owner)) {
                // Exit is requested before dispose; declining the prompt still closes the dialog.
                ThinkfreeOffice.requestExit();
            }
            owner.dispose();
        } else if (ESCAPE_COMMAND.equals(e.getActionCommand())) {
            // Escape becomes a synthetic key press so the dialog's own key handler decides what
            // happens, instead of cancelling here.
            owner.keyPressed(new KeyEvent(owner, KeyEvent.KEY_PRESSED, e.getWhen(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
        } else {
            // Cancel button: every page's cancel runs before the dialog closes.
            owner.cancelSettings();
            owner.dispose();
        }
    }
}
