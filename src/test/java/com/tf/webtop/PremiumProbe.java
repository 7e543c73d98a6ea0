/*
 * Serves as the child JVM's main class: it starts the office program, then reads one command per
 * line from stdin and writes its answer lines to the real stdout, closing each answer with END.
 * Commands that touch Swing run on the event thread through onEdt, and those that wait for a
 * window to appear retry for up to 20 seconds. The last dialog that was built is kept in a static
 * field, so dialog or dirdialog must come before show, filters, pick and result. Child is the
 * parent's side of the same protocol, writing commands and reading answers up to END.
 */
package com.tf.webtop;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JWindow;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileSystemView;
import javax.swing.table.TableModel;

import com.tf.common.api.IApplication;
import com.tf.common.control.impl.FileDialogFactory;
import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.control.impl.IFileDialog;
import com.tf.common.control.impl.TabbedSwingFileDialog;
import com.tf.common.kong.Kong;
import com.tf.common.net.login.LoginSession;
import com.tf.io.XFUtil;
import com.tf.io.XFile;
import com.tf.smartsave.SmartSaveDialog;
import com.tf.smartsave.SmartSaveUtil;

/**
 * Runs main in a child JVM (premium edition) and takes commands on stdin, each answered by lines
 * ending with "END": sign in and out, build, show and drive the file dialogs, save through the
 * file layer, look at the SmartSave cache, queue and notices and at the open documents.
 */
public class PremiumProbe {

	/**
	 * Holds the real stdout before main redirects it, so this stream carries only protocol lines.
	 */
	static final PrintStream out = System.out;
	/**
	 * The dialog built by the latest dialog or dirdialog command; read by show, filters and
	 * result.
	 */
	static Object dialog;

	public static void main(String[] args) throws Exception {
		// Everything the program itself prints goes to stderr, which Child sends to child.log, so
		// it cannot mix into the answers.
		System.setOut(System.err);
		ThinkfreeOffice.main(args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			List<String> answer = new ArrayList<String>();
			try {
				// At most three parts, so for save the whole rest of the line after the URL is the
				// text.
				handle(line.split(" ", 3), answer);
			} catch (Exception e) {
				// A failing command still gets an answer and its END, so the parent never waits
				// forever.
				answer.add("ERROR " + e);
			}
			for (String a : answer)
				out.println(a);
			out.println("END");
			out.flush();
		}
		// stdin reaches its end when Child.end closes it; exiting here is needed because AWT
		// threads would otherwise keep the JVM alive.
		System.exit(0);
	}

	static LoginSession session() {
		return WebtopManager.getInstance().getFileManager().getLoginHandler().getSession(null);
	}

	static void handle(final String[] w, final List<String> answer) throws Exception {
		String cmd = w[0];
		if (cmd.equals("login"))
			answer.add("" + session().login(w[1], w[2]));
		else if (cmd.equals("logout"))
			session().logout();
		else if (cmd.equals("dialog"))
			onEdt(() -> {
				IFileDialog d = FileDialogFactory.createFileDialog(null, "T", w[1].equals("save") ? FileDialog.SAVE : FileDialog.LOAD, 0);
				dialog = d;
				answer.add(d.getClass().getSimpleName());
				// Assumes the tabbed dialog; any other class ends in a ClassCastException, which
				// comes back as an ERROR line.
				JTabbedPane tabs = ((TabbedSwingFileDialog) d).getTabs();
				for (int i = 0; i < tabs.getTabCount(); i++) {
					JFileChooser c = (JFileChooser) tabs.getComponentAt(i);
					FileSystemView v = c.getFileSystemView();
					File root = v.getDefaultDirectory();
					List<String> names = new ArrayList<String>();
					for (File f : v.getFiles(root, true))
						names.add(f.getName());
					// Example line: TAB Local|<root class>|<display name>|[a, b], with the names
					// listed from that tab's default directory.
					answer.add("TAB " + tabs.getTitleAt(i) + "|" + root.getClass().getSimpleName() + "|" + v.getSystemDisplayName(root) + "|" + names);
				}
				return null;
			});
		else if (cmd.equals("dirdialog"))
			onEdt(() -> {
				IDirectoryDialog d = FileDialogFactory.createDirectoryDialog(null, null, true, 11);
				d.setDirectory(w[1]);
				dialog = d;
				answer.add(d.getClass().getSimpleName());
				return null;
			});
		else if (cmd.equals("filters"))
			onEdt(() -> {
				IFileDialog d = (IFileDialog) dialog;
				// The third entry has no extensions, and index 1 makes Text the chosen filter.
				d.setFileFilters(new String[][] { { "Web page", "*.htm" }, { "Text", "*.txt;*.text" }, { "None", null } }, 1);
				JTabbedPane tabs = ((TabbedSwingFileDialog) d).getTabs();
				for (int i = 0; i < tabs.getTabCount(); i++) {
					JFileChooser c = (JFileChooser) tabs.getComponentAt(i);
					List<String> names = new ArrayList<String>();
					for (FileFilter f : c.getChoosableFileFilters())
						if (f != c.getAcceptAllFileFilter())
							names.add(f.getDescription());
					answer.add("FILTERS " + names + " " + c.getFileFilter().getDescription());
				}
				return null;
			});
		else if (cmd.equals("show"))
			EventQueue.invokeLater(() -> {
				if (dialog instanceof IDirectoryDialog)
					((IDirectoryDialog) dialog).setVisible(true);
				else
					((IFileDialog) dialog).setVisible(true);
			});
		else if (cmd.equals("pick") || cmd.equals("tab") || cmd.equals("cancel"))
			// pick <tab> <name>: choose the file in that tab and press its Open/Save button
			answer.add("" + onEdt(() -> {
				for (Window win : Window.getWindows()) {
					JFileChooser c = win.isShowing() ? find(win, JFileChooser.class) : null;
					if (c == null)
						continue;
					JTabbedPane tabs = find(win, JTabbedPane.class);
					// cancel has no tab argument and never switches tabs; tab only switches and
					// then answers true.
					if (tabs != null && !cmd.equals("cancel"))
						tabs.setSelectedIndex(Integer.parseInt(w[1]));
					// A dialog without tabs, such as the directory dialog, uses the chooser that
					// was found.
					c = tabs != null ? (JFileChooser) tabs.getSelectedComponent() : c;
					if (cmd.equals("cancel"))
						c.cancelSelection();
					else if (cmd.equals("pick")) {
						if (w.length > 2)
							c.setSelectedFile(c.getFileSystemView().getChild(c.getCurrentDirectory(), w[2]));
						c.approveSelection();
					}
					return true;
				}
				return false;
			}, 20));
		else if (cmd.equals("result"))
			answer.add(dialog instanceof IDirectoryDialog ? "[" + ((IDirectoryDialog) dialog).getDirectory() + "]"
					: ((IFileDialog) dialog).getResult() + " " + ((IFileDialog) dialog).getDirectory() + ((IFileDialog) dialog).getFile());
		else if (cmd.equals("asked"))
			// the message of the question on screen, which is then closed unanswered
			answer.add("" + onEdt(() -> {
				for (Window win : Window.getWindows()) {
					JOptionPane pane = win.isShowing() ? find(win, JOptionPane.class) : null;
					if (pane != null) {
						// Disposing the window closes the question without any answer being given.
						win.dispose();
						return pane.getMessage();
					}
				}
				return null;
			}, 20));
		else if (cmd.equals("notice"))
			// the text of the SmartSave notice on screen; one with a button is closed by it
			answer.add("" + onEdt(() -> {
				for (Window win : Window.getWindows())
					if (win instanceof JWindow && win.isShowing() && find(win, JLabel.class) != null) {
						// Tags are removed, so HTML labels compare as plain text.
						String text = find(win, JLabel.class).getText().replaceAll("<[^>]*>", "");
						if (find(win, JButton.class) != null)
							find(win, JButton.class).doClick();
						return text;
					}
				return null;
			}, 20));
		else if (cmd.equals("save"))
			try (OutputStream o = XFUtil.getOutputStream(new XFile(w[1]))) {
				o.write(w[2].getBytes(StandardCharsets.UTF_8));
			}
		else if (cmd.equals("cache"))
			answer.add("" + SmartSaveUtil.listCacheFiles(new File(SmartSaveUtil.getStorageRoot()), new LinkedList(), ""));
		else if (cmd.equals("queue"))
			onEdt(() -> {
				TableModel m = SmartSaveDialog.getDialog().getTable().getModel();
				for (int i = 0; i < m.getRowCount(); i++)
					answer.add("ROW " + m.getValueAt(i, 0) + "|" + m.getValueAt(i, 1) + "|" + m.getValueAt(i, 3));
				return null;
			});
		else if (cmd.equals("rel"))
			answer.add(SmartSaveUtil.toRelativePath(w[1]));
		else if (cmd.equals("filemanager"))
			WebtopManager.getInstance().setFileManagerVisible(true);
		else if (cmd.equals("apps"))
			onEdt(() -> {
				for (Window win : Window.getWindows())
					for (Kong kong : LaunchProbe.kongs(win))
						if (win.isDisplayable())
							answer.add("APP " + ((IApplication) kong).getFilePath() + "|" + LaunchProbe.text(kong));
				return null;
			});
	}

	/**
	 * Runs the task on the event thread and hands back its result; an exception from the task is
	 * carried out through the array and thrown again on the calling thread.
	 */
	static Object onEdt(Callable<Object> task) throws Exception {
		Object[] r = new Object[1];
		Exception[] e = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				r[0] = task.call();
			} catch (Exception x) {
				e[0] = x;
			}
		});
		if (e[0] != null)
			throw e[0];
		return r[0];
	}

	/** Runs the task on the event thread until it answers neither null nor false (up to s seconds). */
	static Object onEdt(Callable<Object> task, int s) throws Exception {
		Object r = null;
		// With s = 20 this is up to 80 calls 250 ms apart; the last answer is returned even if it
		// is still null or false.
		for (int i = 0; i < s * 4 && (r == null || Boolean.FALSE.equals(r)); i++) {
			if (i > 0)
				Thread.sleep(250);
			r = onEdt(task);
		}
		return r;
	}

	/**
	 * Searches depth first, starting with the component itself, and returns the first match or
	 * null.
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

	/** The child JVM; the program's log is home/child.log. */
	static class Child {
		final Process process;
		final BufferedReader answers;

		Child(File home, String... props) throws Exception {
			// The three edition switches come first in the list, followed by the caller's
			// properties.
			List<String> all = new ArrayList<String>(Arrays.asList("tfo.edition.premium=true", "tfo.edition.offline=true",
					"tfo.edition.smartsave=true"));
			all.addAll(Arrays.asList(props));
			List<String> cmd = ChildJvm.command(home, all, PremiumProbe.class.getName(), "OFFLINE", "Office", "Run");
			// stderr goes to child.log and stdout is the answer channel read below.
			process = new ProcessBuilder(cmd).redirectError(new File(home, "child.log")).start();
			answers = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		}

		/**
		 * Reads lines until END; if the child has died, it returns whatever arrived before the end
		 * of the stream.
		 */
		List<String> ask(String command) throws Exception {
			process.getOutputStream().write((command + "\n").getBytes(StandardCharsets.UTF_8));
			process.getOutputStream().flush();
			List<String> lines = new ArrayList<String>();
			for (String l; (l = answers.readLine()) != null && !l.equals("END");)
				lines.add(l);
			return lines;
		}

		String one(String command) throws Exception {
			List<String> a = ask(command);
			// null when the command produced no lines.
			return a.isEmpty() ? null : a.get(0);
		}

		/** Asks until an answer contains the text (up to 20 s); returns the last answer. */
		String await(String command, String text) throws Exception {
			// Polls up to 40 more times, 500 ms apart, joining each answer's lines with newlines
			// before the check.
			String a = String.join("\n", ask(command));
			for (int i = 0; i < 40 && !a.contains(text); i++) {
				Thread.sleep(500);
				a = String.join("\n", ask(command));
			}
			return a;
		}

		void end() throws Exception {
			// Closing stdin ends main's read loop, which then exits; after 20 seconds the process
			// is killed.
			process.getOutputStream().close();
			if (!process.waitFor(20, TimeUnit.SECONDS))
				process.destroyForcibly().waitFor();
		}
	}
}
