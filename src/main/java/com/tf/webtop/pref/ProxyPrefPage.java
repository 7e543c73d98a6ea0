/*
 * Backs the HTTP proxy settings page: whether a proxy is used, its host and port, and an optional
 * username and password. loadSettings binds the dialog's controls by ID, registers this page as
 * their listener, and fills them from WebtopConfig. setProxyFieldsEnabled and setAuthFieldsEnabled
 * keep the dependent controls enabled only while their switch is on. saveSettings writes the
 * choices to WebtopConfig and to the JVM's http.proxy system properties, rejects an empty host or
 * port with a message and ProxyInputException, and leaves writing the config file to a
 * ProxySaveTask thread.
 */
package com.tf.webtop.pref;

import com.tf.webtop.ResourceManager2;
import com.tf.webtop.WebtopConfig;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class ProxyPrefPage extends PrefPage {

	/**
	 * Config keys for this page's values; the two flags are stored as the text true or false.
	 */
	private static final String USE_PROXY_KEY = "premium.use.proxy"; //$NON-NLS-1$
	private static final String PROXY_HOST_KEY = "premium.http.proxyHost"; //$NON-NLS-1$
	private static final String PROXY_PORT_KEY = "premium.http.proxyPort"; //$NON-NLS-1$
	private static final String USE_AUTH_KEY = "premium.use.auth"; //$NON-NLS-1$
	private static final String PROXY_USERNAME_KEY = "premium.http.proxyUsername"; //$NON-NLS-1$
	private static final String PROXY_PASSWORD_KEY = "premium.http.proxyPassword"; //$NON-NLS-1$

	/**
	 * Package-private controls, each looked up in loadSettings; they stay null until it runs.
	 */
	JRadioButton noProxyRadio, useProxyRadio;
	JPanel proxyPanel;
	JLabel serverLabel, portLabel;
	JTextField serverField, portField;
	JCheckBox authCheck;
	JLabel usernameLabel, passwordLabel;
	JTextField usernameField;
	JPasswordField passwordField;
	
	public ProxyPrefPage(AdvancedSettingsDlg dialog) {
		super(dialog);
	}

	@Override
	public void loadSettings() {
		ButtonGroup bg = new ButtonGroup();
		noProxyRadio = (JRadioButton) dialog.findControl("IDC_PROXY_NOTUSE_RADIO"); //$NON-NLS-1$
		useProxyRadio = (JRadioButton) dialog.findControl("IDC_PROXY_USE_RADIO"); //$NON-NLS-1$
		bg.add(noProxyRadio);
		bg.add(useProxyRadio);

		proxyPanel = (JPanel) dialog.findControl("IDC_PROXY_USE_PANEL"); //$NON-NLS-1$

		serverField = (JTextField) dialog.findControl("IDC_PROXY_SERVER_TF"); //$NON-NLS-1$
		portField = (JTextField) dialog.findControl("IDC_PROXY_PORT_TF"); //$NON-NLS-1$

		serverLabel = (JLabel) dialog.findControl("IDC_PROXY_SERVER_LABEL"); //$NON-NLS-1$
		portLabel = (JLabel) dialog.findControl("IDC_PROXY_PORT_LABEL"); //$NON-NLS-1$

		// authentication
		authCheck = (JCheckBox) dialog.findControl("IDC_PROXY_CHECK_AUTH"); //$NON-NLS-1$

		usernameLabel = (JLabel) dialog.findControl("IDC_PROXY_USERNAME_LABEL"); //$NON-NLS-1$
		passwordLabel = (JLabel) dialog.findControl("IDC_PROXY_PASSWORD_LABEL"); //$NON-NLS-1$

		usernameField = (JTextField) dialog.findControl("IDC_PROXY_USERNAME_TF"); //$NON-NLS-1$
		passwordField = (JPasswordField) dialog.findControl("IDC_PROXY_PASSWORD_TF"); //$NON-NLS-1$

		// add group boxes
		proxyPanel.setBorder(BorderFactory.createTitledBorder("")); //$NON-NLS-1$

		// register listeners
		noProxyRadio.addActionListener(this);
		useProxyRadio.addActionListener(this);
		authCheck.addActionListener(this);

		// status of radio button
		final boolean USE_PROXY = WebtopConfig.getInstance().getProperty(USE_PROXY_KEY, "false").equalsIgnoreCase("true");  //$NON-NLS-1$//$NON-NLS-2$
		if (USE_PROXY) {
			useProxyRadio.setSelected(true);
			noProxyRadio.setSelected(false);
		} else {
			// With no proxy the auth box is cleared here, but the stored auth flag applied further
			// down replaces that.
			noProxyRadio.setSelected(true);
			useProxyRadio.setSelected(false);

			// auth Check
			authCheck.setSelected(false);
		}

		// 2. set proxy text fields
		String proxyServer = WebtopConfig.getInstance().getProperty(PROXY_HOST_KEY);
		// Missing keys become empty text, so the fields never receive null.
		if (proxyServer == null)
			proxyServer = ""; //$NON-NLS-1$

		serverField.setText(proxyServer);

		String proxyPort = WebtopConfig.getInstance().getProperty(PROXY_PORT_KEY);
		if (proxyPort == null)
			proxyPort = ""; //$NON-NLS-1$

		portField.setText(proxyPort);

		// 3. set authentication
		boolean useAuth = WebtopConfig.getInstance().getProperty(USE_AUTH_KEY, "false").equalsIgnoreCase("true");  //$NON-NLS-1$//$NON-NLS-2$

		// This overrides the clearing in the no-proxy branch, so the box always shows the stored
		// flag.
		authCheck.setSelected(useAuth);
		// Runs after the stored auth flag is applied, so the auth fields follow it.
		setProxyFieldsEnabled(USE_PROXY);

		// username
		String prxUsername = WebtopConfig.getInstance().getProperty(PROXY_USERNAME_KEY);
		if (prxUsername == null)
			prxUsername = ""; //$NON-NLS-1$

		usernameField.setText(prxUsername);

		// password
		String prxPassword = WebtopConfig.getInstance().getProperty(PROXY_PASSWORD_KEY);
		if (prxPassword == null)
			prxPassword = ""; //$NON-NLS-1$

		passwordField.setText(prxPassword);

	}

	/**
	 * Enables the host, port and auth checkbox together with the proxy choice. The auth fields
	 * need both switches: with the proxy on and the box unchecked, they stay disabled.
	 */
	private void setProxyFieldsEnabled(final boolean ENABLED) {
		serverField.setEnabled(ENABLED);
		portField.setEnabled(ENABLED);

		serverLabel.setEnabled(ENABLED);
		portLabel.setEnabled(ENABLED);
		authCheck.setEnabled(ENABLED);

		setAuthFieldsEnabled(authCheck.isSelected() && ENABLED);
	}

	/**
	 * Toggles only the username and password labels and fields.
	 */
	private void setAuthFieldsEnabled(final boolean ENABLED) {
		usernameLabel.setEnabled(ENABLED);
		passwordLabel.setEnabled(ENABLED);

		usernameField.setEnabled(ENABLED);
		passwordField.setEnabled(ENABLED);
	}

	/**
	 * Shared by both radios and the auth checkbox. Each event recomputes enablement from the
	 * current selections, not from the event source.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) { 
		final boolean USE_PROXY = useProxyRadio.isSelected();

		setProxyFieldsEnabled(USE_PROXY);

		if (USE_PROXY) {
			final boolean USE_AUTH = authCheck.isSelected();
			if (USE_AUTH) {
				setAuthFieldsEnabled(USE_AUTH);
			}
		}
	}

	/**
	 * The use-proxy flag is written first, so it is stored even when the validation below throws.
	 */
	@Override
	public void saveSettings() throws PrefException, ProxyInputException {
		// 설정 파일 저장은 별도 쓰레드에서 수행한다.

		// 1. set radio button values
		WebtopConfig.getInstance().put(USE_PROXY_KEY, Boolean.toString(useProxyRadio.isSelected()));

		// a) save only valid inputs
		if (useProxyRadio.isSelected()) {
			// 1. proxyServer
			String proxyServer = serverField.getText();
			// Each check shows a localized message and throws before the host, port or auth values
			// are stored. Both inputs are checked only for being empty.
			if (proxyServer == null || proxyServer.equalsIgnoreCase("")) { //$NON-NLS-1$
				JOptionPane.showMessageDialog(dialog, ResourceManager2.getInstance().getDialogBundle().getString("MSG_PROXY_SERVER_EMPTY")); //$NON-NLS-1$
				throw new ProxyInputException();
			}
			// 2. proxyPort
			String proxyPort = portField.getText();
			if (proxyPort == null || proxyPort.equalsIgnoreCase("")) { //$NON-NLS-1$
				JOptionPane.showMessageDialog(dialog, ResourceManager2.getInstance().getDialogBundle().getString("MSG_PROXY_PORT_EMPTY")); //$NON-NLS-1$
				throw new ProxyInputException();
			}
			// 3. save proxyServer and proxyPort
			WebtopConfig.getInstance().put(PROXY_HOST_KEY, proxyServer);
			WebtopConfig.getInstance().put(PROXY_PORT_KEY, proxyPort);

			// Besides the config, host and port are applied to the running JVM's standard
			// http.proxyHost and http.proxyPort properties.
			System.setProperty("http.proxyHost", proxyServer); //$NON-NLS-1$
			System.setProperty("http.proxyPort", proxyPort); //$NON-NLS-1$

			// 4. save authentication
			WebtopConfig.getInstance().put(USE_AUTH_KEY, Boolean.toString(authCheck.isSelected()));
			if (authCheck.isSelected()) {
				String username = usernameField.getText();
				String password = String.valueOf(passwordField.getPassword());

				WebtopConfig.getInstance().put(PROXY_USERNAME_KEY, username);
				WebtopConfig.getInstance().put(PROXY_PASSWORD_KEY, password);
			} else {
				System.setProperty("http.proxyUsername", ""); //$NON-NLS-1$ //$NON-NLS-2$
				System.setProperty("http.proxyPassword", ""); //$NON-NLS-1$ //$NON-NLS-2$
			}

		} else {
			// Turning the proxy off blanks the JVM properties but leaves the stored host, port and
			// credentials in the config, so they reappear the next time the page loads.
			System.setProperty("http.proxyHost", ""); //$NON-NLS-1$ //$NON-NLS-2$
			System.setProperty("http.proxyPort", ""); //$NON-NLS-1$ //$NON-NLS-2$

			System.setProperty("http.proxyUsername", ""); //$NON-NLS-1$ //$NON-NLS-2$
			System.setProperty("http.proxyPassword", ""); //$NON-NLS-1$ //$NON-NLS-2$ 
		}

		// A new thread is started on every save, and the method returns without waiting for the
		// write to finish.
		ProxySaveTask proxySaveTask = new ProxySaveTask(this);
		Thread proxySaveThread = new Thread(proxySaveTask, "SystemProperties Saver"); //$NON-NLS-1$
		proxySaveThread.start();
	}
}
