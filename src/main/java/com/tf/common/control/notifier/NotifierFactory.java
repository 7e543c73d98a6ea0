package com.tf.common.control.notifier;

import java.lang.reflect.Method;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * Makes notifiers by key: "swt", "jdic" or "frame" give the tray of that kind (the running tray
 * when it is of that kind), any other key is the name of a Notifier class with a no-argument
 * constructor.
 */
public final class NotifierFactory {

	/**
	 * One shared instance, answered by getDefault.
	 */
	private static final Notifier DEFAULT = new DefaultNotifier();

	private NotifierFactory() {
	}

	/** The notifier of that key, or null (logged) when it cannot be made. */
	public static Notifier create(String key) {
		String name = key;
		// key must not be null: this is outside the try, so a null key throws instead of logging.
		if (key.equalsIgnoreCase("swt")) {
			name = "com.tf.webtop.toolbar.SwtTray";
		} else if (key.equalsIgnoreCase("jdic")) {
			name = "com.tf.webtop.toolbar.JdicTray";
		} else if (key.equalsIgnoreCase("frame")) {
			name = "com.tf.webtop.toolbar.FrameTray";
		}
		try {
			Class<?> cls = Class.forName(name);
			// Only for the tray aliases: the running tray is reused when it is of the requested
			// class, so no second tray is made.
			if (!name.equals(key)) {
				// Reached by reflection, so this class needs the toolbar classes only at run time.
				Method current = Class.forName("com.tf.webtop.toolbar.TrayBase").getMethod("getInstance");
				Object tray = current.invoke(null);
				if (cls.isInstance(tray)) {
					return (Notifier) tray;
				}
			}
			return (Notifier) cls.getDeclaredConstructor().newInstance();
		} catch (Exception e) {
			DebugLog.warn(DebugCategory.WEBTOP, "NotifierFactory.create : " + key, e);
			return null;
		}
	}

	public static Notifier getDefault() {
		return DEFAULT;
	}
}
