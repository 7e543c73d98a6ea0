/*
 * Modal warning dialog with a message, a hide checkbox and an OK button, built from a localized UI
 * layout. The constructor loads the layout and then fills it in populate. Pressing OK saves the
 * ATB_KEY_HIDE setting when the checkbox is selected, which makes AspTimeBomb skip later warnings,
 * and then disposes the dialog.
 */
package com.tf.webtop.license.timebomb;

import com.tf.common.abs.AbstractUiDialog;
import com.tf.common.control.TFMultiLineLabel;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class TimeBombWarningDialog extends AbstractUiDialog implements ActionListener {

    private static final long serialVersionUID = 4372545488032720720L;

    private TFMultiLineLabel messageLabel = null;
    private JCheckBox hideCheckBox = null;
    private JButton okButton = null;

    public TimeBombWarningDialog(String warningMessage) {
        setModal(true);

        // The class loader must be set before loadLocalizedUi so that the layout and its resources
        // resolve through this class's loader.
        setResourceClassLoader(getClass().getClassLoader());
        loadLocalizedUi("com/tf/webtop/resources/TimeBombWarningDlg.ui", ResourceManager2.getInstance().getDialogBundle());

        // Window closing goes to WarningDialogCloseListener, not to actionPerformed, so the hide
        // choice is saved only through OK.
        addWindowListener(new WarningDialogCloseListener(this));

        populate(warningMessage);
    }

    private void populate(String warningMessage) {
        setTitle(ResourceManager2.getString("FrameTitleKey"));
        messageLabel = (TFMultiLineLabel) findComponent("IDC_TBOMB_MULTILABEL");
        hideCheckBox = (JCheckBox) findComponent("IDC_TBOMB_CHECKBOX");
        okButton = (JButton) findComponent("IDC_TBOMB_OK_BUTTON");
        messageLabel.setLabelText(warningMessage);
        okButton.addActionListener(this);
        okButton.requestFocus();
    }

    /**
     * Ignores events from any source but the OK button. saveSettings persists the hide flag.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == okButton) {
            if (hideCheckBox.isSelected()) {
                WebtopConfig.getInstance().setProperty("ATB_KEY_HIDE", "ATB_KEY_HIDE");
                WebtopConfig.getInstance().saveSettings();
            }
            dispose();
        }
    }
}
