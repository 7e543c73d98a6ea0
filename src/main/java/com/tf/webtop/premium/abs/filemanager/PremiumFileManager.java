/*
 * Base for the premium file managers, such as NOS sync and SMB. Its constructor registers it as a
 * setting listener and builds the login handler and then the file manager holder. initialize
 * starts the optional Kotakji server, makes sure a login session exists and auto-logs in unless
 * launched from the web. Refresh and sync requests go to the holder's FileManagerAction, and the
 * dialog, view and path operations are left to subclasses.
 */
package com.tf.webtop.premium.abs.filemanager;

import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.manager.EditionManager;
import com.tf.common.manager.SettingListener;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.ServerInfo;
import com.tf.common.util.RuntimeOptions;
import com.tf.webtop.WebtopConfig;
import com.tf.webtop.premium.abs.filedialog.PremiumFileDialog;
import com.tf.webtop.premium.abs.kotakji.KotakjiServer;

import java.awt.Frame;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

public abstract class PremiumFileManager implements SettingListener {
	
	public final static int MODE_NOS = 0;
	public final static int MODE_SMB = 1;
	
	/**
	 * Offered refresh intervals, in order from 5 up to 60.
	 */
	public final static int[] REFRESH_INTERVALS = {5,10,20,30,60};

	private AbstractLoginHandler loginHandler;
	
	private AbstractFileManagerHolder fileManagerHolder;

	protected abstract AbstractLoginHandler createLoginHandler();
	
	protected abstract AbstractFileManagerHolder createHolder();

	protected abstract KotakjiServer createKotakjiServer(boolean daemon);

	public abstract String getDefaultSyncBaseDirPath();

	public abstract FileSystemView createFileSystemView(FileSystemView fsv, LoginInfo loginInfo) throws IllegalAccessError, IOException;

	protected PremiumFileManager() {
		EditionManager.getInstance().addSettingListener(this);
		
		// The login handler is made before the holder, and both abstract factories run before
		// subclass field initializers.
		this.loginHandler = createLoginHandler();
		this.fileManagerHolder = createHolder();
	}
	
	public void initialize() {
		if(RuntimeOptions.isKotakjiEnabled()) {
			// true asks createKotakjiServer for a daemon server, started at once.
			createKotakjiServer(true).start();
		}
		
		// Creating the session first gives autoLogin a session to use, since autoLogin does
		// nothing without one.
		loginHandler.getSession(null);
		boolean isLaunch = false;
		
		if ( System.getProperty("tfo.web.launch") != null ) {
			// Boolean.getBoolean is true only when the property equals "true", ignoring case, so
			// "yes" still allows auto-login.
			isLaunch = Boolean.getBoolean("tfo.web.launch");
		}
		
		if(!isLaunch) {
			loginHandler.autoLogin();
		}
	}
	
	
	public static boolean isPremiumAvailable() {
		return EditionManager.isPremiumEdition();
	}
	
	public static int getModeIndex() {
		// Matching ignores case, and a missing property defaults to NOS. For example, "SMB" gives
		// MODE_SMB, while "ftp" throws IllegalArgumentException.
		String value = System.getProperty("tfo.premium.mode", "nos");
		if(value.equalsIgnoreCase("nos")) {
			return MODE_NOS;
		}else if(value.equalsIgnoreCase("smb")) {
			return MODE_SMB;
		}else{
			throw new IllegalArgumentException("Unknown mode : "+value);
		}
	}
	
	public AbstractLoginHandler getLoginHandler() {
		return loginHandler;
	}

	public AbstractFileManagerHolder getHolder() {
		return fileManagerHolder;
	}
	
	public void refresh() {
		loginHandler.onLoginChanged();
	}
	
	public void onSettingChanged(String attribute, Object data) {
	}
	
	/**
	 * firstLaunch is not used. The holder's action runs with a null event, and only while it is
	 * enabled.
	 */
	public void triggerRefresh(boolean firstLaunch) {
		FileManagerAction manager = fileManagerHolder.getFileManager();
		if(manager.isEnabled()==true) {
			manager.actionPerformed(null);
		}
	}
	
	/**
	 * The local web bridge's name for triggerRefresh.
	 */
	public void startSync(boolean firstLaunch) {
		triggerRefresh(firstLaunch);
	}
	
	public abstract String getSyncBaseDirPath();
	
	public abstract void setSyncBaseDirPath(String directoryName);
	
	public abstract String getServerName(ServerInfo info);
	
	public static int[] getRefreshIntervals() {
		return REFRESH_INTERVALS;
	}

	public static boolean isOfflineAllowed() {
		return WebtopConfig.getInstance().isUseAutoSync();
	}
	
	public static int getOfflineLimit() {
		return WebtopConfig.getInstance().getAutoSyncTerm();
	}

	public abstract PremiumFileDialog createFileDialog(Frame parentFrame, FileSystemView fileSystemView, String title, int dialogType);	
	
	public abstract IDirectoryDialog createDirectoryDialog(Frame parentFrame, FileSystemView fileSystemView, String title);
	
}
