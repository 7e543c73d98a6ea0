package com.tf.common.swt;

import org.eclipse.swt.widgets.Display;

/**
 * The SWT display under the name the tray uses; the same Display as {@link SwtManager}'s.
 */
public final class SwtDisplayManager {

	private static final SwtDisplayManager instance = new SwtDisplayManager();

	private SwtDisplayManager() {
	}

	public static SwtDisplayManager getInstance() {
		return instance;
	}

	public Display getDisplay() {
		return SwtManager.getInstance().getDisplay();
	}
}
