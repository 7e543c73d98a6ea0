package com.tf.webtop.license;

import com.tf.webtop.ChildJvm;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import com.tf.registration.wizard.Wizard;
import com.tf.webtop.license.timebomb.TimeBombMessageDialog;
import com.tf.webtop.ThinkfreeOffice;

/**
 * Plays a user in a child JVM: runs the program's main while it answers, one after the other, the
 * windows named by the steps of -Dlicence.driver (option, hide, download, quit, accept, decline, close), printing
 * what they say as "DRIVER ..." lines.
 */
public class LicenceDriver {

	public static void main(String[] args) throws Exception {
		// -Dlicence.driver must be set; steps are comma-separated.
		final String[] steps = System.getProperty("licence.driver").split(",");
		Thread t = new Thread() {
			public void run() {
				for (String s : steps)
					step(s);
			}
		};
		// Daemon, so unfinished steps never keep the JVM alive after the program ends.
		t.setDaemon(true);
		t.start();
		// The program runs on the main thread while the steps run alongside.
		ThinkfreeOffice.main(args);
	}

	/** Waits up to 30 s for the window of the step, prints what it says, acts on it on the event thread. */
	static void step(final String step) {
		// Up to 300 × 100 ms = 30 s per step.
		for (int i = 0; i < 300; i++) {
			for (final Window w : Window.getWindows()) {
				final Component c = w.isShowing() ? target(step, w) : null;
				if (c != null) {
					try {
						// The text is printed before acting; the act is queued with invokeLater so
						// a modal dialog it opens cannot block this thread.
						SwingUtilities.invokeAndWait(() -> System.out.println("DRIVER " + text(step, c)));
						SwingUtilities.invokeLater(() -> act(step, w, c));
					} catch (Exception e) {
						System.out.println("DRIVER " + e);
					}
					// A second for the window to go before the next step looks, or it could match
					// again.
					sleep(1000);
					return;
				}
			}
			sleep(100);
		}
		System.out.println("DRIVER no window for " + step);
	}

	private static Component target(String step, Window w) {
		if (step.equals("option"))
			return find(w, JOptionPane.class, null);
		if (step.equals("hide"))
			return find(w, AbstractButton.class, "IDC_TBOMB_CHECKBOX");
		if (step.equals("quit"))
			return w instanceof CdKeyDialog ? w : null;
		if (step.equals("close"))
			return w instanceof java.awt.Frame ? w : null;
		if (step.equals("download"))
			return w instanceof TimeBombMessageDialog ? w : null;
		// Every other step, accept and decline among them, targets the Wizard.
		return w instanceof Wizard ? w : null;
	}

	private static String text(String step, Component c) {
		if (c instanceof JOptionPane)
			return String.valueOf(((JOptionPane) c).getMessage());
		if (c instanceof CdKeyDialog)
			return ((JLabel) find((Container) c, JLabel.class, "label_message1")).getText();
		if (c instanceof TimeBombMessageDialog)
			return find((Container) c, JTextArea.class, null).getText();
		return step;
	}

	private static void act(String step, Window w, Component c) {
		if (step.equals("option") || step.equals("hide")) {
			((AbstractButton) (step.equals("hide") ? c : find((Container) c, AbstractButton.class, null))).doClick();
			if (step.equals("hide"))
				find(w, AbstractButton.class, "IDC_TBOMB_OK_BUTTON").doClick();
		} else if (step.equals("download")) {
			find(w, AbstractButton.class, null).doClick();
		} else if (step.equals("quit")) {
			find(w, AbstractButton.class, "btn_quit").doClick();
		} else if (step.equals("accept")) {
			find(w, JRadioButton.class, null).doClick();
			for (AbstractButton b : all(w, AbstractButton.class))
				if ("Activate".equals(b.getText()))
					b.doClick();
		} else {
			// Decline and close send WINDOW_CLOSING, as closing from the title bar would.
			w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
		}
	}

	/** The first component of the type (with the name, when given) inside c. */
	static <T extends Component> T find(Container c, Class<T> type, String name) {
		for (T t : all(c, type))
			if (name == null || name.equals(t.getName()))
				return t;
		return null;
	}

	/**
	 * Depth-first in component order, nested matches included.
	 */
	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component k : c.getComponents()) {
			if (type.isInstance(k))
				found.add(type.cast(k));
			if (k instanceof Container)
				found.addAll(all((Container) k, type));
		}
		return found;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Runs the driver with the steps in a child JVM (tfo.home = home), returns its exit code (-1 on time-out). */
	static int run(File home, String steps, List<String> props, String... args) throws Exception {
		List<String> all = new ArrayList<String>(props);
		all.add(0, "licence.driver=" + steps);
		// A command server of its own, apart from any other instance on this machine.
		try (java.net.DatagramSocket free = new java.net.DatagramSocket(0)) {
			all.add("tfo.commandserver.port=" + free.getLocalPort());
		}
		all.add("tfo.commandserver.limit=1");
		List<String> cmd = ChildJvm.command(home, all, LicenceDriver.class.getName(), args);
		// Stdout and stderr both go to child.log, which output reads.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(home, "child.log")).start();
		// 90 s at most; a hung child is killed and waited on before -1 is returned.
		if (!p.waitFor(90, TimeUnit.SECONDS)) {
			p.destroyForcibly().waitFor();
			return -1;
		}
		return p.exitValue();
	}

	static String output(File home) throws IOException {
		return new String(Files.readAllBytes(new File(home, "child.log").toPath()), StandardCharsets.UTF_8);
	}
}
