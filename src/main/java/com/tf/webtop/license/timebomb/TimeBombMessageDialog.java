/*
 * Builds a modal notice that the caller reads after it closes. Because the dialog is modal, making
 * it visible blocks until a button or the window's close disposes it. After that,
 * getSelectedOption reports the choice. Title and button texts come from TimeBombResources, under
 * keys kept by PremiumTimeBomb.
 */
package com.tf.webtop.license.timebomb;

import com.tf.webtop.license.TimeBombResources;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The premium edition's time-bomb notice: its image, the message, and a download (Yes) and a
 * close (No) button. The selected option is 0 for Yes, 1 for No and -1 when the window was closed.
 */
public class TimeBombMessageDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = -2803165880412593471L;

    private final JButton yesButton;
    private final JButton noButton;

    /**
     * Only the button handler changes this, so closing the window leaves -1.
     */
    private int selectedOption = -1;

    public TimeBombMessageDialog(String message) {
        setModal(true);
        setResizable(false);
        setTitle(TimeBombResources.getString(PremiumTimeBomb.TITLE_KEY));

        JPanel content = new JPanel(new BorderLayout(12, 12));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));

        // The image is looked up on the class path; when it is absent, the dialog is laid out
        // without it instead of failing.
        URL image = getClass().getClassLoader().getResource(PremiumTimeBomb.IMAGE_PATH);
        if (image != null) {
            content.add(new JLabel(new ImageIcon(image)), BorderLayout.WEST);
        }

        // 32 columns sets the width the message wraps at. The area is read-only, unfocusable and
        // transparent so it reads as a label.
        JTextArea text = new JTextArea(message, 0, 32);
        text.setLineWrap(true);
        text.setWrapStyleWord(true);
        text.setEditable(false);
        text.setOpaque(false);
        text.setFocusable(false);
        content.add(text, BorderLayout.CENTER);

        yesButton = new JButton(TimeBombResources.getString(PremiumTimeBomb.YES_BUTTON_KEY));
        noButton = new JButton(TimeBombResources.getString(PremiumTimeBomb.NO_BUTTON_KEY));
        yesButton.addActionListener(this);
        noButton.addActionListener(this);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(yesButton);
        buttons.add(noButton);
        content.add(buttons, BorderLayout.SOUTH);

        setContentPane(content);
        // Enter presses Yes.
        getRootPane().setDefaultButton(yesButton);
    }

    public void actionPerformed(ActionEvent e) {
        // Only the two buttons register this listener, so any source other than Yes means No.
        selectedOption = e.getSource() == yesButton ? 0 : 1;
        dispose();
    }

    public int getSelectedOption() {
        return selectedOption;
    }
}
