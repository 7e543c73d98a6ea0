package com.tf.smartsave;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;

/**
 * The small notice at the lower right of the screen telling of SmartSave uploads; a click on the
 * message opens the SmartSave dialog. It goes by itself after a few seconds.
 */
public class SaveNotifier {

	private static final int SHOW_MILLIS = 8000;

	private volatile boolean active;
	private JWindow window;
	private Timer timer;

	public boolean isActive() {
		return active;
	}

	public void showMessage(boolean ok, String msg) {
		showMessage(ok, msg, null, null);
	}

	/**
	 * @param ok true for a good news (information icon), false for a failure (warning icon)
	 * @param cancelLabel the label of the button closing the notice, or null for none
	 * @param fileName the file the notice is about (its tool tip), or null
	 */
	public void showMessage(final boolean ok, final String msg, final String cancelLabel, final String fileName) {
		// The flag is set at once, before the window is built on the event thread, so isActive is
		// true from the call.
		active = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				show(ok, msg, cancelLabel, fileName);
			}
		});
	}

	private void show(boolean ok, String msg, String cancelLabel, String fileName) {
		// Any earlier notice is removed first, so only one shows at a time.
		hide();
		window = new JWindow();
		JPanel panel = new JPanel(new BorderLayout(8, 8));
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow")),
				BorderFactory.createEmptyBorder(8, 8, 8, 8)));
		// The message is put into HTML, and the fixed width makes long text wrap.
		JLabel label = new JLabel("<html><body style='width:220px'>" + msg + "</body></html>",
				UIManager.getIcon(ok ? "OptionPane.informationIcon" : "OptionPane.warningIcon"), JLabel.LEFT);
		label.setToolTipText(fileName);
		label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		label.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The notice goes before the dialog opens.
				hide();
				SmartSaveManager.getInstance().show();
			}
		});
		panel.add(label, BorderLayout.CENTER);
		if (cancelLabel != null) {
			JButton button = new JButton(cancelLabel);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					hide();
				}
			});
			JPanel south = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
			south.add(button);
			panel.add(south, BorderLayout.SOUTH);
		}
		window.getContentPane().add(panel);
		window.pack();
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		// The notice sits 8 pixels in from the lower right corner of the usable screen area.
		window.setLocation(screen.x + screen.width - window.getWidth() - 8, screen.y + screen.height - window.getHeight() - 8);
		window.setAlwaysOnTop(true);
		window.setVisible(true);
		active = true;
		// This is a one-shot timer that closes the notice after SHOW_MILLIS (8 seconds).
		timer = new Timer(SHOW_MILLIS, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				hide();
			}
		});
		timer.setRepeats(false);
		timer.start();
	}

	/**
	 * This may run more than once; stopping the timer keeps it from closing a later notice.
	 */
	private void hide() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
		if (window != null) {
			window.dispose();
			window = null;
		}
		active = false;
	}
}
