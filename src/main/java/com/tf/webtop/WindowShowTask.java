/*
 * Shows an application window with its saved placement. It applies stored bounds unless the
 * platform handles them, maximizes the window if that was recorded, then either enters full mode
 * or makes the window visible and brings it to the front.
 */
package com.tf.webtop;

import com.tf.common.api.IApplication;
import com.tf.common.kong.Kong;
import com.tf.common.util.PlatformChecks;

import javax.swing.JFrame;

class WindowShowTask implements Runnable {
	final WebtopWindowShower windowShower;

	IApplication application;

	WindowShowTask(final WebtopWindowShower windowShower, IApplication application) {
		this.windowShower = windowShower;
		this.application = application;
	}

	public void run() {
		Kong kong = (Kong)application;
		
		if(!PlatformChecks.isBoundsHandledByPlatform()) {
			WebtopWindowShower.applyBoundsOf(windowShower, application);
		}
		if(WindowBoundsManager.getInstance().isMaximized(application.getType())) {
			kong.getKongWindow().setExtendedState(JFrame.MAXIMIZED_BOTH);
		}

		boolean instantFullMode = false;
		// An explicit full-mode setting overrides the stored full-mode state. Boolean.valueOf
		// treats anything other than "true", ignoring case, as false.
		String instantFullModeValue = WindowBoundsManager.getInstance().getFullModeSetting(application.getType());
		if (instantFullModeValue == null) {
			instantFullMode = WindowBoundsManager.getInstance().isFullMode(application.getType());
		} else {
			instantFullMode = Boolean.valueOf(instantFullModeValue).booleanValue();
		}

		// In full mode, this task does not call setVisible or toFront itself.
		if (instantFullMode){
			kong.setFullMode(instantFullMode);
		}else{
			kong.getKongWindow().setVisible(true);	
			kong.getKongWindow().toFront();
		}	
	}
}
