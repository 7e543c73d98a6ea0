/*
 * Connects SMB login and logout to the rest of the application. It supplies the SMB login info,
 * session, listeners and action, registers the local-cache protocol and a SmartSave cache, and
 * switches which file systems are visible. In the premium edition, registering login info appends
 * the smblocalcache protocol and its handler packages to pipe-separated system properties and adds
 * a local-cache file system. After login, the user id, ticket and connection go into system
 * properties and a WebDAV file system for the user's domain replaces the local cache. Logout
 * reverses this.
 */
package com.tf.webtop.premium.impl.smb.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.KongWindow;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.LoginSession;
import com.tf.common.net.login.LoginStatus;
import com.tf.common.net.login.smb.SmbLoginSession;
import com.tf.common.net.login.smb.SmbSession;
import com.tf.common.net.login.smb.SmbUserInfo;
import com.tf.common.util.PlatformChecks;
import com.tf.common.util.TFResourceBundle;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.FileCacheRegistry;
import com.tf.smartsave.SmartSaveCache;
import com.tf.smartsave.SmartSaveHandler;
import com.tf.webtop.premium.PremiumResources;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.LoginAction;
import com.tf.webtop.premium.cph.smblocalcache.SmblocalcacheFileObject;
import com.tf.webtop.toolbar.TrayBase;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * This class provides the default Login action for webtop users.
 * This handler is responsible to provide the Login action in toolbar. 
 * This handler is responsible to integrate the Smb file system with Webtop.
 * This handler will get called whenever a user logs in Webtop. 
 */

public class SmbLoginHandler extends AbstractLoginHandler {

	private static final String WEBDAV_PATH = "/webdav/";
	private static final String SMBLOCALCACHE_ROOT = "smblocalcache:///";
	private SmbSession smbSession;
	private TFResourceBundle resources = PremiumResources.loadBundle("com.tf.webtop.resources.PremiumResource");
	
	@Override
	protected LoginAction createLoginAction() {
		return new LoginAction();
	}

	@Override
	protected LoginInfo createLoginInfo() {
		return new SmbUserInfo();
	}

	@Override
	protected LoginListener createLoginListener(LoginInfo loginInfo) {
		return new SmbLoginListener(this, loginInfo);
	}

	@Override
	protected LoginSession createLoginSession(LoginInfo loginInfo,	KongWindow window) {
		return new SmbLoginSession(loginInfo, window);
	}

	@Override
	protected void registerLoginInfo(LoginInfo info) {
		if(EditionManager.isPremium()) {
			final String URL_PROTOCOL = "smblocalcache";
			String smbLocaLCacheProtocol = URL_PROTOCOL + "|smb";

			// register protocol extension
			String list = System.getProperty("tf.custom.protocols.typelist"); //$NON-NLS-1$
			list = (list == null) ? "" : list; //$NON-NLS-1$
			// The contains check keeps repeated registration from appending the entry a second
			// time.
			if (!list.contains(URL_PROTOCOL)) {
				// Example: null becomes "", then "|smblocalcache|smb", and the leading pipe is
				// stripped to give "smblocalcache|smb"; "a|" becomes "a|smblocalcache|smb".
				list = list.endsWith("|") ? (list + smbLocaLCacheProtocol) : //$NON-NLS-1$
					(list + "|" + smbLocaLCacheProtocol); //$NON-NLS-1$
				list = list.startsWith("|") ? list.substring(1, list.length()) : list; //$NON-NLS-1$
				System.setProperty("tf.custom.protocols.typelist", list); //$NON-NLS-1$
			}
			
	        // register protocol implementations
			list = System.getProperty("tfo.protocol.custom.pkgs");
			list = (list == null) ? "" : list; //$NON-NLS-1$
			// Package prefixes searched for protocol handlers, merged into the list with the same
			// pipe rules as above.
			String smbProtocol = "com.tf.smb.cph|com.tf.webtop.premium.cph";
			if (!list.contains(smbProtocol)) {
				list = list.endsWith("|") ? (list + smbProtocol) : //$NON-NLS-1$
					(list + "|" + smbProtocol); //$NON-NLS-1$
				list = list.startsWith("|") ? list.substring(1, list.length()) : list; //$NON-NLS-1$
				System.setProperty("tfo.protocol.custom.pkgs", list); //$NON-NLS-1$
			}
			
			String cacheDirName = getFolderName(false);

			// Registers the offline file system under the local-cache folder name, so it exists
			// before any login.
			CustomFileSystemInfo.addCustomFileSystemInfo(URL_PROTOCOL + "://", "/", "", "", URL_PROTOCOL, cacheDirName);
			SmartSaveCache smartSaveCache = new SmartSaveCache();
			// The same cache instance feeds both the file cache registry and the SmartSave handler
			// attached to this login info.
			FileCacheRegistry.register(smartSaveCache);
			
			// set SmartSave
			SmartSaveHandler smartSaveHandler = new SmartSaveHandler(smartSaveCache);
			info.addHandler(smartSaveHandler);
		}
	}

	@Override
	public void beforeLogin(LoginInfo info) throws LoginException {	
	}

	@Override
	public void afterLogin(LoginStatus info) {
		TrayBase.getInstance().applyIcon();
		DebugLog.info(DebugCategory.WEBTOP, "SmbLoginStatusSupport.afterLogin" + " : Session - "  + (info.isLoggedIn() ? "present" : "none")); //$NON-NLS-1$ //$NON-NLS-2$
		
		if (info.isLoggedIn()) {
			SmbUserInfo loginInfo = (SmbUserInfo) info.getLoginInfo();
			// The user id serves as the account path for the WebDAV file system and as the
			// tfo.online.user property.
			String accountPath = String.valueOf(loginInfo.getLoginResult().getUser().getId());

			String ticket = loginInfo.getLoginResult().getTicket();
			String expired = loginInfo.getLoginResult().getConnection();
			String cacheDirName = getFolderName(true);

			System.setProperty("tfo.online.user", accountPath);
			System.setProperty("tfo.online.ticket", ticket);
			System.setProperty("tfo.user.connection", expired);

			loginAction.updateState(true);

			String domain = "http://" + loginInfo.getDomain();
			// Any existing entry for this root is removed first, so a repeated login registers it
			// afresh.
			CustomFileSystemInfo.removeCustomFileSystemInfo(domain + WEBDAV_PATH);
			CustomFileSystemInfo.addCustomFileSystemInfo(domain, WEBDAV_PATH, accountPath, ticket, "smb", cacheDirName, true, "");
			// Online and offline roots are shown one at a time: login hides the local cache, and
			// afterLogout shows it again and hides the WebDAV root.
			hideFileSystem(SMBLOCALCACHE_ROOT);
		}
	}

	@Override
	public void afterLogout(LoginStatus info) {
		// onLoginChanged runs first, clearing the session properties and resetting the current
		// user info before the icon and action are updated.
		onLoginChanged();

		TrayBase.getInstance().applyIcon();
		loginAction.updateState(false);
		SmbUserInfo loginInfo = (SmbUserInfo) info.getLoginInfo();
		final String domain = "http://" + loginInfo.getDomain();
		hideFileSystem(domain + WEBDAV_PATH);
		showFileSystem(SMBLOCALCACHE_ROOT);
	}

	@Override
	public void beforeLogout(LoginInfo info) throws LoginException {
	}

	@Override
	protected Icon getIcon() {
		ClassLoader loader = SmbLoginHandler.class.getClassLoader();

		URL iconUrl = null;
		// Only offline icons are loaded here: the 24-pixel image when large icons are used,
		// otherwise the 16-pixel one.
		if (PlatformChecks.useLargeIcons()) {
			iconUrl = loader.getResource("com/tf/webtop/images/thinkfree_24_offline.png");
		} else {
			iconUrl = loader.getResource("com/tf/webtop/images/thinkfree_16_offline.png");
		}
		return new ImageIcon(iconUrl);
	}

	@Override
	protected void onLoginChanged() {
		SmbUserInfo loginInfo = (SmbUserInfo) EditionManager.getInstance().getUserInfo();
		
		// erase login info
		System.setProperty("tfo.online.user", "");
		System.setProperty("tfo.online.ticket", "");
		System.setProperty("tfo.user.connection", "");

		// The WebDAV root is hidden only while the user info still reports a login, and reset
		// comes last so the domain can still be read.
		if (loginInfo.isLoggedIn()) {
			String domain = "http://" + loginInfo.getDomain();
			hideFileSystem(domain + WEBDAV_PATH);
		}
		
		loginInfo.reset();
	}

	@Override
	protected void onInit() {
	}

	@Override
	protected void onLoginInfoSet(LoginInfo info) {
	}

	@Override
	protected LoginListener createSessionListener() {
		return new SmbSessionListener(this);
	}
	
	private String getFolderName(boolean online) {
		if(online) {
			final String CACHE_DIR_ON_ONLINE = "Sample Storage ( Online )";
			// Lookup order is the tfo.premium.onlinefolder.name property, then the bundle entry,
			// then the fixed name if the bundle lookup throws.
			String onlineFolder = System.getProperty("tfo.premium.onlinefolder.name", null);
			if(onlineFolder != null) {
				return onlineFolder;
			}
			
			try {
				return resources.getString("SID_PREMIUM_ONLINE_FOLDER_NAME");
			} catch (Exception e) {
				DebugLog.error(DebugCategory.WEBTOP, "", e);
			}
			return CACHE_DIR_ON_ONLINE;
		} 
		// Offline callers get the local-cache folder name.
		return SmblocalcacheFileObject.cacheFolderName;
	}

}
