package com.tf.webtop.premium.abs.filemanager;

import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * A small notice with a message. The constructor builds the controls with initComponents, so
 * setMessage can be called right after it. The dialog does not block its caller.
 */
public abstract class AbstractNoticeDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	public AbstractNoticeDialog() {
		// No owner frame and not modal, so showing the notice returns at once.
		super((Frame) null, false);
		// This runs before any subclass field initializers, so initComponents must not rely on
		// them.
		initComponents();
	}

	protected abstract void initComponents();

	public abstract void showDialog();

	public abstract void setMessage(String message);
}
