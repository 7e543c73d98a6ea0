package com.tf.common.oem;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

/**
 * Named points where an OEM build may hook in its own code ("webtop.afterInit" after the tray is
 * up). A plain registry: hooks registered under a name run, in order, when that name fires.
 */
public class OemHooks {

	/**
	 * Guarded by the class lock.
	 */
	private static final Map<String, List<Consumer<Object>>> hooks = new HashMap<String, List<Consumer<Object>>>();

	public static synchronized void register(String name, Consumer<Object> hook) {
		List<Consumer<Object>> list = hooks.get(name);
		if (list == null) {
			list = new ArrayList<Consumer<Object>>();
			hooks.put(name, list);
		}
		list.add(hook);
	}

	public static void fire(String name, Object arg) {
		List<Consumer<Object>> list;
		synchronized (OemHooks.class) {
			// Copied under the lock, so hooks run without it and may register more; those run from
			// the next fire.
			list = hooks.containsKey(name) ? new ArrayList<Consumer<Object>>(hooks.get(name)) : new ArrayList<Consumer<Object>>();
		}
		DebugLog.info(DebugCategory.WEBTOP, "OemHooks.fire : " + name + " (" + list.size() + " hooks)");
		for (Consumer<Object> hook : list) {
			// Every hook gets the same argument; a hook that throws stops the rest and the
			// exception reaches the caller.
			hook.accept(arg);
		}
	}
}
