package com.tf.common.net.login;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.i18n.LocaleProvider;
import com.tf.common.kong.KongWindow;
import com.tf.common.util.TFResourceBundle;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * The program's sign-in client. It asks for the user's name and password, posts them to the
 * sign-in server at http://&lt;LoginInfo.getDomain()&gt;/login and fills the LoginInfo from the
 * answer, then tells the handlers.
 * <p>
 * Protocol: a form POST (mode, user and password or ticket) to /login or (mode, user, ticket) to
 * /logout; the answer is plain "key=value" lines: result=ok|refused, message, user, id, ticket,
 * expires (account expiry, ms since 1970, 0 for none), session, domain.
 */
public abstract class LoginSession {

	/**
	 * Bundle of the dialog texts; it is loaded for the current locale on each call.
	 */
	private static final String BUNDLE = "com.tf.webtop.resources.LoginResource";

	protected final LoginInfo loginInfo;

	protected KongWindow window;

	/** Told after the info's handlers; shows a refused sign-in. */
	private final LoginHandler defaultHandler;

	private JDialog prompt;

	protected LoginSession(LoginInfo loginInfo, KongWindow window, LoginHandler defaultHandler) {
		this.loginInfo = loginInfo;
		this.window = window;
		this.defaultHandler = defaultHandler;
	}

	/** "nos" or "smb". */
	protected abstract String getMode();

	/** Asks for the user's name and password and signs in; nothing happens when cancelled. */
	public void login() {
		// Null when cancelled, when the name is blank or when there is no screen.
		String[] credentials = prompt();
		if (credentials != null) {
			login(credentials[0], credentials[1]);
		}
	}

	public boolean login(String user, String password) {
		return signIn(user, "password", password, false);
	}

	/** Signs in again with a ticket the server issued before. */
	public boolean loginWithTicket(String user, String ticket) {
		return signIn(user, "ticket", ticket, false);
	}

	/**
	 * Signs in with the ticket remembered from the last sign-in, if there is one; a refusal is
	 * not shown, and forgets the ticket.
	 */
	public void autoLogin() {
		// The ticket lives under user preferences "com/tf/login/<mode>", so each mode keeps its
		// own user and ticket.
		Preferences node = Preferences.userRoot().node(getTicketNode(getMode()));
		String user = node.get("user", null);
		String ticket = node.get("ticket", null);
		// Nothing happens when already signed in or when nothing is remembered; a refused quiet
		// sign-in clears both keys, so the next start does not retry that ticket.
		if (!isLoggedIn() && user != null && ticket != null && !signIn(user, "ticket", ticket, true)) {
			forgetTicket(getMode());
		}
	}

	public void logout() {
		// Signing out while signed out tells no handler.
		if (!isLoggedIn()) {
			return;
		}
		try {
			// A LoginException from any handler cancels the sign-out: the server is not contacted
			// and nobody is told.
			loginInfo.fireBeforeLogout(loginInfo);
		} catch (LoginException e) {
			DebugLog.info(DebugCategory.WEBTOP, "LoginSession.logout : stopped - " + e.getMessage());
			return;
		}
		try {
			// A null ticket is left out of the form.
			post("/logout", new String[] {"mode", getMode(), "user", loginInfo.getUserName(), "ticket", loginInfo.getTicket()});
		} catch (IOException e) {
			// signed out here even when the server cannot be reached
			DebugLog.error(DebugCategory.WEBTOP, "LoginSession.logout", e);
		}
		// Stored before the handlers are told, so they find the new status on the login info.
		LoginStatus status = new LoginStatus(loginInfo, false);
		loginInfo.setStatus(status);
		loginInfo.fireAfter(status, false);
		// The default handler is always told after the info's handlers.
		if (defaultHandler != null) {
			defaultHandler.afterLogout(status);
		}
	}

	/** Closes the sign-in dialog if it is open. */
	public void close() {
		// Local copy, as the event thread clears prompt once the dialog closes. A dialog disposed
		// here leaves the pane without an OK value, so prompt returns null.
		JDialog dialog = prompt;
		if (dialog != null) {
			dialog.dispose();
		}
	}

	public void dispose() {
		// Only drops references; an open dialog stays open until close is called.
		prompt = null;
		window = null;
	}

	public boolean isLoggedIn() {
		return loginInfo.isLoggedIn();
	}

	public String getUserName() {
		return loginInfo.getUserName();
	}

	/**
	 * A refused sign-in leaves the login info as it was; the handlers are told with a status
	 * that is not logged in and carries the server's "message". When quiet, the default handler
	 * is not told.
	 */
	private boolean signIn(String user, String kind, String secret, boolean quiet) {
		try {
			// A LoginException from any handler stops the sign-in before the server is asked;
			// nobody is told and false is returned.
			loginInfo.fireBeforeLogin(loginInfo);
		} catch (LoginException e) {
			DebugLog.info(DebugCategory.WEBTOP, "LoginSession.login : stopped - " + e.getMessage());
			return false;
		}
		LoginStatus status;
		try {
			Map<String, String> answer = post("/login", new String[] {"mode", getMode(), "user", user, kind, secret});
			// Only result=ok signs in; a missing or other result counts as a refusal.
			if ("ok".equals(answer.get("result"))) {
				// Filled before the status is made, so createStatus already sees the new ticket.
				loginInfo.signedIn(user, answer);
				status = loginInfo.createStatus(true);
				loginInfo.setStatus(status);
			} else {
				// A refusal's status is not stored, so the previous sign-in state stays.
				status = new LoginStatus(loginInfo, false);
				status.setAttribute("message", answer.get("message"));
			}
		} catch (IOException e) {
			DebugLog.error(DebugCategory.WEBTOP, "LoginSession.login", e);
			// A network failure is reported like a refusal, with the exception's message as
			// "message".
			status = new LoginStatus(loginInfo, false);
			status.setAttribute("message", e.getMessage());
		}
		// The handlers are told after success and failure alike.
		loginInfo.fireAfter(status, true);
		if (defaultHandler != null && !quiet) {
			defaultHandler.afterLogin(status);
		}
		return status.isLoggedIn();
	}

	/** Posts a form to the sign-in server and reads its key=value answer (also on 4xx). */
	protected Map<String, String> post(String path, String[] form) throws IOException {
		StringBuilder body = new StringBuilder();
		// Reads name/value pairs; a trailing name without value is ignored and pairs with a null
		// value are skipped. Example: {"mode","nos","user","a b","ticket",null} gives
		// "mode=nos&user=a+b".
		for (int i = 0; i + 1 < form.length; i += 2) {
			if (form[i + 1] == null) {
				continue;
			}
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
		}
		HttpURLConnection con = (HttpURLConnection) new URL("http://" + loginInfo.getDomain() + path).openConnection();
		// Up to 10 s to connect and 30 s for each read.
		con.setConnectTimeout(10000);
		con.setReadTimeout(30000);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		try {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		int code = con.getResponseCode();
		// For an error status the body comes from the error stream, which may be null.
		InputStream in = code >= 400 ? con.getErrorStream() : con.getInputStream();
		Map<String, String> answer = new HashMap<String, String>();
		if (in == null) {
			throw new IOException("HTTP " + code + " from " + path);
		}
		BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				int eq = line.indexOf('=');
				// Lines without '=' or starting with it are skipped; only the first '=' splits, so
				// "message=a=b" gives "a=b". A repeated key keeps its last value.
				if (eq > 0) {
					answer.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
		// An error status whose body carries a result is returned as an answer, so a 4xx refusal
		// reaches the caller as a refusal.
		if (code >= 400 && !answer.containsKey("result")) {
			throw new IOException("HTTP " + code + " from " + path);
		}
		return answer;
	}

	/** The sign-in dialog; null when cancelled or when there is no screen. */
	protected String[] prompt() {
		// Without a screen no dialog can be shown.
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		// One-element array so the Runnable can hand its result back from the event thread.
		final String[][] result = new String[1][];
		Runnable ask = new Runnable() {
			public void run() {
				JTextField user = new JTextField(loginInfo.getUserName(), 20);
				user.setName("login.user");
				JPasswordField password = new JPasswordField(20);
				password.setName("login.password");
				JPanel panel = new JPanel(new GridLayout(0, 1, 0, 2));
				panel.add(new JLabel(getString("IDS_USER_NAME")));
				panel.add(user);
				panel.add(new JLabel(getString("IDS_PASSWORD")));
				panel.add(password);
				JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
				// Kept in the field so close can dispose the dialog from another thread.
				prompt = pane.createDialog(null, getString("IDS_LOGIN"));
				prompt.setName("login.dialog");
				// Puts the caret in the name field each time the dialog gains focus.
				prompt.addWindowFocusListener(new WindowAdapter() {
					public void windowGainedFocus(WindowEvent e) {
						user.requestFocusInWindow();
					}
				});
				// Modal: returns only once the dialog is closed.
				prompt.setVisible(true);
				prompt.dispose();
				prompt = null;
				Object value = pane.getValue();
				// Only OK with a non-blank name gives credentials; the name is trimmed, the
				// password is kept as typed.
				if (value instanceof Integer && ((Integer) value).intValue() == JOptionPane.OK_OPTION
						&& user.getText().trim().length() > 0) {
					result[0] = new String[] {user.getText().trim(), new String(password.getPassword())};
				}
			}
		};
		try {
			// Runs directly on the event thread, where invokeAndWait would throw.
			if (SwingUtilities.isEventDispatchThread()) {
				ask.run();
			} else {
				SwingUtilities.invokeAndWait(ask);
			}
		} catch (Exception e) {
			DebugLog.error(DebugCategory.WEBTOP, "LoginSession.prompt", e);
		}
		return result[0];
	}

	static String getString(String key) {
		return TFResourceBundle.getBundle(BUNDLE, LocaleProvider.getLocale(), LoginSession.class.getClassLoader()).getString(key);
	}

	private static String getTicketNode(String mode) {
		return "com/tf/login/" + mode;
	}

	/** Keeps the signed-in user's ticket for the next autoLogin. */
	public static void rememberTicket(String mode, LoginInfo info) {
		Preferences node = Preferences.userRoot().node(getTicketNode(mode));
		// Both values must be non-null, as Preferences.put rejects null.
		node.put("user", info.getUserName());
		node.put("ticket", info.getTicket());
		// Writes to the backing store now; a failure is only logged.
		flush(node);
	}

	public static void forgetTicket(String mode) {
		Preferences node = Preferences.userRoot().node(getTicketNode(mode));
		node.remove("user");
		node.remove("ticket");
		flush(node);
	}

	private static void flush(Preferences node) {
		try {
			// A BackingStoreException is only logged; the values stay set for this run.
			node.flush();
		} catch (BackingStoreException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
	}
}
