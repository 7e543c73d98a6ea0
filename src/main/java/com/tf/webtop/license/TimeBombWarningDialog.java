/*
 * Modal dialog that shows a time bomb warning message, with its layout loaded from a UI resource
 * file. Pressing OK closes it; if the hide box is checked, it first stores HIDE_KEY in
 * WebtopConfig and saves the settings so the choice lasts past this session.
 */
package com.tf.webtop.license;

import com.tf.common.abs.ResourceDialog;
import com.tf.common.control.TFMultiLineLabel;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;

public class TimeBombWarningDialog extends ResourceDialog implements ActionListener {
    private static final long serialVersionUID = -9152273613198917455L;
    
    /** The message label. */
    private TFMultiLineLabel messageLabel = null;

    /** The hide check box. */
    private JCheckBox hideCheckBox = null;
    
    /** The ok button. */
    private JButton okButton = null;
    
    /**
     * Instantiates a new time bomb warning dialog.
     * @param message the message
     */
    public TimeBombWarningDialog(String message) {
        setModal(true);
        // The class loader is set before loadUI so the UI file is found through it.
        setResourceClassLoader(this.getClass().getClassLoader());
        loadUI("com/tf/webtop/resources/TimeBombWarningDlg.ui", ResourceManager2.getInstance().getDialogBundle()); 
        addWindowListener(new TimeBombWindowListener(this));
        // Runs after loadUI because it looks up components by their ids in the loaded layout.
        initialize(message);
    }

    /**
     * Initializes the fields specific to this class.
     */
    private void initialize(String message) {
        setTitle(ResourceManager2.getString("FrameTitleKey"));

        // Each cast throws ClassCastException if the UI file declares a different component type
        // for that id.
        messageLabel = (TFMultiLineLabel) getUIComponent("IDC_TBOMB_MULTILABEL");
        hideCheckBox = (JCheckBox) getUIComponent("IDC_TBOMB_CHECKBOX");
        okButton = (JButton) getUIComponent("IDC_TBOMB_OK_BUTTON");
        
        messageLabel.setLabelText(message);
        
        okButton.addActionListener(this);
        okButton.requestFocus();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Only the OK button is handled here.
        if (e.getSource() == okButton) {
            if (hideCheckBox.isSelected()) {
                // Hide Time Bomb from next login
                WebtopConfig.getInstance().setProperty(TimeBombManager.HIDE_KEY, TimeBombManager.HIDE_KEY);
                WebtopConfig.getInstance().saveSettings();
            }
            this.dispose();
        }
    }
}
