package com.tf.webtop.toolbar;

import com.tf.webtop.ChildJvm;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.text.JTextComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;

import com.tf.common.awt.AntiAliasing;
import com.tf.common.manager.SessionManager;
import com.tf.webtop.ThinkfreeOffice;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.WebtopManager;

/**
 * Runs main in a child JVM, then answers commands on stdin (each answer ends with "END") about the
 * tray and the settings dialog of the running program, and drives them as a user would.
 */
public class TrayProbe {
	/**
	 * Taken before main replaces System.out, so only answers reach the test's pipe while the
	 * program's own prints go to stderr and the log.
	 */
	static final PrintStream out = System.out;

	public static void main(String[] args) throws Exception {
		System.setOut(System.err);
		// Must return for the command loop to start.
		ThinkfreeOffice.main(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// Limit 3 keeps spaces in the last word: "balloon Config hello there" gives w[2] =
			// "hello there".
			final String[] w = line.split(" ", 3);
			final List<String> answer = new ArrayList<String>();
			try {
				// These stay off the Swing thread, because tray itself calls invokeAndWait, which
				// may not be called from that thread.
				if (w[0].equals("tray") || w[0].equals("select") || w[0].equals("balloon"))
					tray(w, answer);
				else if (w[0].equals("rebuild"))
					WebtopManager.getInstance().rebuildToolbar();
				else if (w[0].equals("login"))
					answer.add("" + WebtopManager.getInstance().getFileManager().getLoginHandler().getSession(null).login(w[1], w[2]));
				else if (w[0].equals("logout"))
					WebtopManager.getInstance().getFileManager().getLoginHandler().getSession(null).logout();
				else if (w[0].equals("open"))
					ToolbarController.getInstance().refresh();
				else if (w[0].equals("state"))
					answer.add("SHOWN " + ToolbarController.getInstance().isShown() + " AA " + AntiAliasing.isEnabled() + " APPS "
							+ SessionManager.getManager().getApplicationSize() + " " + w[1] + "=" + WebtopConfig.getInstance().getProperty(w[1]));
				else
					EventQueue.invokeAndWait(() -> dialog(w, answer));
			} catch (Exception e) {
				// An exception becomes an answer line, so the loop goes on and END still follows.
				answer.add("ERROR " + e);
			}
			for (String a : answer)
				out.println(a);
			// END closes every answer, even an empty one; without the flush the test's readLine
			// would block.
			out.println("END");
			out.flush();
		}
		// Reached when stdin is closed, which is how Child.exit asks the program to end.
		ThinkfreeOffice.requestExit();
	}

	/** The tray's kind and menu ("-" for a separator); select runs the item of that label. */
	static void tray(String[] w, List<String> answer) throws Exception {
		TrayBase tray = TrayBase.getInstance();
		answer.add("TRAY " + tray.getClass().getSimpleName());
		if (w[0].equals("balloon"))
			tray.showBalloon(w[1], w[2]);
		if (tray instanceof SwtTray) {
			Display d = SwtTray.getDisplay((SwtTray) tray);
			Thread.sleep(300);
			// SWT widgets may only be touched on their display's thread.
			d.syncExec(() -> {
				for (MenuItem item : SwtTray.getMenu((SwtTray) tray).getItems()) {
					answer.add((item.getStyle() & SWT.SEPARATOR) != 0 ? "-" : item.getText());
					// The item is fired while listing, so the answer still names every item.
					if (w[0].equals("select") && item.getText().equals(w[1]))
						item.notifyListeners(SWT.Selection, new Event());
				}
				answer.add("ICONS " + d.getSystemTray().getItemCount() + " BALLOON " + SwtTray.getTrayItem((SwtTray) tray).getToolTip().getVisible());
			});
			return;
		}
		EventQueue.invokeAndWait(() -> {
			// Any other tray kind fails the cast and comes back as an ERROR line.
			Container menu = tray instanceof JdicTray ? JdicTray.getPopupMenu((JdicTray) tray)
					: FrameTray.getFrame((FrameTray) tray).getJMenuBar().getMenu(0).getPopupMenu();
			for (Component c : menu.getComponents()) {
				answer.add(c instanceof JMenuItem ? ((JMenuItem) c).getText() : "-");
				// Queued so that an action opening a modal dialog runs after invokeAndWait returns
				// and does not hold up the answer.
				if (w[0].equals("select") && c instanceof JMenuItem && ((JMenuItem) c).getText().equals(w[1]))
					EventQueue.invokeLater(((JMenuItem) c)::doClick);
			}
		});
	}

	/**
	 * Commands on the Swing thread: windows (visible windows, tabs of the settings dialog, option
	 * pane messages), get/set/click a control of the settings dialog by id, answer n (the button
	 * index of an option pane), key escape.
	 */
	static void dialog(String[] w, List<String> answer) {
		// Runs on the Swing thread. If the settings dialog was never built, this is null and the
		// control commands answer ERROR.
		JDialog dlg = ToolbarController.getInstance().window;
		if (w[0].equals("windows")) {
			for (Window win : Window.getWindows())
				if (win instanceof JDialog && win.isVisible()) {
					JOptionPane pane = find(win, JOptionPane.class);
					// An option pane's message is reported in place of the dialog title.
					answer.add("DIALOG " + (pane != null ? pane.getMessage() : ((JDialog) win).getTitle()));
					JTabbedPane tabs = find(win, JTabbedPane.class);
					for (int i = 0; tabs != null && i < tabs.getTabCount(); i++)
						answer.add("TAB " + tabs.getTitleAt(i));
				}
		} else if (w[0].equals("answer")) {
			for (Window win : Window.getWindows())
				if (win.isVisible() && find(win, JOptionPane.class) != null)
					find(win, JOptionPane.class).setValue(Integer.valueOf(w[1]));
		} else if (w[0].equals("escape")) {
			JComponent c = (JComponent) ((com.tf.webtop.pref.AdvancedSettingsDlg) dlg).findControl("IDC_OK_BUTTON");
			// The key press is aimed at a control inside the dialog, so the dialog's own key
			// bindings see it.
			c.dispatchEvent(new java.awt.event.KeyEvent(c, java.awt.event.KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
					java.awt.event.KeyEvent.VK_ESCAPE, java.awt.event.KeyEvent.CHAR_UNDEFINED));
		} else {
			Object c = ((com.tf.webtop.pref.AdvancedSettingsDlg) dlg).findControl(w[1]);
			// Queued, so the state reported below is read before the click takes effect and a
			// modal dialog cannot block the answer.
			if (w[0].equals("click"))
				EventQueue.invokeLater(((AbstractButton) c)::doClick);
			else if (w[0].equals("set") && c instanceof JComboBox)
				for (int i = 0; i < ((JComboBox) c).getItemCount(); i++) {
					// Items are matched by their text; no match leaves the selection unchanged.
					if (String.valueOf(((JComboBox) c).getItemAt(i)).equals(w[2]))
						((JComboBox) c).setSelectedIndex(i);
				}
			else if (w[0].equals("set"))
				((JTextComponent) c).setText(w[2]);
			// A control that is neither a button, a combo box nor a text component fails the cast
			// and gives ERROR.
			answer.add(c instanceof AbstractButton ? "" + ((AbstractButton) c).isSelected()
					: c instanceof JComboBox ? "" + ((JComboBox) c).getSelectedItem() : ((JTextComponent) c).getText());
			answer.add("ENABLED " + ((Component) c).isEnabled());
		}
	}

	/**
	 * Depth first, c itself included; returns the first match or null.
	 */
	static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c))
			return type.cast(c);
		if (c instanceof Container)
			for (Component k : ((Container) c).getComponents()) {
				T t = find(k, type);
				if (t != null)
					return t;
			}
		return null;
	}

	// ---- the test side

	static final List<Process> started = new ArrayList<Process>();

	/** Remembers a child JVM so that {@link #endAll()} ends it. */
	public static Process track(Process p) {
		started.add(p);
		return p;
	}

	/** Ends the child JVMs a test left running (a resident program would answer the next test's start). */
	public static void endAll() throws InterruptedException {
		for (Process p : started)
			p.destroyForcibly().waitFor(10, TimeUnit.SECONDS);
		started.clear();
	}

	/** The child JVM running the probe; the program's log is home/child.log. */
	public static class Child {
		final Process process;
		final BufferedReader answers;
		final File log;

		/** classes: a folder put first on the class path, or null. */
		public Child(File home, File classes, List<String> props, String... args) throws Exception {
			List<String> all = new ArrayList<String>(props);
			// Goes first, so props cannot be shadowed by it.
			all.add(0, "tfo.kotakji.enabled=false");
			List<String> cmd = ChildJvm.command(home, all, TrayProbe.class.getName(),
					args.length > 0 ? args : new String[] { "OFFLINE", "Office", "Run" });
			if (classes != null)
				cmd.set(2, classes + File.pathSeparator + cmd.get(2));
			log = new File(home, "child.log");
			process = track(new ProcessBuilder(cmd).redirectError(log).start());
			answers = new BufferedReader(new InputStreamReader(process.getInputStream()));
		}

		/** Sends one command and returns its answer lines joined by '\n'. */
		public String ask(String command) throws Exception {
			// The command must not contain a newline, since one line is one command.
			process.getOutputStream().write((command + "\n").getBytes("UTF-8"));
			process.getOutputStream().flush();
			StringBuilder sb = new StringBuilder();
			// Ends at END, or at EOF if the child has died; in that case the lines read so far are
			// returned.
			for (String l; (l = answers.readLine()) != null && !l.equals("END");)
				sb.append(l).append('\n');
			return sb.toString();
		}

		/** Asks until the answer contains the text (up to 20 s); returns the last answer. */
		public String await(String command, String text) throws Exception {
			String a = ask(command);
			// 40 tries 500 ms apart, about 20 s. The last answer is returned even without the
			// text, so callers must check it.
			for (int i = 0; i < 40 && !a.contains(text); i++) {
				Thread.sleep(500);
				a = ask(command);
			}
			return a;
		}

		/** Ends the input, which asks the program to exit; returns the exit code (-1: killed). */
		public int exit() throws Exception {
			process.getOutputStream().close();
			if (!process.waitFor(30, TimeUnit.SECONDS))
				process.destroyForcibly();
			// -1 only if the process is still alive right after the forced kill.
			return process.isAlive() ? -1 : process.exitValue();
		}
	}
}
