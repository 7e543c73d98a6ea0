/*
 * Base login handler that builds the login action and LoginInfo, publishes that LoginInfo under
 * the EditionManager attribute "login", and registers itself and subclass listeners on it.
 * getSession owns the single LoginSession, which is reused under quick launch and otherwise
 * rebuilt whenever a different window asks for it. The login, logout and autoLogin calls go
 * through that session. The icon helpers show whether the user is logged in.
 */
package com.tf.webtop.premium.abs.filemanager;

import com.tf.common.kong.KongWindow;
import com.tf.common.manager.EditionManager;
import com.tf.common.net.login.LoginException;
import com.tf.common.net.login.LoginHandler;
import com.tf.common.net.login.LoginInfo;
import com.tf.common.net.login.LoginListener;
import com.tf.common.net.login.LoginSession;
import com.tf.common.util.PlatformChecks;
import com.tf.io.custom.CustomFileSystemInfo;
import com.tf.webtop.WebtopConfig;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class AbstractLoginHandler implements LoginHandler {
	
	protected LoginAction loginAction;

	protected LoginSession loginSession = null;
	
	private KongWindow window;
	
	// constructor
	
	public AbstractLoginHandler() {
		// Every abstract hook called here runs before subclass field initializers, so
		// implementations must not depend on subclass fields.
		loginAction = createLoginAction();
		
		LoginInfo loginInfo = createLoginInfo();
		
		EditionManager.getInstance().setAttribute("login", loginInfo);
		
		// Listener order matters: this handler, then the subclass login listener, then
		// registerLoginInfo, then the session listener, and onInit only after all are attached.
		loginInfo.addLoginHandler(this);
		loginInfo.addLoginHandler(createLoginListener(loginInfo));
		registerLoginInfo(loginInfo);
		
		// login session listener
		loginInfo.addLoginHandler(createSessionListener());
		
		onInit();
	}
	
	// create methods
	
	protected abstract LoginAction createLoginAction();

	protected abstract LoginInfo createLoginInfo();
	
	protected abstract LoginHandler createLoginListener(LoginInfo loginInfo);
	
	protected abstract void registerLoginInfo(LoginInfo loginInfo);
	
	// getter
	
	public LoginSession getSession(KongWindow window) {
		if(WebtopConfig.getInstance().supportQuickLaunch()==true) {
			if(this.loginSession==null) {
				this.loginSession = createLoginSession(EditionManager.getInstance().getLoginInfo(), null);
			}
			
		}else{
			if(this.window!=window) {
				if(this.loginSession!=null) {
					this.loginSession.close();
					this.loginSession.dispose();
					this.loginSession=null;
				}
			}
			
			if(this.loginSession==null) {
				this.loginSession = createLoginSession(EditionManager.getInstance().getLoginInfo(), window);
				this.window = window;
			}
		}
		// The current session is republished under "login.session" on every call, even when
		// unchanged.
		EditionManager.getInstance().setAttribute("login.session", this.loginSession);

		return this.loginSession;
	}

	protected abstract void onInit();

	protected abstract LoginHandler createSessionListener();

	protected abstract LoginSession createLoginSession(LoginInfo loginInfo, KongWindow window);

	// other methods
	
	public void login(LoginInfo loginInfo) throws LoginException { getSession(window).login(); }
	
	public void addLoginListener(LoginListener listener) { EditionManager.getInstance().getLoginInfo().addLoginListener(listener); }
	
	public void removeLoginListener(LoginListener listener) { EditionManager.getInstance().getLoginInfo().removeLoginListener(listener); }
	
	public void logout(LoginInfo loginInfo) throws LoginException { getSession(window).logout(); }

	public void autoLogin() {
		// Does nothing until getSession has created a session.
		if(this.loginSession!=null) {
			this.loginSession.autoLogin();
		}
	}
	
	protected abstract Icon getIcon();

	/**
	 * When logged out, it paints the original icon and then the handler's overlay at the top-left
	 * corner of a new ARGB image the size of the original. Any overlay larger than the original is
	 * clipped. A zero-size original makes BufferedImage throw IllegalArgumentException.
	 */
	public Icon getBadgedIcon(Icon originIcon) {
		if(EditionManager.getInstance().getLoginInfo().isLoggedIn()) {
			return originIcon;
		}
		
		int originWidth = originIcon.getIconWidth();
		int originHeight = originIcon.getIconHeight();
		
		BufferedImage image = new BufferedImage(originWidth, originHeight, BufferedImage.TYPE_INT_ARGB);
		Graphics g = image.getGraphics();
		
		originIcon.paintIcon(null, g, 0, 0);
		getIcon().paintIcon(null, g, 0,0);
		
		g.dispose();
		
		return new ImageIcon(image);
	}
	
	public String getIconPath() {
		if(EditionManager.getInstance().getLoginInfo().isLoggedIn()) {
			if(PlatformChecks.useLargeIcons()) {
				return "com/tf/webtop/images/thinkfree_24.png";
			}else{
				return "com/tf/webtop/images/thinkfree_16.png";
			}
		}else{
			if(PlatformChecks.useLargeIcons()) {
				return "com/tf/webtop/images/thinkfree_24_offline.png";
			}else{
				return "com/tf/webtop/images/thinkfree_16_offline.png";
			}
		}
	}

	protected abstract void onLoginChanged();

	/**
	 * An unregistered protocol is ignored, and the same holds in showFileSystem.
	 */
	protected void hideFileSystem(String protocol) {
		CustomFileSystemInfo info = CustomFileSystemInfo.getCustomFileSystemInfo(protocol);
		if(info!=null) {
			info.setShowFileDialog(false);
		}
	}
	
	protected void showFileSystem(String protocol) {
		CustomFileSystemInfo info = CustomFileSystemInfo.getCustomFileSystemInfo(protocol);
		if(info!=null) {
			info.setShowFileDialog(true);
		}
	}
	
	public AbstractAction getLoginAction() {
		return loginAction;
	}

	protected abstract void onLoginInfoSet(LoginInfo loginInfo);
	
}
