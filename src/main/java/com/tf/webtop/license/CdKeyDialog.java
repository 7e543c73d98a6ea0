/*
 * Modal license activation dialog that collects a name, an organization or an email, and a serial
 * key, then validates and stores them, with an optional online registration step. showDialog
 * disables the session state, builds and centers the dialog, and blocks in setVisible until the
 * dialog is disposed. initUi loads the layout and shows fields and buttons according to the
 * current nag state from NaggingManager. Every button, and Enter in the serial field, reaches
 * actionPerformed, which sends Quit and Later to onCancel, Buy to a browser, and OK through
 * validation, registerOnline and activate. A successful activate or any onCancel disposes the
 * dialog and then either hides the invisible owner frame or requests application exit.
 */
package com.tf.webtop.license;

import com.tf.common.abs.AbstractUiDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.dlg.ProgressDialog;
import com.tf.common.manager.PropertyKeys;
import com.tf.common.util.GuiUtil;
import com.tf.common.util.PlatformChecks;
import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.ThinkfreeOffice;
import com.tf.webtop.uac.RegistrationRequest;
import com.tf.webtop.uac.Win32AdminWorker;
import com.tf.webtop.util.SessionState;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.net.URLEncoder;
import java.util.Locale;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Implements ActionListener so that one actionPerformed serves all four buttons and the serial
 * field.
 */
public class CdKeyDialog extends AbstractUiDialog implements ActionListener {

    private static final long serialVersionUID = -7580798815584038971L;

    /**
     * Action commands set on the buttons by configureButton and compared in actionPerformed. The
     * serial field is matched by its source instead, because Enter in a text field fires with the
     * field's text as its command.
     */
    private static final String OK_COMMAND = "OK";
    private static final String BUY_COMMAND = "BUY";
    private static final String LATER_COMMAND = "Later";
    private static final String QUIT_COMMAND = "QUIT";

    private JTextField nameField;
    private JTextField orgField;
    private JTextField serialField;
    private JTextField emailField;

    private JCheckBox registerCheckBox;

    /**
     * Initialized after the super constructor returns, so getParent yields the JFrame that the
     * constructor passes in. activate and onCancel hide this frame and move it to 0,0.
     */
    private JFrame parentFrame = (JFrame)getParent();

    /**
     * Because the dialog is modal, setVisible blocks until it is disposed, so the session state is
     * re-enabled only after the user finishes. setSize with getPreferredSize applies the fixed
     * 520-pixel width.
     */
    public static void showDialog() {
	final CdKeyDialog dialog;

	SessionState.setEnabled(null, false);

	dialog = new CdKeyDialog();
	dialog.pack();
	dialog.setSize(dialog.getPreferredSize());

	GuiUtil.centerWindow(dialog, (Rectangle) null);
	dialog.setVisible(true);

	SessionState.setEnabled(null, true);
    }

    /**
     * Resolves the path to its localized variant and then loads it through the shared
     * ResourceManager2 instance.
     */
    private Image loadImage(String path) {
	return GuiUtil.loadImage(ResourceManager2.getInstance(), ResourceManager2.getInstance().resolveLocalizedPath(path));
    }

    /**
     * Passes a new JFrame as owner, and the application icon is set on that owner frame.
     */
    CdKeyDialog() {
	super(new JFrame());

	setModal(true);
	setResizable(false);

	Image icon = loadImage("com/tf/webtop/images/icons.png");
	parentFrame.setIconImage(icon);

	initUi();
    }

    /**
     * Loads the layout first because every findComponent call below depends on it. A renamed or
     * retyped component in the .ui file shows up here as a NullPointerException or a
     * ClassCastException.
     */
    private void initUi() {
	loadUi("com/tf/webtop/resources/CDKeyDlg.ui");

	setTitle(LicenseText.dialogTitle);

	JLabel messageLabel1 = (JLabel) findComponent("label_message1");
	JLabel messageLabel2 = (JLabel) findComponent("label_message2");

	messageLabel1.setText(toHtml(LicenseText.firstMessage));
	messageLabel2.setText(toHtml(LicenseText.secondMessage));

	JLabel nameLabel = (JLabel) findComponent("label_name");
	JLabel orgLabel = (JLabel) findComponent("label_org");
	JLabel serialLabel = (JLabel) findComponent("label_serial");
	JLabel emailLabel = (JLabel) findComponent("label_email");

	nameLabel.setText(LicenseText.nameLabel);
	orgLabel.setText(LicenseText.organizationLabel);
	serialLabel.setText(LicenseText.serialLabel);
	emailLabel.setText(LicenseText.emailLabel);

	Color labelBackgroundColor = new Color(240, 240, 240);

	nameLabel.setOpaque(true);
	nameLabel.setBackground(labelBackgroundColor);

	orgLabel.setOpaque(true);
	orgLabel.setBackground(labelBackgroundColor);

	serialLabel.setOpaque(true);
	serialLabel.setBackground(labelBackgroundColor);

	emailLabel.setOpaque(true);
	emailLabel.setBackground(labelBackgroundColor);

	nameField = (JTextField) findComponent("tf_name");
	orgField = (JTextField) findComponent("tf_org");
	serialField = (JTextField) findComponent("tf_serial");
	emailField = (JTextField) findComponent("tf_email");

	// A serial preset in the tfo.nag.serial system property fills the field and locks it. The
	// NOSERIAL default marks the property as absent.
	String nagSerial = System.getProperty("tfo.nag.serial", "NOSERIAL");

	if (! nagSerial.equals("NOSERIAL")) {
		serialField.setText(System.getProperty("tfo.nag.serial"));
		serialField.setEditable(false);
	}

	// Enter in the serial field submits the form just like the OK button.
	serialField.addActionListener(this);

	// Organization licenses keep the organization field and hide the email panel. Other licenses
	// hide the organization panel, and for a trial nag the first message is replaced with the
	// trial's own text.
	if (!NaggingManager.getNagState().isOrganizationLicense()) {
	    if (NaggingManager.getNagState() instanceof TrialNag) {
	    	messageLabel1.setText(toHtml(((TrialNag) NaggingManager.getNagState()).getMessage()));
	    }

	    JPanel orgPanel = (JPanel) findComponent("orgPanel");
	    orgPanel.setVisible(false);
	} else {
	    JPanel emailPanel = (JPanel) findComponent("emailPanel");
	    emailPanel.setVisible(false);
	}

	Image titleImage = null;
	ImageIcon titleImageIcon = null;
	String url = null;
	// Boolean.getBoolean reads the tfo.mobile.edition system property, and only the value true
	// (case-insensitive) selects the mobile banner.
	if (Boolean.getBoolean("tfo.mobile.edition")) {
        url = "/com/tf/registration/images/activation_top_mobile.gif";
    } else {
        url = "/com/tf/registration/images/activation_top.gif";
    }

	titleImage = loadImage(url);
	titleImageIcon = new ImageIcon(titleImage);
	JLabel titleImageLabel = (JLabel) findComponent("top_logo_image");
	// The label is sized to the icon's width and height before the icon is set.
	titleImageLabel.setSize(titleImageIcon.getIconWidth(), titleImageIcon.getIconHeight());
	titleImageLabel.setIcon(titleImageIcon);

	JPanel contentPanel = (JPanel) findComponent("center_contents");
	contentPanel.setBackground(Color.WHITE);

	JPanel contentPanel2 = (JPanel) findComponent("center_outer_contents");
	contentPanel2.setBackground(Color.WHITE);

	contentPanel2 = (JPanel) findComponent("center_inner_contents");
	contentPanel2.setBackground(labelBackgroundColor);

	JPanel buttonPanel = (JPanel) findComponent("bottom_buttons");
	buttonPanel.setBackground(Color.WHITE);

	JPanel buttonPanel2 = (JPanel) findComponent("bottom_inner_buttons");
	buttonPanel2.setBackground(Color.WHITE);

	registerCheckBox = (JCheckBox) findComponent("cb_register");
	registerCheckBox.setText(LicenseText.registerCheckBoxText);
	// The checkbox is hidden here, but its selected state still decides whether registerOnline
	// runs in actionPerformed.
	registerCheckBox.setVisible(false);

	JButton registerButton = (JButton) findComponent("btn_register");
	// configureButton hides every button, and the nag-state branches below reveal only the ones
	// that apply.
	registerButton = configureButton(registerButton, LicenseText.registerButtonText, OK_COMMAND);

	JButton buyButton = (JButton) findComponent("btn_buy");
	buyButton = configureButton(buyButton, LicenseText.buyButtonText, BUY_COMMAND);

	JButton laterButton = (JButton) findComponent("btn_later");
	laterButton = configureButton(laterButton, LicenseText.laterButtonText, LATER_COMMAND);

	JButton quitButton = (JButton) findComponent("btn_quit");
	quitButton = configureButton(quitButton, LicenseText.quitButtonText, QUIT_COMMAND);

	// Organization license: Register and Quit, with the second message hidden. Expired: Register,
	// Buy and Quit. Otherwise: Register, Buy and Later, so only an unexpired non-organization user
	// can postpone.
	if (NaggingManager.getNagState().isOrganizationLicense()) {
	    quitButton.setVisible(true);
	    registerButton.setVisible(true);
	    messageLabel2.setVisible(false);
	} else if (NaggingManager.getNagState().isExpired()) {
	    buyButton.setVisible(true);
	    registerButton.setVisible(true);
	    quitButton.setVisible(true);
	} else {
	    laterButton.setVisible(true);
	    buyButton.setVisible(true);
	    registerButton.setVisible(true);
	}

	// Window closing is handled by WindowCloseListener, and Escape is bound separately in
	// installEscapeKey.
	addWindowListener(new WindowCloseListener(this));

	installEscapeKey();
    }

    /**
     * Keeps the layout's preferred height but forces the width to 520 pixels, so long messages
     * wrap inside the HTML labels instead of widening the dialog.
     */
    public Dimension getPreferredSize() {

	Dimension prefSize = super.getPreferredSize();
	prefSize.width = 520;
	return prefSize;
    }

    /**
     * The html tags make JLabel render the text as HTML, which lets it wrap. The text is inserted
     * unescaped, so any markup in the resources is interpreted.
     */
    private String toHtml(String text) {
	StringBuilder buffer = new StringBuilder();

	buffer.append("<html>");
	buffer.append(text);
	buffer.append("</html>");
	return buffer.toString();
    }

    /**
     * Returns false without disposing when activation fails, leaving the dialog open for another
     * try. When UAC elevation is needed, the data goes to an elevated worker, where a nonzero
     * result means failure, and properties are then reloaded with load2. Otherwise the name, the
     * company and, for non-organization licenses only, the email are set on NaggingManager before
     * the trimmed, upper-cased key is stored.
     */
    private boolean activate() {

	if (PlatformChecks.needsUacElevation()) {
	    RegistrationRequest regReq = new RegistrationRequest(nameField.getText(),
		    orgField.getText(), serialField.getText().toUpperCase(Locale.US), emailField.getText());
	    int nResult = Win32AdminWorker.executeRegistration(regReq);
	    if (nResult != 0) {
		return false;
	    }    

            NaggingProperties.getInstance().load2();

        } else {
	    NaggingManager.getInstance().setUserName(nameField.getText());
	    NaggingManager.getInstance().setCompany(orgField.getText());
	    if(!NaggingManager.getNagState().isOrganizationLicense()) {
	    	NaggingManager.getInstance().setPidKey(emailField.getText());
	    }

	    boolean bIsSuccess = NaggingManager.storeKey(serialField.getText().trim().toUpperCase(Locale.US));

	    if (bIsSuccess == false) {
		return false;
	    }
	}

	// On success, closes the dialog, marks the help state as registered and hides the owner frame.
	dispose();
	com.tf.common.help.HelpState.setRegistered(true);
	parentFrame.setVisible(false);
	parentFrame.setLocation(0, 0);

	return true;
	
    }

    /**
     * Disposes first, then requests application exit when the license is expired or when an
     * organization license has nagging enabled. In every other case the user may continue, and
     * only the owner frame is hidden.
     */
    private void onCancel() {

	dispose();

	if (NaggingManager.getNagState().isExpired()
		|| ((NaggingManager.getNagState().isOrganizationLicense()) && NaggingManager.isNagEnabled())) {
	    
	        ThinkfreeOffice.requestExit();
	    
	} else {
	    parentFrame.setVisible(false);
	    parentFrame.setLocation(0, 0);
	    
	}
    }

    /**
     * Information box parented on this dialog, titled with the license message title.
     */
    private void showMessage(String message) {

	JOptionPane.showMessageDialog(this, message, LicenseText.messageTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Static, so callers can show the notice without building a dialog.
     */
    public static void showNotice(Component parent) {

	JOptionPane.showMessageDialog(parent, LicenseText.noticeMessage, LicenseText.dialogTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    public void actionPerformed(ActionEvent e) {

	String actionCommand = e.getActionCommand();

	// Quit or Later commands can be processed in common.
	if (QUIT_COMMAND.equals(actionCommand) || LATER_COMMAND.equals(actionCommand)) {
	    onCancel();
	} else if (BUY_COMMAND.equals(actionCommand)) {
	    // Opens the page named by tfo.buynow.url. Any failure, including an unset property, is
	    // caught with no message, and the dialog stays open.
	    try {
		String url = System.getProperty("tfo.buynow.url");
		TFSystemUtil.openBrowser(url);
	    } catch (Exception ex) {
	    }
	} else if (OK_COMMAND.equals(actionCommand) || e.getSource() == serialField) {

	    // Checks run in this order: name, then email (non-organization only), then serial
	    // validity. The first failure shows a message, focuses the offending field and stops.
	    if ("".equals(nameField.getText().trim())) {
		showMessage(LicenseText.nameRequiredMessage);
		nameField.requestFocus();
		return;
	    }

	    if (!NaggingManager.getNagState().isOrganizationLicense()) {
		if ("".equals(emailField.getText().trim())) {
		    showMessage(LicenseText.emailRequiredMessage);
		    emailField.requestFocus();
		    return;
		}
	    }

	    // The key is trimmed and upper-cased with Locale.US before validation, so lower-case input
	    // or surrounding spaces still pass. An invalid key is cleared from the field.
	    if (!NaggingManager.isValidKey(serialField.getText().trim().toUpperCase(Locale.US))) {
		showMessage(LicenseText.invalidSerialMessage);
		serialField.setText("");
		serialField.requestFocus();
		return;
	    } else {
		// When selected, online registration must succeed before activation is tried.
		if (!NaggingManager.getNagState().isOrganizationLicense() && registerCheckBox.isSelected()) {
		    if (!registerOnline()) {
			return;
		    }
		}
		if (activate()) {
		    showMessage(LicenseText.activationSuccessMessage);
		} else {
		    // After a failed activation, the stored SERIAL_KEY property is reset to empty.
		    NaggingProperties.getInstance().setString(PropertyKeys.SERIAL_KEY, "");
		    showMessage(LicenseText.activationFailedMessage);
		}
	    }
	}
    }

    /**
     * Escape is bound in the root pane's WHEN_ANCESTOR_OF_FOCUSED_COMPONENT map, so it works
     * whichever field has focus. On Mac no binding is installed.
     */
    private void installEscapeKey() {

    	if (PlatformChecks.isMac()) {
    		return;
    	}
    	
	final Action escapeAction = new EscapeAction(this);

	final KeyStroke escapeStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
	final String dispatchWindowInputMapKey = "escape";

	getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeStroke, dispatchWindowInputMapKey);
	getRootPane().getActionMap().put(dispatchWindowInputMapKey, escapeAction);
    }

    /**
     * Passes focus on to the name field after the default request.
     */
    public void requestFocus() {

	super.requestFocus();

	nameField.requestFocus();
    }

    /**
     * Every button is wired to this listener and starts hidden. Returning the same button lets
     * callers reassign it in one line.
     */
    private JButton configureButton(JButton button, String text, String actCommand) {

	button.setText(text);
	button.setActionCommand(actCommand);
	button.addActionListener(this);
	button.setVisible(false);

	return button;
    }

    /**
     * Builds a GET URL from tfo.regwiz.reg.url with os, serial, version, name and email query
     * parameters, each UTF-8 encoded, then runs RegistrationTask under a progress dialog. Any
     * exception while building the URL is logged and returns false without contacting the server.
     */
    private boolean registerOnline() {

	boolean bIsSuccess = false;
	StringBuilder regURLBuilder = new StringBuilder();

	try {
	    String regURL = System.getProperty("tfo.regwiz.reg.url");

	    regURLBuilder.append(regURL);
	    regURLBuilder.append('?');
	    regURLBuilder.append("os=").append(urlEncode(osName())).append('&');
	    regURLBuilder.append("serial=").append(urlEncode(serialField.getText().toUpperCase(Locale.US).trim()))
		    .append('&');
	    regURLBuilder.append("version=").append(urlEncode("4.0.1480.97")).append('&');
	    regURLBuilder.append("name=").append(urlEncode(nameField.getText())).append('&');
	    regURLBuilder.append("email=").append(urlEncode(emailField.getText()));
	} catch (Exception e) {
	    DebugLog.error(DebugCategory.WEBTOP, "", e);
	    return false;
	}

	RegistrationTask task = new RegistrationTask(this, regURLBuilder.toString());

	// A result of 0 means the task ran to completion, and only then is the HTTP response code
	// examined.
	int progressCompleted = ProgressDialog.runTask(this, LicenseText.registeringMessage, task);

	if (progressCompleted == 0) {
	    DebugLog.debug(DebugCategory.WEBTOP, "CDKeyDlg.doReg_JSP : Register progress complete!");
	    // Only 200 counts as success. 400 and 500 get their own messages, while 401 and any other
	    // code share the generic failure message.
	    switch (task.getResponseCode()) {
	    case 200:
		showMessage(LicenseText.registrationSuccessMessage);
		bIsSuccess = true;
		break;
	    case 400:
		showMessage(LicenseText.registrationBadRequestMessage);
		bIsSuccess = false;
		break;
	    case 401:
		showMessage(LicenseText.registrationFailedMessage);
		bIsSuccess = false;
		break;
	    case 500:
		showMessage(LicenseText.registrationServerErrorMessage);
		bIsSuccess = false;
		break;
	    default:
		showMessage(LicenseText.registrationFailedMessage);
		bIsSuccess = false;
		break;
	    }
	} else {
	    DebugLog.debug(DebugCategory.WEBTOP, "CDKeyDlg.doReg_JSP : Register progress failed!");
	    showMessage(LicenseText.registrationFailedMessage);
	    bIsSuccess = false;
	}

	return bIsSuccess;
    }

    /**
     * Form encoding: spaces become + and non-ASCII characters become percent-escaped UTF-8 bytes.
     */
    private String urlEncode(String inText) throws Exception {
	return URLEncoder.encode(inText, "UTF-8");
    }

    /**
     * Short platform code for the os query parameter. Returns null on any other platform.
     */
    private String osName() {
	if (PlatformChecks.isWindows())
	    return "win";
	if (PlatformChecks.isLinux())
	    return "lnx";
	if (PlatformChecks.isMac())
	    return "mac";
	return null;
    }

    /**
     * Package-level entry point so that helper classes holding the dialog can run the private
     * cancel path.
     */
    static void cancel(CdKeyDialog dialog) {
	dialog.onCancel();
    }
}
