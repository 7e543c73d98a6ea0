/*
 * Drives the running program for tests. main runs the program's main on a thread of its own in the
 * child JVM, then reads one command per line from stdin. It writes the answer lines and then "END"
 * to the stdout saved before System.out was pointed at stderr, so program output cannot mix into
 * answers. Commands that start work as the command server would run off the event thread, while
 * those that inspect or drive windows run in handle() on the event thread. Child is the other end:
 * it starts this class in a child JVM and exchanges commands with it.
 */
package com.tf.webtop;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.tf.common.api.IApplication;
import com.tf.common.kong.Kong;
import com.tf.common.kong.KongWindow;
import com.tf.common.kong.KongWindowListener;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SessionManager;

/**
 * Runs main in a child JVM, then takes commands on stdin and answers on stdout (each answer ends
 * with "END"), so a test can look at and drive the windows of the running program.
 */
public class LaunchProbe {

	/**
	 * Read by every Veto listener when a window is about to close; volatile because it is set on
	 * the event thread and read wherever the listener runs.
	 */
	static volatile boolean veto;

	/**
	 * The real stdout, captured in class initialisation before main redirects System.out.
	 */
	static final PrintStream out = System.out;

	public static void main(final String[] args) throws Exception {
		System.setOut(System.err);
		String os = System.getProperty("probe.os");
		// With probe.os set, the program sees that os.name, while the JDK has already loaded its
		// parts for the real platform.
		if (os != null) {
			// the JDK picks its per-platform parts at first use: AWT, processes and sockets go first
			Toolkit.getDefaultToolkit();
			new ProcessBuilder("true").start().waitFor();
			new java.net.DatagramSocket().close();
			System.setProperty("os.name", os);
		}
		// main may wait on a message it shows; the commands are taken meanwhile
		Thread program = new Thread("program") {
			public void run() {
				ThinkfreeOffice.main(args);
			}
		};
		program.start();
		// Waits at most 15 s for main to return, then takes commands anyway.
		program.join(15000);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// At most three words: the command, its first argument, then the rest of the line,
			// spaces included.
			final String[] w = line.split(" ", 3);
			final List<String> answer = new ArrayList<String>();
			// commands come to the program on threads of their own, as from the command server
			if (w[0].equals("halt"))
				System.exit(7);
			// halt ends the JVM with status 7 through System.exit, so shutdown hooks still run;
			// exit asks the program and answers with its result.
			if (w[0].equals("exit"))
				answer.add("" + ThinkfreeOffice.requestExit());
			else if (w[0].equals("cmd")) {
				// a message it shows keeps it waiting: then the answer is "waiting"
				final String[] r = { "waiting" };
				Thread t = new Thread() {
					public void run() {
						r[0] = "" + CommandExecutor.launchFromCommand(w[1]);
					}
				};
				t.start();
				// If the thread is still blocked, "waiting" is reported and the thread is left
				// running.
				t.join(3000);
				answer.add(r[0]);
			}
			else if (w[0].equals("macOpen")) {
				// an open-file event, as the Mac's Finder hands it to the listener the program set up
				java.lang.reflect.Field f = Application.class.getDeclaredField("listeners");
				f.setAccessible(true);
				for (ApplicationAdapter l : (List<ApplicationAdapter>) f.get(Application.getApplication()))
					l.handleOpenFile(new ApplicationEvent(Application.getApplication(), w[1]));
			}
			else if (w[0].equals("openWith"))
				EditionManager.getInstance().openFileWith(w[1], w[2]);
			else
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					try {
						// Any exception becomes an "ERROR" answer line, so the test side still
						// gets its END.
						handle(w, answer);
					} catch (Exception e) {
						answer.add("ERROR " + e);
					}
				}
			});
			// "END" is written even after an empty answer, so the reader always knows where an
			// answer stops.
			for (String a : answer)
				out.println(a);
			out.println("END");
			out.flush();
		}
	}

	/**
	 * Runs on the event thread. Each branch reads or acts on the windows for one command word;
	 * unknown words add no answer line.
	 */
	static void handle(String[] w, List<String> answer) throws Exception {
		String cmd = w[0];
		if (cmd.equals("apps")) {
			// Windows are walked with their nested Kong components; only displayable windows whose
			// Kong has a window are reported.
			for (Window win : Window.getWindows())
				for (Kong kong : kongs(win))
					if (win.isDisplayable() && kong.getKongWindow() != null) {
						KongWindow kw = kong.getKongWindow();
						Rectangle r = kw.getBounds();
						// The line is "APP type path x,y,w,h title|ownerClass|text", with an empty
						// title when the owner is no Frame; tests take the fourth space-separated
						// word as the bounds.
						answer.add("APP " + ((IApplication) kong).getType() + " " + ((IApplication) kong).getFilePath()
								+ " " + r.x + "," + r.y + "," + r.width + "," + r.height + " "
								+ (kw.getDialogOwner() instanceof Frame ? ((Frame) kw.getDialogOwner()).getTitle() : "")
								+ "|" + kw.getDialogOwner().getClass().getSimpleName() + "|" + text(kong));
					}
			answer.add("SIZE " + SessionManager.getManager().getApplicationSize());
		} else if (cmd.equals("type")) {
			find(w[1]).append(w[2]);
		} else if (cmd.equals("close")) {
			// The close goes to the window that owns the application's dialogs, as a user closing
			// it would.
			Window win = ((Kong) app(w[1])).getKongWindow().getDialogOwner();
			// Posted rather than dispatched, so the closing runs after this command has answered.
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(win, WindowEvent.WINDOW_CLOSING));
		} else if (cmd.equals("press")) {
			for (Window win : Window.getWindows())
				for (Kong kong : kongs(win))
					for (Component k : kong.getComponents())
						if (k instanceof AbstractButton && w[1].equals(k.getName()))
							((AbstractButton) k).doClick();
		} else if (cmd.equals("veto")) {
			veto = Boolean.parseBoolean(w[1]);
			// Only applications open now get the listener; windows opened later get none.
			for (int i = 0; i < SessionManager.getManager().getApplicationSize(); i++)
				((Kong) SessionManager.getManager().getApplication(i)).getKongWindow().addKongWindowListener(new Veto());
		} else if (cmd.equals("dialogs")) {
			for (Window win : Window.getWindows())
				if (win instanceof JDialog && win.isVisible()) {
					// A JOptionPane's message is reported when there is one, else the dialog
					// title.
					JOptionPane pane = find((Container) win, JOptionPane.class);
					answer.add("DIALOG " + (pane != null ? pane.getMessage() : ((JDialog) win).getTitle()));
					// "dialogs N" answers with option N, "dialogs" closes the dialog
					if (w.length > 1)
						pane.setValue(Integer.valueOf(w[1]));
					else
						win.dispose();
				}
		}
	}

	/**
	 * Answers kongWindowClosing with the inverse of the shared veto flag; the other callbacks do
	 * nothing.
	 */
	static class Veto implements KongWindowListener {
		public boolean kongWindowClosing(KongWindow window) {
			return !veto;
		}

		public void kongWindowOpened(KongWindow window) {
		}

		public void kongWindowActivated(KongWindow window) {
		}

		public void kongWindowDeactivated(KongWindow window) {
		}

		public void kongWindowClosed(KongWindow window) {
		}
	}

	/**
	 * Collects Kong components depth first and does not look inside a Kong for nested ones.
	 */
	static List<Kong> kongs(Component c) {
		List<Kong> list = new ArrayList<Kong>();
		if (c instanceof Kong)
			list.add((Kong) c);
		else if (c instanceof Container)
			for (Component k : ((Container) c).getComponents())
				list.addAll(kongs(k));
		return list;
	}

	/**
	 * Matches either the document path or "type" followed by the type number, such as "type2"; an
	 * unknown name throws, which handle reports as an ERROR line.
	 */
	static IApplication app(String path) {
		for (int i = 0; i < SessionManager.getManager().getApplicationSize(); i++) {
			IApplication app = SessionManager.getManager().getApplication(i);
			if (path.equals(app.getFilePath()) || path.equals("type" + app.getType()))
				return app;
		}
		throw new IllegalArgumentException(path);
	}

	static JTextArea find(String path) {
		return find((Container) app(path), JTextArea.class);
	}

	static String text(Kong kong) {
		JTextArea area = find(kong, JTextArea.class);
		// Newlines become spaces so the text fits on the one answer line.
		return area != null ? area.getText().replace('\n', ' ').trim() : "";
	}

	/**
	 * Depth-first search that returns the first component of the type, or null when there is none.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	// ---- the test side

	/** The child JVM running the probe, with the program's log in home/probe.log. */
	public static class Child {
		public final Process process;
		/**
		 * Reads the probe's stdout, where the answers arrive.
		 */
		final BufferedReader answers;
		public final File log;

		public Child(File home, List<String> props, String... args) throws Exception {
			List<String> cmd = ChildJvm.command(home, props, LaunchProbe.class.getName(), args);
			log = new File(home, "probe.log");
			// Only stderr goes to the log; stdout stays a pipe for the answers.
			process = new ProcessBuilder(cmd).redirectError(log).start();
			answers = new BufferedReader(new InputStreamReader(process.getInputStream()));
		}

		/** Sends one command and returns its answer lines. */
		public List<String> ask(String command) throws Exception {
			// The command goes as one line. Answers are read until "END", or until the stream
			// ends, when the lines read so far are returned.
			process.getOutputStream().write((command + "\n").getBytes("UTF-8"));
			process.getOutputStream().flush();
			List<String> lines = new ArrayList<String>();
			for (String l; (l = answers.readLine()) != null && !l.equals("END");)
				lines.add(l);
			return lines;
		}

		/** Asks "apps" until an answer line contains every part (up to 30 s); returns the last answer. */
		public List<String> awaitApps(String... parts) throws Exception {
			List<String> apps = null;
			// 60 tries 500 ms apart give the 30 s limit; the last answer is returned even when it
			// does not match, so the caller's assertion shows it.
			for (int i = 0; i < 60; i++) {
				apps = ask("apps");
				if (containsAll(apps, parts))
					return apps;
				Thread.sleep(500);
			}
			return apps;
		}

		static boolean containsAll(List<String> lines, String... parts) {
			// Each part may match anywhere in the joined answer, not only within one line.
			String all = String.join("\n", lines);
			for (String p : parts)
				if (!all.contains(p))
					return false;
			return true;
		}

		public int waitFor(long seconds) throws Exception {
			if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				return -1;
			}
			return process.exitValue();
		}
	}
}
