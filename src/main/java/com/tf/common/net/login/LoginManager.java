package com.tf.common.net.login;

import com.tf.common.ad.WidgetFactory;
import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login state as the tray and the application windows see it: one list of handlers and
 * listeners, told of each sign-in and sign-out in the order they were added.
 */
public abstract class LoginManager {

	/**
	 * Copy-on-write, so a handler may add or remove handlers while being told; the running loop
	 * keeps the list it started with.
	 */
	private final List<LoginHandler> handlers = new CopyOnWriteArrayList<LoginHandler>();

	private WidgetFactory widgetFactory;

	public abstract boolean isLoggedIn();

	public void addLoginHandler(LoginHandler handler) {
		// Null and an already added handler are ignored, so each handler is told once per event.
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public void removeLoginHandler(LoginHandler handler) {
		handlers.remove(handler);
	}

	public void addLoginListener(LoginListener listener) {
		addLoginHandler(listener);
	}

	public void removeLoginListener(LoginListener listener) {
		removeLoginHandler(listener);
	}

	/** The factory of the widgets (ads) shown around the sign-in. */
	public void setWidgetFactory(WidgetFactory widgetFactory) {
		this.widgetFactory = widgetFactory;
	}

	/**
	 * The first handler that throws ends the loop; later handlers are not asked and the exception
	 * reaches the caller, which stops the sign-in.
	 */
	protected void fireBeforeLogin(LoginInfo info) throws LoginException {
		for (LoginHandler handler : handlers) {
			handler.beforeLogin(info);
		}
	}

	protected void fireBeforeLogout(LoginInfo info) throws LoginException {
		for (LoginHandler handler : handlers) {
			handler.beforeLogout(info);
		}
	}

	/** One failing handler does not keep the others from being told. */
	protected void fireAfter(LoginStatus status, boolean login) {
		for (LoginHandler handler : handlers) {
			try {
				if (login) {
					handler.afterLogin(status);
				} else {
					handler.afterLogout(status);
				}
			} catch (RuntimeException e) {
				DebugLog.error(DebugCategory.WEBTOP, "LoginManager : handler failed " + handler, e);
			}
		}
	}
}
