/*
 * A fixed-size login message box with a single OK button. initComponents builds a padded
 * light-grey panel that holds a message label above the button. setMessage fills the label, and
 * showDialog sizes, centers and shows the window. Texts come from a lazily loaded LoginResource
 * bundle for the current locale, and pressing OK disposes the window.
 */
package com.tf.webtop.premium.impl.smb.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.util.TFResourceBundle;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.MissingResourceException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SmbLoginDialog extends AbstractLoginDialog {
	
	private static final long serialVersionUID = 1L;
	private JLabel messageLabel;
	private JButton okButton;
	
	/**
	 * Shared by every instance; it is loaded on the first lookup and then kept for the life of the
	 * class.
	 */
	private static TFResourceBundle loginResources = null;
	private static final void initResources() {
		try {
			loginResources = TFResourceBundle.getBundle("com.tf.webtop.resources.LoginResource", LocaleProvider.getLocale(), SmbLoginDialog.class.getClassLoader());
		} catch (MissingResourceException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
	}
	
	private static final String getResourceString(String key) {
		// Loading is retried on each lookup while the bundle is still null.
		if(loginResources == null) {
			initResources();	
		}
		return loginResources.getString(key);
	}

	@Override
	protected void initComponents() {

		setTitle(getResourceString("IDS_LOGIN")); 
		setResizable(false);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		Color bg = new Color(244, 244, 244);
		
		JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 50, 20, 50));        
        mainPanel.setBackground(bg);
		
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBackground(bg);
        
		// setMessage writes to this label, so it must run after initComponents has created it.
		messageLabel = new JLabel();
		messageLabel.setBackground(bg);
		panel.add(messageLabel, BorderLayout.CENTER);
		
        JPanel btnPanel = new JPanel();
        okButton = new JButton(getResourceString("IDS_OK"));
        okButton.addActionListener(this);
        // Left transparent so the main panel's grey shows behind the button.
        btnPanel.setOpaque(false);
        btnPanel.add(okButton);
        
		mainPanel.add(panel, BorderLayout.CENTER);
		mainPanel.add(btnPanel, BorderLayout.SOUTH);
		
		add(mainPanel);
	}

	@Override
	public void showDialog() {
        setSize(400, 150);
        // A null argument centers the window on the screen.
        setLocationRelativeTo(null);
        setVisible(true);
	}

	@Override
	public void setMessage(String msg) {
		messageLabel.setText(msg);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Only the OK button closes the dialog; events from other sources are ignored.
		if(e.getSource() == okButton) {
			dispose();
		}
	}
}
