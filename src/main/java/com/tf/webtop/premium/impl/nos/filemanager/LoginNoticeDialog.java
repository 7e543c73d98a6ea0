/*
 * Builds a small login notice window with a grey panel holding a message label and an OK button.
 * setMessage fills the label and showDialog sizes, centres and shows the window. Pressing OK
 * disposes it. Its strings come from a resource bundle that all instances share and that is loaded
 * on first use.
 */
package com.tf.webtop.premium.impl.nos.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.TFResourceBundle;
import com.tf.io.custom.provider.nos.NosFileObject;
import com.tf.webtop.premium.abs.filemanager.AbstractNoticeDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Login Notice Dialog
 */
public class LoginNoticeDialog extends AbstractNoticeDialog {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Shared by every instance and filled lazily by the first getString call; loadResources only
	 * logs a missing bundle, so it can stay null.
	 */
	private static TFResourceBundle resources = null;
	private static final void loadResources() {
		try {
			resources = TFResourceBundle.getBundle("com.tf.webtop.resources.LoginResource",
							 LocaleProvider.getLocale(),
							 NosFileObject.class.getClassLoader());
		} catch (MissingResourceException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
	}
	private static final String getString(String key) {
		if (null == resources)
			loadResources();
		return resources.getString(key);
	}
	
	private JLabel messageLabel;
	private JButton okButton;
	
	@Override
	protected void initComponents() {
		setTitle(getString("IDS_LOGIN"));
		setResizable(false);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		Color bg = new Color(244, 244, 244);
		
		JPanel container = new JPanel(new BorderLayout());
		// Pads the content with 20 px above and below and 50 px left and right inside the fixed
		// 400 by 150 window.
		container.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));
		container.setBackground(bg);
		
		JPanel messagePanel = new JPanel (new BorderLayout());
		messagePanel.setBackground(bg);
		
		messageLabel = new JLabel();
		messageLabel.setBackground(bg);
		messagePanel.add(messageLabel, BorderLayout.CENTER);
		
		JPanel buttonPanel = new JPanel();
		okButton = new JButton(getString("IDS_OK"));
		// The dialog itself is the listener, and actionPerformed checks the source so that only
		// this button closes it.
		okButton.addActionListener(this);
		// Transparent so that the container's grey background shows around the button.
		buttonPanel.setOpaque(false);
		buttonPanel.add(okButton);
		
		container.add(messagePanel, BorderLayout.CENTER);
		container.add(buttonPanel, BorderLayout.SOUTH);
		
		add(container);
	}

	@Override
	public void showDialog() {
		this.setSize(400, 150);
		// A null reference component centres the window on the screen.
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	@Override
	public void setMessage(String message) {
		// Depends on initComponents having created messageLabel first.
		messageLabel.setText(message);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Disposing the window matches the DISPOSE_ON_CLOSE set for the title-bar close.
		if (e.getSource() == okButton)
			dispose();
	}
}
