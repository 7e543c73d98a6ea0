package com.tf.webtop;

import com.tf.common.swt.EclipseUiManager;
import com.tf.webtop.premium.PremiumFactory;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;
import com.tf.webtop.toolbar.TrayBase;

/**
 * Webtop의 Application 들의 Run-time 시 필요한 Manager 클래스들을 모아놓는다.
 */
public class WebtopManager {
	
	/**
	 * Singleton pattern.
	 */
	private static WebtopManager instance;
	
	/**
	 * File Manager
	 * Created by initFileManager() method.
	 */
	private PremiumFileManager fileManager;
	
	/**
	 * Returns instance of the manager.
	 * 
	 * @return instance of the manager.
	 */
	public static WebtopManager getInstance() {
		if (instance == null) {
			instance = new WebtopManager();
		}
		return instance;
	}
	
	/**
	 * Create a new file manager, and initialize it.
	 */
	public void initFileManager() {
		// Without premium support the file manager stays null; callers must check for null.
		if (PremiumFileManager.isPremiumAvailable()) {
			fileManager = PremiumFactory.createFileManager();
			fileManager.initialize();
		}
	}
	
	/**
	 * @return the file manager, or null if it was not created.
	 */
	public PremiumFileManager getFileManager() {
		return fileManager;
	}
	
	/**
	 * Set the File Manager's visibility.
	 * 
	 * @param visible
	 */
	public void setFileManagerVisible(final boolean visible) {
		if (fileManager != null) {
			fileManager.triggerRefresh(visible);
		}
	}
	
	/**
	 * Reinitializes the toolbar.
	 */
	public void refreshToolbar() {
		final TrayBase toolbar = TrayBase.getInstance();
		toolbar.init();
	}
	
	/**
	 * Toolbar를 다시쓴다. 
	 */
	public void rebuildToolbar() {
		TrayBase tray = TrayBase.getInstance();
		// The tray is disposed and then activated again to rebuild it from scratch.
		tray.dispose();
		tray.onActivate();
	}

	/**
	 * Webtop의 SWT panel을 보여준다.
	 */
	public void showSwtPanel() {
		// The SWT panel exists only in Eclipse or SWT mode; otherwise this does nothing.
		if (ThinkfreeOffice.eclipseMode || ThinkfreeOffice.swtMode) {
			EclipseUiManager.getInstance().showPanel();
		}
	}
	
	/**
	 * WebTop의 SWT panel을 숨긴다.
	 */
	public void hideSwtPanel() {
		if (ThinkfreeOffice.eclipseMode || ThinkfreeOffice.swtMode) {
			EclipseUiManager.getInstance().hidePanel();
		}
	}
}
