/*
 * Provides the NOS flavour of the premium file manager: it creates the NOS holder, login handler,
 * file and directory dialogs, file system view and local server, and it manages the sync base
 * directory. The default directory is the TFSync name, which can be overridden by a property,
 * under the user home, or under the documents folder on Vista and Mac. The chosen directory is
 * kept in user Preferences under com/tf/sync/nos and is migrated from the older com/tf/sync node
 * when that node exists. Returned paths are canonical and, on Mac, Unicode-normalized.
 */
package com.tf.webtop.premium.impl.nos.filemanager;

import com.tf.common.control.impl.IDirectoryDialog;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.ServerInfo;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.util.PlatformChecks;
import com.tf.webtop.premium.abs.filedialog.PremiumFileDialog;
import com.tf.webtop.premium.abs.filemanager.AbstractFileManagerHolder;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.PremiumFileManager;
import com.tf.webtop.premium.abs.kotakji.KotakjiServer;
import com.tf.webtop.premium.impl.nos.filedialog.NosDirectoryDialog;
import com.tf.webtop.premium.impl.nos.filedialog.NosFileDialog;
import com.tf.webtop.premium.impl.nos.filedialog.NosPremiumFileDialog;
import com.tf.webtop.premium.impl.nos.kotakji.NosKotakjiServer;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.filechooser.FileSystemView;

/**
 * Synchronize Manager for NOS Protocol.
 * 
 */
public class NosSyncManager extends PremiumFileManager {
	
    private static String defaultSyncDirName = System.getProperty("tfo.premium.syncDir.default", "TFSync");
    private		  static String userHome			   = System.getProperty("user.home");
	/**
	 * Static, and recomputed by every constructor, so the platform-specific location applies only
	 * after an instance has been created.
	 */
	private   static String syncDirectory		   = userHome + File.separatorChar + defaultSyncDirName;
	
	
	public NosSyncManager() {
	    syncDirectory = userHome + File.separatorChar + defaultSyncDirName;
        // On these platforms the sync folder lives in the documents folder.
        if(PlatformChecks.isVista() || PlatformChecks.isMac()) {
            syncDirectory  = com.tf.common.filesystem.SystemFolders.getInstance().getPath("DOCS") + File.separator + defaultSyncDirName;
        }
        
    }
    
    @Override
	protected AbstractFileManagerHolder createHolder() {
		return new NosFileManagerHolder();
	}

	@Override
	protected AbstractLoginHandler createLoginHandler() {
		return new NosOnlineFolderManager();
	}

	/**
	 * return offline folder path of the user.
	 */
	@Override
	public String getSyncBaseDirPath() {
		// The default stays when the preferences cannot be read or stored.
		String directoryName = getDefaultSyncBaseDirPath();
		
		try {
			Preferences userPrefs = Preferences.userRoot();
		
			// Three cases: the current node is read, the old node is migrated, or, on first use,
			// the default is stored.
			if (userPrefs.nodeExists("com/tf/sync/nos")) {
				directoryName = Preferences.userRoot().node("com/tf/sync/nos").get("directory", getDefaultSyncBaseDirPath());
			} else if (userPrefs.nodeExists("com/tf/sync")) {
				// Migration reads the old value, deletes it from the old node and writes it under
				// the new node, so the old node is used only once.
				Preferences oldNode = Preferences.userRoot().node("com/tf/sync");
				directoryName = oldNode.get("directory", getDefaultSyncBaseDirPath());
				
				oldNode.remove("directory");
				oldNode.flush();
				
				Preferences newNode = Preferences.userRoot().node("com/tf/sync/nos");
				newNode.put("directory", directoryName);
				newNode.flush();
			} else {
				Preferences node = Preferences.userRoot().node("com/tf/sync/nos");
				node.put("directory", getDefaultSyncBaseDirPath());
				node.flush();

				directoryName = getDefaultSyncBaseDirPath();
			}
		} catch (BackingStoreException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
		
		File f = new File(directoryName);
		// A stored path that is not an existing directory falls back to the default, whether or
		// not the default exists.
		if (!f.isDirectory()) {
			directoryName = getDefaultSyncBaseDirPath();
		}
		
		File dir = new File(directoryName);
		String p = directoryName;
		try {
			// If canonicalization fails, the uncanonical path is returned as it is.
			p = dir.getCanonicalPath();
		} catch (IOException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
		
		if(PlatformChecks.isMac()) {
			// Normalized on Mac so that the path's Unicode form matches the one produced by
			// setSyncBaseDirPath and getDefaultSyncBaseDirPath.
			p = com.tf.common.i18n.UnicodeNormalizer.normalize(p);
		}
		
		return p;
	}

	@Override
	public void setSyncBaseDirPath(String directoryName) {
		// The directory is not checked here; getSyncBaseDirPath falls back to the default on read
		// if it is not a directory.
		File dir = new File(directoryName);
		String p = directoryName;
		
		try {
			p = dir.getCanonicalPath();
		} catch (IOException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
		
		if(PlatformChecks.isMac()) {
			p = com.tf.common.i18n.UnicodeNormalizer.normalize(p);
		}
			
		Preferences userPrefs = Preferences.userRoot();
		Preferences node = userPrefs.node("com/tf/sync/nos");
		
		node.put("directory", p);
		
		try {
			// A flush failure is only logged.
			node.flush();
		} catch (BackingStoreException e) {
			DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
		
	}

	@Override
	public String getDefaultSyncBaseDirPath() {
		File f = new File(syncDirectory);
		String directoryName = syncDirectory;
		try {
		    // Normalization happens only when canonicalization succeeds; on failure the raw
		    // syncDirectory is returned without normalization.
		    directoryName = f.getCanonicalPath();
		    if(PlatformChecks.isMac()) {
				directoryName = com.tf.common.i18n.UnicodeNormalizer.normalize(directoryName);
			}
		} catch (IOException e) {
		    DebugLog.error(DebugCategory.WEBTOP, "", e);
		}
		
		return directoryName;
	}

	@Override
	public FileSystemView createFileSystemView(FileSystemView parent,
			LoginInfo loginInfo) throws IllegalAccessError,
			IOException {
		NosLoginInfo nosloginInfo  = (NosLoginInfo) loginInfo;
		FileSystemView fsv;
		// A null login info, or one lacking a user name or session id, gives a dialog without
		// credentials.
		if (nosloginInfo == null) {
			fsv = new NosFileDialog(parent, null, null);
		} else {
			// Any null or empty user name or session id, or a missing account or session info,
			// counts as not logged in.
			if (nosloginInfo.getUserName() == null 
				|| nosloginInfo.getUserName().equals("")
				|| nosloginInfo.getAccountInfo() == null
				|| nosloginInfo.getAccountInfo().getSessionInfo() == null 
				|| nosloginInfo.getAccountInfo().getSessionInfo().getSessionId() == null
				|| nosloginInfo.getAccountInfo().getSessionInfo().getSessionId().equals(""))
				fsv = new NosFileDialog(parent, null, null);
			else 
				fsv = new NosFileDialog(parent, loginInfo.getUserName(), nosloginInfo.getAccountInfo().getSessionInfo().getSessionId());
		}
		return fsv;
	}

	@Override
	public PremiumFileDialog createFileDialog(Frame parent,
			FileSystemView fileSystemView, String title, int fileSelectionMode) {
		return new NosPremiumFileDialog(parent, fileSystemView, title, fileSelectionMode);
	}

	@Override
	public IDirectoryDialog createDirectoryDialog(Frame parent,
			FileSystemView fileSystemView, String title) {
		return new NosDirectoryDialog(parent, fileSystemView, title);
	}
	
	@Override
	protected KotakjiServer createKotakjiServer(boolean daemon) {
		return new NosKotakjiServer(daemon);
	}
	
	@Override
	public String getServerName(ServerInfo info) {
		// Reads the preferences on every call. A base of "/home/u/TFSync" and a server named
		// "docs" give "/home/u/TFSync/docs".
		String directoryName = getSyncBaseDirPath();
		return directoryName + File.separator + info.getName();
	}
}
