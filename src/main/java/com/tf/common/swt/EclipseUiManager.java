package com.tf.common.swt;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

/**
 * State of the launcher's SWT panel when it runs inside an Eclipse workbench or in SWT mode. No
 * workbench is present here, so only the shown/hidden state is kept.
 */
public class EclipseUiManager {

	private static final EclipseUiManager instance = new EclipseUiManager();

	private boolean panelVisible;

	public static EclipseUiManager getInstance() {
		return instance;
	}

	public void showPanel() {
		panelVisible = true;
		DebugLog.info(DebugCategory.WEBTOP, "EclipseUiManager.showPanel");
	}

	public void hidePanel() {
		panelVisible = false;
		DebugLog.info(DebugCategory.WEBTOP, "EclipseUiManager.hidePanel");
	}

	public boolean isPanelVisible() {
		return panelVisible;
	}
}
