/*
 * Login handler for the NOS online storage. It supplies the NOS-specific login info, session,
 * listeners and action, and, when offline mode is on, registers the local cache and document
 * exchange providers through system properties. After a successful login it publishes the user and
 * ticket as system properties, adds the user's WebDAV folder under the online folder alias and
 * hides the local cache folder. Logout reverses this: it blanks the properties, hides the WebDAV
 * folder, shows the cache folder and drops cached server entries below the user's path.
 * onLoginInfoSet warns when an account expires within a week.
 */
package com.tf.webtop.premium.impl.nos.filemanager;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.kong.KongWindow;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.DefaultLoginHandler;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.LoginSession;
import com.tf.common.net.login.LoginStatus;
import com.tf.common.net.login.nos.NosLoginInfo;
import com.tf.common.net.login.nos.NosLoginSession;
import com.tf.common.net.login.nos.NosLoginUtil;
import com.tf.common.net.login.nos.NosSession;
import com.tf.common.net.login.nos.NosTicket;
import com.tf.common.util.PlatformChecks;
import com.tf.io.FileCacheRegistry;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.io.custom.ServerCache;
import com.tf.smartsave.SmartSaveCache;
import com.tf.smartsave.SmartSaveHandler;
import com.tf.webtop.ResourceBundles;
import com.tf.webtop.premium.abs.filemanager.AbstractLoginHandler;
import com.tf.webtop.premium.abs.filemanager.AbstractNoticeDialog;
import com.tf.webtop.premium.abs.filemanager.LoginAction;
import com.tf.webtop.premium.cph.noslocalcache.NoslocalcacheFileObject;
import com.tf.webtop.toolbar.TrayBase;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class NosOnlineFolderManager extends AbstractLoginHandler {
	
	/**
	 * The shown folder name can be overridden with a system property.
	 */
	private static final String onlineFolderName = System.getProperty("tfo.premium.onlinefolder.name", "Example Storage ( Online )");
	private static final String localCacheName = NoslocalcacheFileObject.CACHE_FOLDER_NAME;
	/**
	 * Root of the local cache, hidden while logged in and shown again after logout.
	 */
	private static final String localCacheRoot = "noslocalcache:///";

	private NosSession session;
	
	@Override
	protected LoginAction createLoginAction() {
		return new LoginAction();
	}

	@Override
	protected LoginInfo createLoginInfo() {
		return new NosLoginInfo();
	}

	@Override
	protected LoginListener createLoginListener(
			LoginInfo loginInfo) {
		return new NosLoginListener(this, loginInfo);
	}

	@Override
	protected LoginSession createLoginSession(
			LoginInfo loginInfo, final KongWindow parentFrame) {
		return new NosLoginSession(loginInfo, parentFrame, new DefaultLoginHandler());
	}

	@Override
	protected void registerLoginInfo(LoginInfo loginInfo) {
		// Providers, the cache and the SmartSave handler are registered only when offline mode is
		// enabled.
		if(EditionManager.isOfflineEnabled()){
			
			// for Cache
			String typeList = System.getProperty("tf.custom.protocols.typelist");

			String cacheProtocol = "noslocalcache";
			String providerString = cacheProtocol + "|" + "docexchange";

			typeList = typeList == null ? "" : typeList;
			// Uses substring checks and appends both names when either one is missing. For
			// example, "a|b" becomes "a|b|noslocalcache|docexchange", and an empty list becomes
			// "|noslocalcache|docexchange" before its leading "|" is stripped below.
			if (!typeList.contains(cacheProtocol) || !typeList.contains("docexchange")) {
				if (typeList.endsWith("|")) {
					typeList += providerString;
				} else {
					typeList += "|" + providerString;
				}

				if (typeList.startsWith("|")) {
					typeList = typeList.substring(1, typeList.length());
				}
				System.setProperty("tf.custom.protocols.typelist", typeList);
			}

			
			// custom provider path
			String uniquePathString = System.getProperty("tfo.protocol.custom.pkgs");
			uniquePathString = uniquePathString == null ? "" : uniquePathString;
			String customPackage = "com.tf.webtop.premium.cph";
			
			
			// Same append pattern for the provider package path: an empty value gives
			// "|com.tf.webtop.premium.cph", which then loses its leading "|".
			if (!uniquePathString.contains(customPackage)) {
				if (uniquePathString.endsWith("|")) {
					uniquePathString += customPackage;
				} else {
					uniquePathString += "|" + customPackage;
				}
				if (uniquePathString.startsWith("|")) {
					uniquePathString = uniquePathString.substring(
							1, uniquePathString.length());
				}
				System.setProperty("tfo.protocol.custom.pkgs", uniquePathString);
			}
			
			
			// Custom Local Cache Provider Setting 
			CustomFileSystemInfo.addCustomFileSystemInfo(cacheProtocol + "://", "/", "", "", cacheProtocol, localCacheName);
			
			// DocumentExchange
			String domain = loginInfo.getDomain();
			// Document exchange is served from /tfwebdav/ on the domain taken from the login info.
			CustomFileSystemInfo.addCustomFileSystemInfo("http://" + domain + "/tfwebdav/", "anonymous", "tfoticketblog", "docexchange");
			
			
			// SmartSave
			SmartSaveCache smartSaveCache = new SmartSaveCache();
			// The same cache instance is registered globally and wrapped by the handler that is
			// attached to the login info.
			FileCacheRegistry.register(smartSaveCache);

			loginInfo.addHandler(new SmartSaveHandler(smartSaveCache));
		}
	}

	@Override
	public void beforeLogin(LoginInfo loginInfo) throws LoginException {}

	/**
	 * after login, add the online storage folder
	 */
	@Override
	public void afterLogin(LoginStatus status) {
	    // The tray is refreshed before the status check, so it is updated whether or not login
	    // succeeded.
	    TrayBase.getInstance().refresh();
		
		// Logs only whether a session attribute exists, never its value.
		DebugLog.debug(DebugCategory.WEBTOP, "NosLoginStatusSupport.afterLogin : Session - "
				+ (status.getAttribute("JSESSIONID") != null ? "present" : "none"));
		
		
		if (status.isLoggedIn()) {
			
			LoginInfo loginInfo = status.getLoginInfo();
			String userName = loginInfo.getUserName();
			Object ticketObj = status.getAttribute("JSESSIONID");
			
			
            // Without a session ticket nothing below runs: the properties are not set, the action
            // state does not change and no folder is added.
            if(ticketObj == null || ticketObj.toString().equals(""))
                return;
            
            
			// The attribute is cast to NosTicket, so any other non-empty type throws
			// ClassCastException.
			String ticket = ((NosTicket)ticketObj).getValue();
			
            
			// onLoginChanged blanks both properties again on logout.
			System.setProperty("tfo.online.user", userName);
			System.setProperty("tfo.online.ticket", ticket);
			
			
			loginAction.updateState(true);
			
			
			String addr = "http://" + loginInfo.getDomain();

			// make a folder to document selector dialog.
			CustomFileSystemInfo.removeCustomFileSystemInfo(addr + "/tfwebdav/" + userName + '/');
			CustomFileSystemInfo.addCustomFileSystemInfo(
														addr, // address
														"/tfwebdav/" + userName + '/', // root path
														userName, // id
														ticket, // password
														"nos", // scheme
														onlineFolderName, // alias name
														true, // is folder
														"" // description
														);
			
			// hide cache folder
			hideFileSystem(localCacheRoot);
		}
		
	}

	@Override
	public void afterLogout(LoginStatus status) {
		
		TrayBase.getInstance().refresh();
		
		loginAction.updateState(false);
		
		
		// User name and domain are read before onLoginChanged, which calls reset() on the
		// edition's login info.
		LoginInfo loginInfo = status.getLoginInfo();
		String userName = loginInfo.getUserName();
		String domainName = loginInfo.getDomain();
		onLoginChanged();
        
		
		String addr = "http://" + domainName;
        String sessionPath = addr + "/tfwebdav/" + userName + '/';
        
        
        // hide folders.
		hideFileSystem(sessionPath);
		// show cache folder
		showFileSystem(localCacheRoot);
		
		// remove cached servers.
		Map<String, ?> servers = ServerCache.getServers();
		// The map is locked while it is scanned and pruned.
		synchronized (servers) {
			// The list will contain server paths where cached.
			List<String> serverPaths = new ArrayList<String>();
			
			// find cached file objects.
			for (String key : servers.keySet()) {
				if (key.startsWith(sessionPath)) {
					serverPaths.add(key);
				}
			}
			// remove cached file objects except directory itself.
			for (String item : serverPaths) {
				if (!item.equals(sessionPath)) {
					servers.remove(item);
				}
			}
		}
	}

	/**
	 * Do nothing.
	 */
	@Override
	public void beforeLogout(LoginInfo loginInfo) throws LoginException {}

	@Override
	protected Icon getIcon() {
		ClassLoader cl = NosOnlineFolderManager.class.getClassLoader();
		URL url = null;
		// Chooses the 24 px icon on platforms that use large icons and the 16 px icon otherwise.
		if (PlatformChecks.useLargeIcons()) {
		    url = cl.getResource("com/tf/webtop/images/thinkfree_24_offline.png");
		} else {
		    url = cl.getResource("com/tf/webtop/images/thinkfree_16_offline.png");
		}
		return new ImageIcon(url);
	}

	/**
	 * hide the online folder.
	 */
	@Override
	protected void onLoginChanged() {
		// Assumes the edition's login info is a NosLoginInfo; the cast throws otherwise.
		NosLoginInfo loginInfo 
			= (NosLoginInfo) EditionManager.getInstance().getLoginInfo();
		System.setProperty("tfo.online.user", "");
		System.setProperty("tfo.online.ticket", "");
		
		String userName = loginInfo.getUserName();
		String addr = "http://" + loginInfo.getDomain();
		// Reset runs only after user name and domain are read, since the path hidden below needs
		// both.
		loginInfo.reset();
		
		hideFileSystem(addr + "/tfwebdav/" + userName + '/');
	}
	
	@Override
	protected void onLoginInfoSet(LoginInfo loginInfo) {
		NosLoginInfo nosInfo = (NosLoginInfo) loginInfo;
		// Only accounts with an expiration are checked.
		if (nosInfo.hasExpiration()) {
			// if over one week, don't show message.
			final long MAX_DAY_LIMIT = 7L * 1000 * 60 * 60 * 24;
			long expires = nosInfo.getAccountInfo().getRemainingTime();
			
			// over expire?
			if (0 < expires && expires < MAX_DAY_LIMIT) {
				// Whole days, rounded down: 302,400,000 ms (3.5 days) gives "3".
				String dateString = String.valueOf(expires / (24L * 60 * 60 * 1000));
				
				AbstractNoticeDialog dialog = new LoginNoticeDialog();
				dialog.setMessage(
						ResourceBundles.loadBundle("com.tf.webtop.resources.LoginResource")
						.getString("MSG_REMAIN_EXPIRE").replaceAll("%", dateString));
				dialog.showDialog();
			}
		}
	}
	
	@Override
	protected LoginListener createSessionListener() {
		return new NosSessionListener(this);
	}
	
	/**
	 * Stores NosLoginUtil's server configuration on the edition's login info, which is cast to
	 * NosLoginInfo without a check.
	 */
	@Override
	protected void onInit() {
		((NosLoginInfo) EditionManager.getInstance().getLoginInfo()).setServerConfig(NosLoginUtil.getServerConfig());
	}
}
