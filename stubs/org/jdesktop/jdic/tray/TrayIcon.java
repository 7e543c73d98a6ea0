/*
 * Stand-in for the JDIC tray library's org.jdesktop.jdic.tray.TrayIcon (not served by any
 * registry): the called members only, done through java.awt.TrayIcon. Each press on the icon
 * fires an ActionEvent "PressAction" whose source (this) tells where the press was.
 */
package org.jdesktop.jdic.tray;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import org.jdesktop.jdic.tray.internal.TrayIconService;

public class TrayIcon implements TrayIconService {

	public static final int INFO_MESSAGE_TYPE = 1;

	private final java.awt.TrayIcon awtIcon;
	private final List<ActionListener> listeners = new CopyOnWriteArrayList<ActionListener>();
	private volatile Point pressPoint;

	/** The popup is shown by the caller on a press; it is kept only as JDIC keeps it. */
	public TrayIcon(Icon icon, String caption, JPopupMenu popup) {
		// The popup argument is never used here, unlike the JDIC TrayIcon, which shows that menu
		// itself when the icon is right-clicked.
		awtIcon = new java.awt.TrayIcon(toImage(icon), caption);
		awtIcon.setImageAutoSize(true);
		awtIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				pressPoint = e.getLocationOnScreen();
				ActionEvent event = new ActionEvent(TrayIcon.this, ActionEvent.ACTION_PERFORMED, "PressAction", e.getWhen(), 0);
				for (ActionListener l : listeners) {
					l.actionPerformed(event);
				}
			}
		});
	}

	public void addActionListener(ActionListener l) {
		listeners.add(l);
	}

	public void setIcon(Icon icon) {
		awtIcon.setImage(toImage(icon));
	}

	public void displayMessage(String caption, String text, int type) {
		awtIcon.displayMessage(caption, text, type == INFO_MESSAGE_TYPE ? java.awt.TrayIcon.MessageType.INFO : java.awt.TrayIcon.MessageType.NONE);
	}

	public Point getLocationOnScreen() {
		return pressPoint == null ? null : new Point(pressPoint);
	}

	java.awt.TrayIcon getAwtIcon() {
		return awtIcon;
	}

	private static Image toImage(Icon icon) {
		if (icon instanceof ImageIcon) {
			return ((ImageIcon) icon).getImage();
		}
		int w = icon == null ? 16 : Math.max(1, icon.getIconWidth());
		int h = icon == null ? 16 : Math.max(1, icon.getIconHeight());
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		if (icon != null) {
			icon.paintIcon(null, image.getGraphics(), 0, 0);
		}
		return image;
	}
}
