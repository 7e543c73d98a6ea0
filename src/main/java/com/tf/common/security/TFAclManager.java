package com.tf.common.security;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Access levels of menu items per user and application. An ACL string lists entries
 * {@code menu/path:level} separated by commas, e.g. {@code insert/picture/from flickr:2}. Entries
 * added without an application (app 0) hold for every application; an application's own entries
 * (1 Calc, 2 Write, 3 Show) win over them.
 */
public class TFAclManager {

	/**
	 * Keyed "user|app|path" with the path lower-cased; guarded by the class lock.
	 */
	private static final Map<String, Integer> levels = new HashMap<String, Integer>();

	public static void addAcl(String user, String acl) {
		addAcl(user, 0, acl);
	}

	public static synchronized void addAcl(String user, int app, String acl) {
		for (String entry : acl.split(",")) {
			// The last colon splits, so the path may contain colons. Example: "insert/picture/from
			// flickr:2" gives the path "insert/picture/from flickr" and level 2.
			int colon = entry.lastIndexOf(':');
			if (colon <= 0) {
				DebugLog.warn(DebugCategory.WEBTOP, "TFAclManager.addAcl : bad entry '" + entry + "'");
				continue;
			}
			try {
				int level = Integer.parseInt(entry.substring(colon + 1).trim());
				// A path set again for the same user and application keeps the later level.
				levels.put(key(user, app, entry.substring(0, colon).trim()), Integer.valueOf(level));
			} catch (NumberFormatException e) {
				DebugLog.warn(DebugCategory.WEBTOP, "TFAclManager.addAcl : bad level in '" + entry + "'");
			}
		}
		DebugLog.info(DebugCategory.WEBTOP, "TFAclManager.addAcl : " + user + " app " + app + " - " + acl);
	}

	/**
	 * The level of a menu path for that user in that application, or -1 when no entry names it.
	 */
	public static synchronized int getLevel(String user, int app, String path) {
		// The application's own entry first, then the app 0 entry; user names match
		// case-sensitively.
		Integer level = levels.get(key(user, app, path));
		if (level == null) {
			level = levels.get(key(user, 0, path));
		}
		return level == null ? -1 : level.intValue();
	}

	private static String key(String user, int app, String path) {
		// Lower-cased with a fixed locale so matching does not depend on the default locale.
		return user + "|" + app + "|" + path.toLowerCase(java.util.Locale.US);
	}
}
