package com.tf.common.dlg;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * A modal window with a message and a running bar, shown while a task runs on its own thread.
 */
public class ProgressDialog extends JDialog {

	private static final long serialVersionUID = 4695020302516131442L;

	/** The task ended normally. */
	public static final int COMPLETED = 0;

	/** The task threw. */
	public static final int FAILED = 1;

	/**
	 * Stays FAILED unless the task returns normally. Volatile because the worker writes it and the
	 * caller reads it.
	 */
	private volatile int result = FAILED;

	/** Set on the event thread when the task has ended. */
	private boolean done;

	private ProgressDialog(Window owner, String message) {
		super(owner, Dialog.ModalityType.APPLICATION_MODAL);
		// The user cannot close the window; only the end of the task disposes it.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JPanel panel = new JPanel(new BorderLayout(0, 8));
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		panel.add(bar, BorderLayout.CENTER);
		setContentPane(panel);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Runs the task while the window shows, and returns when it has ended.
	 *
	 * @return {@link #COMPLETED} when the task ended normally, else {@link #FAILED}
	 */
	public static int runTask(Component parent, String message, final Runnable task) {
		Window owner = parent == null ? null : SwingUtilities.getWindowAncestor(parent);
		if (parent instanceof Window) {
			owner = (Window) parent;
		}
		final ProgressDialog dialog = new ProgressDialog(owner, message);
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					task.run();
					dialog.result = COMPLETED;
				} catch (Throwable t) {
					DebugLog.error(DebugCategory.WEBTOP, "ProgressDialog.runTask", t);
				} finally {
					// In finally, so the window is closed however the task ends.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							dialog.done = true;
							dialog.dispose();
						}
					});
				}
			}
		}, "ProgressDialog task");
		worker.start();
		// The modal window blocks until the task has disposed it; it is not shown at all when the
		// task has already ended.
		Runnable show = new Runnable() {
			public void run() {
				// This and the dispose step both run on the event thread: either the task has
				// already ended and nothing is shown, or the window shows and the later dispose
				// closes it.
				if (!dialog.done) {
					dialog.setVisible(true);
				}
			}
		};
		try {
			if (SwingUtilities.isEventDispatchThread()) {
				// The modal window keeps handling events while it blocks, so the dispose posted by
				// the worker still runs when this is called on the event thread.
				show.run();
			} else {
				SwingUtilities.invokeAndWait(show);
			}
			// Waiting for the worker makes the result final before it is read.
			worker.join();
		} catch (Exception e) {
			// An interrupt or a failing show is logged, and whatever result the task has set by
			// then is returned.
			DebugLog.error(DebugCategory.WEBTOP, "ProgressDialog.runTask", e);
		}
		return dialog.result;
	}
}
