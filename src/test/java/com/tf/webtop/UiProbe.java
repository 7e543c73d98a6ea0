/*
 * A probe main that starts the program in-process and then serves a line-based command protocol on
 * stdin, plus the Child class that drives it from a test. main points System.out at stderr, so the
 * program's prints through it land in the log while answers go to the original stdout as '> '
 * lines ending in '> END'. Commands other than click and exit run on the event thread through
 * handle. click finds its target on the event thread but moves the real mouse outside it. The find
 * overloads walk the showing windows' component trees depth first and return the first match.
 * Child starts the probe with stderr in child.log, and ask writes one command and reads up to '>
 * END'.
 */
package com.tf.webtop;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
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
import javax.swing.JTabbedPane;
import javax.swing.UIManager;

import com.tf.common.manager.EditionManager;
import com.tf.common.security.TFAclManager;
import com.tf.common.swt.EclipseUiManager;

/**
 * Runs main in a child JVM and takes commands on stdin (answer lines start with "> ", the last is
 * "> END"; native code may print other lines), so a test can click the program's windows with the
 * mouse and look at its state.
 */
public class UiProbe {

	/**
	 * Captured before main reroutes System.out, so answers still reach the stdout that Child
	 * reads.
	 */
	static final PrintStream out = System.out;

	public static void main(String[] args) throws Exception {
		System.setOut(System.err);
		// The program's main runs first; commands are read only after it returns.
		ThinkfreeOffice.main(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			// Splits into the command word and the rest, which may hold spaces, e.g. 'acl 3 x'
			// gives 'acl' and '3 x'.
			final String[] w = line.split(" ", 2);
			final List<String> answer = new ArrayList<String>();
			if (w[0].equals("click")) {
				// the mouse is moved outside the event thread, which must stay free to handle it
				final Point[] at = new Point[1];
				// invokeAndWait blocks until the event thread has computed the centre, handed back
				// through the one-element array because a lambda cannot assign a local.
				EventQueue.invokeAndWait(() -> at[0] = centre(w[1]));
				if (at[0] != null) {
					Robot r = new Robot();
					r.mouseMove(at[0].x, at[0].y);
					r.mousePress(InputEvent.BUTTON1_DOWN_MASK);
					r.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
					// Waits until the events the click posted are handled, then 300 ms more,
					// before answering.
					r.waitForIdle();
					r.delay(300);
				}
				// Answers false when no showing window or component matched.
				answer.add("" + (at[0] != null));
			} else if (w[0].equals("exit")) {
				// Called on this reading thread, not the event thread; the answer is the result as
				// text.
				answer.add("" + ThinkfreeOffice.requestExit());
			} else {
				EventQueue.invokeAndWait(() -> handle(w, answer));
			}
			for (String a : answer)
				out.println("> " + a.replace("\n", "\n> "));
			out.println("> END");
			out.flush();
		}
	}

	/**
	 * Runs on the event thread; an unknown command adds nothing, so its answer is only '> END'.
	 */
	static void handle(String[] w, List<String> answer) {
		if (w[0].equals("windows")) {
			for (Window win : Window.getWindows())
				if (win.isShowing())
					answer.add(win instanceof Frame ? ((Frame) win).getTitle() : win.getClass().getSimpleName());
		} else if (w[0].equals("tab")) {
			Component c = find(w[1]);
			// Climbs from the found component until its parent is a tabbed pane, so a named
			// control deep inside a tab selects the tab holding it; answers false when no ancestor
			// is one.
			while (c != null && !(c.getParent() instanceof JTabbedPane))
				c = c.getParent();
			if (c != null)
				((JTabbedPane) c.getParent()).setSelectedComponent(c);
			answer.add("" + (c != null));
		} else if (w[0].equals("dialogs")) {
			for (Window win : Window.getWindows())
				if (win instanceof JDialog && win.isShowing()) {
					// Only dialogs holding an option pane are reported, with the pane's message,
					// and each reported one is disposed, so a later dialogs command sees only new
					// ones.
					JOptionPane pane = find((Container) win, JOptionPane.class);
					if (pane != null) {
						answer.add("DIALOG " + pane.getMessage());
						win.dispose();
					}
				}
		} else if (w[0].equals("attr")) {
			Object o = EditionManager.getInstance().getAttribute(w[1]);
			// Answers the attribute's class name, or the word null when it is unset.
			answer.add(o == null ? "null" : o.getClass().getName());
		} else if (w[0].equals("acl")) {
			String[] a = w[1].split(" ", 2);
			// The rest is split into an integer and a string, passed with the fixed user
			// 'DefaultUser'.
			answer.add("" + TFAclManager.getLevel("DefaultUser", Integer.parseInt(a[0]), a[1]));
		} else if (w[0].equals("laf")) {
			answer.add(UIManager.getLookAndFeel().getClass().getName());
		} else if (w[0].equals("text")) {
			for (Window win : Window.getWindows())
				if (win.isShowing() && win instanceof Frame && ((Frame) win).getTitle().contains(w[1]))
					answer.add(find(win, javax.swing.JTextArea.class).getText());
		} else if (w[0].equals("panel")) {
			answer.add("" + EclipseUiManager.getInstance().isPanelVisible());
		}
	}

	/** The screen centre of a showing window of that class name, or of a component of that name or button text. */
	static Point centre(String what) {
		Component c = null;
		// Takes the first showing window, in Window.getWindows order, whose simple class name
		// matches or that holds a matching component; once c is set, later windows are skipped.
		for (Window win : Window.getWindows())
			if (win.isShowing() && c == null)
				c = win.getClass().getSimpleName().equals(what) ? win : find(win, what);
		if (c == null)
			return null;
		Point p = c.getLocationOnScreen();
		// The component's centre on screen: e.g. a 200 by 100 component at (10, 20) gives (110,
		// 70).
		return new Point(p.x + c.getWidth() / 2, p.y + c.getHeight() / 2);
	}

	static Component find(String what) {
		for (Window win : Window.getWindows()) {
			// Hidden windows are skipped; the first showing window with a match wins.
			Component c = win.isShowing() ? find(win, what) : null;
			if (c != null)
				return c;
		}
		return null;
	}

	static Component find(Container parent, String what) {
		for (Component c : parent.getComponents()) {
			// A component matches by exact name or, only if it is a button, by text containing the
			// string, since && binds tighter than ||.
			if (what.equals(c.getName()) || c instanceof AbstractButton && ((AbstractButton) c).getText() != null
					&& ((AbstractButton) c).getText().contains(what))
				return c;
			// Depth first: a match deep in an earlier child wins over a later sibling.
			if (c instanceof Container) {
				Component k = find((Container) c, what);
				if (k != null)
					return k;
			}
		}
		return null;
	}

	/**
	 * Like the name search but by type: the first instance in depth-first order, or null.
	 */
	static <T> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				return type.cast(k);
			T t = k instanceof Container ? find((Container) k, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	// ---- the test side

	/** The child JVM running the probe, with the program's log in home/child.log. */
	static class Child {
		final Process process;
		final BufferedReader answers;
		final File log;

		Child(File home, List<String> props, String... args) throws Exception {
			List<String> cmd = ChildJvm.command(home, props, UiProbe.class.getName(), args);
			log = new File(home, "child.log");
			// The child's stderr, where the program's System.out prints also go, is written to
			// child.log; stdout stays piped and is read as answers.
			process = new ProcessBuilder(cmd).redirectError(log).start();
			answers = new BufferedReader(new InputStreamReader(process.getInputStream()));
		}

		/** Sends one command and returns its answer (lines joined by newlines). */
		String ask(String command) throws Exception {
			// The newline ends the line main's readLine waits for; the flush makes the probe see
			// it now.
			process.getOutputStream().write((command + "\n").getBytes("UTF-8"));
			process.getOutputStream().flush();
			StringBuilder sb = new StringBuilder();
			// Reads up to '> END', keeping only '> ' lines with the prefix cut; if the child's
			// stdout closes first, it returns what was read so far.
			for (String l; (l = answers.readLine()) != null && !l.equals("> END");)
				if (l.startsWith("> "))
					sb.append(sb.length() > 0 ? "\n" : "").append(l.substring(2));
			return sb.toString();
		}

		/** Asks until the answer contains the part (up to 30 s); returns the last answer. */
		String await(String command, String part) throws Exception {
			String a = null;
			// 60 tries 500 ms apart give the 30 s; each try is a full ask round trip, so the wait
			// can run longer.
			for (int i = 0; i < 60; i++) {
				a = ask(command);
				if (a.contains(part))
					return a;
				Thread.sleep(500);
			}
			return a;
		}

		String log() throws Exception {
			return new String(java.nio.file.Files.readAllBytes(log.toPath()), "UTF-8");
		}

		int waitFor(long seconds) throws Exception {
			// On time-out the child is killed and -1 is returned in place of an exit code.
			if (!process.waitFor(seconds, TimeUnit.SECONDS)) {
				process.destroyForcibly();
				return -1;
			}
			return process.exitValue();
		}
	}
}
