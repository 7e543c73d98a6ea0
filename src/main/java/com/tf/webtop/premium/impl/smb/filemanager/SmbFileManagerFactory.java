/*
 * Implements the SMB variant of the premium file manager: it builds the SMB holder, login handler,
 * dialogs, file system view and server, and decides where synchronized files live on disk. The
 * constructor computes a default sync directory once. getSyncBaseDirPath reads the user's choice
 * from a Java preferences node, seeding that node with the default on first use. getServerName
 * places a domain and user id folder beneath that base. createFileSystemView passes the login id
 * and domain to the root dialog only for a logged-in user.
 */
package com.tf.webtop.premium.impl.smb.filemanager;

import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.ServerInfo;
import com.tf.common.net.login.smb.SmbLoginAccount;
import com.tf.common.net.login.smb.SmbUserInfo;
import com.tf.common.util.PlatformChecks;
import com.tf.common.util.ProductChecks;
import com.tf.webtop.premium.abs.filedialog.PremiumFileDialog;
import com.tf.webtop.premium.abs.filemanager.AbstractFileManagerHolder;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;
import com.tf.webtop.premium.abs.kotakji.KotakjiServer;
import com.tf.webtop.premium.impl.smb.filedialog.SmbDirectoryDialog;
import com.tf.webtop.premium.impl.smb.filedialog.SmbFileDialog;
import com.tf.webtop.premium.impl.smb.filedialog.SmbRootFileDialog;
import com.tf.webtop.premium.impl.smb.kotakji.SmbKotakjiServer;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.filechooser.FileSystemView;

public class SmbFileManagerFactory extends PremiumFileManager {

	/**
	 * Folder name placed under the documents location; the tfo.premium.syncDir.default system
	 * property overrides the TFSync default.
	 */
	private static String defaultSyncDirName = System.getProperty("tfo.premium.syncDir.default", "TFSync"); //$NON-NLS-1$ //$NON-NLS-2$
	private static String userHomeDir = System.getProperty("user.home"); //$NON-NLS-1$
	/**
	 * Home-based fallback, e.g. a home of /home/user gives /home/user/TFSync on Unix.
	 */
	private String defaultSyncDirectory = userHomeDir + File.separatorChar + defaultSyncDirName;
	/**
	 * PowerTool and the regular product keep their chosen sync directory under separate preference
	 * nodes.
	 */
	private static String syncPrefsNode = ProductChecks.isPowerTool()
		? "com/tf/powertool/sync/smb" : "com/tf/sync/smb";  // Prefs node for selected sync dir.
	
	private String syncDirectory;
	
	
	public SmbFileManagerFactory() {
		// Check user defined full path of document directory.
		String defaultDocumentDirectory = System.getProperty("tfo.default-document-directory");
		// A non-empty tfo.default-document-directory takes precedence over platform folders; if
		// canonicalizing it fails, syncDirectory stays null and the check below picks the
		// home-based default.
		if (defaultDocumentDirectory != null && !defaultDocumentDirectory.equals("")) {
			String fullPath = defaultDocumentDirectory + File.separatorChar + defaultSyncDirName;
			File dirFile = new File(fullPath);
			try {
				syncDirectory = dirFile.getCanonicalPath();
			} catch (IOException e) {
				DebugLog.error(DebugCategory.WEBTOP, "", e); //$NON-NLS-1$
			}
		} else {
			if (PlatformChecks.isWindows() || PlatformChecks.isMac()) {
				// On Windows and Mac the system documents folder is used, with TFSync (or the
				// override) appended.
				syncDirectory = com.tf.common.filesystem.SystemFolders.getInstance().getFolderPath(
						"DOCS") + File.separator + defaultSyncDirName;
			} else {
				// generic
				syncDirectory = defaultSyncDirectory;
			}
		}
		
		if (syncDirectory == null) {
			syncDirectory = defaultSyncDirectory;
		}
	}
	
	@Override
	protected AbstractFileManagerHolder createHolder() {
		return new SmbFileManagerHolder();
	}

	@Override
	protected AbstractLoginHandler createLoginHandler() {
		return new SmbLoginHandler();
	}

	/**
	 * Returns the sync directory path stored under "directory". The first call seeds it with
	 * getDefaultSyncBaseDirPath(). mkdir creates only the last level. If the directory still does not exist, the
	 * default path is returned.
	 */
	@Override
	public String getSyncBaseDirPath() {
		// The default stays when the preferences cannot be read or stored.
		String directoryName = getDefaultSyncBaseDirPath();
		try {
			// Whether the node exists decides between reading the stored value and writing the
			// default, so the first call persists the default for later calls.
			boolean exist = Preferences.userRoot().nodeExists(syncPrefsNode);
			if(exist) {
				directoryName = Preferences.userRoot().node(syncPrefsNode).get( //$NON-NLS-1$
						"directory", getDefaultSyncBaseDirPath()); //$NON-NLS-1$
			} else {
				Preferences.userRoot().node(syncPrefsNode).put("directory", getDefaultSyncBaseDirPath()); //$NON-NLS-1$
				directoryName = getDefaultSyncBaseDirPath();
			}
		} catch (BackingStoreException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e); //$NON-NLS-1$
		}
		
		File directory = new File(directoryName);
		if (!directory.exists()) {
			directory.mkdir();
		}
		
		// The default returned here is neither created nor checked for existence.
		if (!directory.exists()) {
			directoryName = getDefaultSyncBaseDirPath();
		}
		return directoryName;
	}

	/**
	 * Stores the sync directory path that getSyncBaseDirPath later reads back.
	 */
	@Override
	public void setSyncBaseDirPath(String directoryName) {
		// The path is stored without checking that it exists; the next getSyncBaseDirPath call
		// tries to create it.
		Preferences.userRoot().node(syncPrefsNode).put("directory", directoryName); //$NON-NLS-1$
	}

	@Override
	public String getDefaultSyncBaseDirPath() {
		return syncDirectory;
	}
	
	@Override
	public FileSystemView createFileSystemView(FileSystemView parent, LoginInfo loginInfo) 
			throws IllegalAccessError, IOException {
		FileSystemView fileSystemView = null;
        // A LoginInfo that is not an SmbUserInfo fails here with ClassCastException; a null login
        // info and a logged-out user both get a root dialog with a null id and domain.
        SmbUserInfo smbLoginInfo = (SmbUserInfo) loginInfo;
        if (smbLoginInfo == null) {
        	fileSystemView = new SmbRootFileDialog(parent, null, null);
        } else {
        	if(smbLoginInfo.isLoggedIn()) {
                fileSystemView = new SmbRootFileDialog(parent, loginInfo.getLoginId(), 
                		smbLoginInfo.getServiceInfo().getDomain()); 
            } else { 
                fileSystemView = new SmbRootFileDialog(parent, null, null);
            }
        }
        
        return fileSystemView;
	}
	
	@Override
	public PremiumFileDialog createFileDialog(Frame frame, FileSystemView fileSystemView, 
			String title, int mode) {
		return new SmbFileDialog(frame, fileSystemView, title, mode);
	}
	
	@Override
	public IDirectoryDialog createDirectoryDialog(Frame frame, 
			FileSystemView fileSystemView, String title) {
		return new SmbDirectoryDialog(frame, fileSystemView, title);
	}
	
	@Override
	protected KotakjiServer createKotakjiServer(boolean daemon) {
		return new SmbKotakjiServer(daemon);
	}

	@Override
	public String getServerName(ServerInfo account) {
		// Calling getSyncBaseDirPath may create the base directory as a side effect. For example,
		// base /home/user/TFSync, domain corp and id 42 give /home/user/TFSync/corp/42 on Unix.
		String directoryName = getSyncBaseDirPath();
		String domain = ((SmbLoginAccount) account).getDomain();
		String userId = ((SmbLoginAccount) account).getId();
		return (directoryName + File.separator + domain + File.separator + userId);
	}
}
