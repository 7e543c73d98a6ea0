/*
 * Wraps a JOptionPane so a caller can get its dialog with a chosen modality and window icon. The
 * dialog comes from the option pane's own createDialog and is adjusted before it is returned.
 */
package com.tf.common.control;

import java.awt.Component;
import java.awt.Image;

import javax.swing.Icon;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * An option pane that makes its dialog modal or not, with a window icon.
 */
public class MessagePane extends JOptionPane {
	private static final long serialVersionUID = 1L;

	public MessagePane(Object message, int messageType, int optionType, Icon icon, Object[] options,
			Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
	}

	public JDialog createDialog(Component parent, String title, Image windowIcon, boolean modal) {
		JDialog dialog = createDialog(parent, title);
		// The modality is set here, before the caller shows the dialog, so passing false makes it
		// non-blocking.
		dialog.setModal(modal);
		if (windowIcon != null) {
			dialog.setIconImage(windowIcon);
		}
		return dialog;
	}
}
