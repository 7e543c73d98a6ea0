/*
 * Builds a window whose panel and message label share one click listener that disposes the window
 * and then notifies the listener given to setActionListener. setMessage wraps the text in HTML of
 * fixed width, and showSomeAnimation packs the window, places it and moves it upward on the event
 * thread with a Swing timer. Set the message before calling showSomeAnimation, because the window
 * is sized to its content there.
 */
package com.tf.updater.client.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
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

/**
 * A small undecorated window that slides in at the bottom right of the screen with the update
 * message. A click on it closes it and calls the action listener; its close button only closes it.
 */
public class AnimationNotifierWindow extends JWindow {

	/**
	 * The CSS width in pixels of the HTML body, so long messages wrap at 280 pixels instead of
	 * widening the window; it is not the window's own width.
	 */
	private static final int WIDTH = 280;
	/**
	 * Pixels moved on each 15 ms timer tick, which is about 400 pixels per second.
	 */
	private static final int STEP = 6;

	private final JLabel messageLabel = new JLabel();
	private ActionListener actionListener;

	public AnimationNotifierWindow() {
		setAlwaysOnTop(true);
		JPanel panel = new JPanel(new BorderLayout(6, 6));
		panel.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createLineBorder(Color.GRAY), BorderFactory.createEmptyBorder(8, 10, 10, 10)));
		JLabel title = new JLabel(ResourceManager.getMessage("title"));
		title.setFont(title.getFont().deriveFont(Font.BOLD));
		JButton close = new JButton("x");
		close.setToolTipText(ResourceManager.getMessage("close"));
		close.setMargin(new java.awt.Insets(0, 4, 0, 4));
		close.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only disposes the window: the action listener is not called when the window is
				// closed this way.
				dispose();
			}
		});
		JPanel top = new JPanel(new BorderLayout());
		top.setOpaque(false);
		top.add(title, BorderLayout.CENTER);
		top.add(close, BorderLayout.EAST);
		panel.add(top, BorderLayout.NORTH);
		panel.add(messageLabel, BorderLayout.CENTER);
		panel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		MouseAdapter click = new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				fireAction();
			}
		};
		panel.addMouseListener(click);
		// The same listener is on the label as on the panel, so a click on the message text also
		// fires the action.
		messageLabel.addMouseListener(click);
		setContentPane(panel);
	}

	public void setMessage(String message) {
		// The message goes into the HTML as it is, so any markup it carries is rendered.
		messageLabel.setText("<html><body style='width:" + WIDTH + "px'>" + message + "</body></html>");
	}

	public void setActionListener(ActionListener l) {
		actionListener = l;
	}

	/**
	 * Closes the window and runs the action.
	 */
	private void fireAction() {
		// The window is disposed before the listener runs, so it is gone even if the listener
		// throws.
		dispose();
		if (actionListener != null) {
			actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "update"));
		}
	}

	/**
	 * Shows the window below the bottom edge of the screen and slides it up into the bottom right
	 * corner.
	 */
	public void showSomeAnimation() {
		// pack, setVisible and the timer all run on the event thread, so callers may call this
		// method from any thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				pack();
				// The maximum window bounds leave out areas such as a taskbar, so the window ends
				// up just above them.
				Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
				final int x = screen.x + screen.width - getWidth() - 8;
				// 8 pixels of margin: on a 1920×1040 area at 0,0 with a 300×100 window, x = 1612
				// and endY = 932.
				final int endY = screen.y + screen.height - getHeight() - 8;
				// Starts at the bottom edge of the usable area, so the first frame shows the
				// window off screen or below that area.
				setLocation(x, screen.y + screen.height);
				setVisible(true);
				final Timer timer = new Timer(15, null);
				timer.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// The clamp makes the last step land exactly on endY: from 1040 to 932 is
						// 108 pixels, so 18 ticks of 6.
						int y = Math.max(endY, getY() - STEP);
						setLocation(x, y);
						// The equality test depends on the clamp above; without it y could step
						// past endY and the timer would never stop.
						if (y == endY) {
							timer.stop();
						}
					}
				});
				timer.start();
			}
		});
	}
}
