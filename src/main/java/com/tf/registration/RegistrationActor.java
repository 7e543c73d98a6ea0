package com.tf.registration;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.PlatformChecks;
import com.tf.webtop.license.NaggingManager;
import com.tf.webtop.license.NaggingProperties;
import com.tf.webtop.uac.RegistrationAgent;
import com.tf.webtop.uac.Win32AdminWorker;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class used for activating product.
 * If you want to implement your own activator, then inherit with this class
 */
public abstract class RegistrationActor {
	/**
	 * Read once at class load; changing the property later has no effect.
	 */
	public static final boolean testMode = Boolean.parseBoolean(System.getProperty("tfo.activation.test", "false"));

	private ArrayList listeners = new ArrayList();

	private ActivationStore store;
	private boolean busy;

	private Object lock = new Object();
	
	/**
	 * Constructor of the RegistrationActor
	 */
	public RegistrationActor() {
		// Runs during this constructor, before any subclass constructor body, so createStore must
		// not depend on subclass instance fields.
		store = this.createStore();
	}
	
	/**
	 * Add an activation listener
	 * 
	 * @param listener
	 *            listener to be put into the list
	 * @return true if success
	 */
	synchronized public boolean addListener(RegistrationListener listener) {
		return listeners.add(listener);
	}

	/**
	 * Remove an activation listener
	 * @param listener
	 *            listener to be removed from the list
	 * @return true if success
	 */
	synchronized public boolean removeListener(RegistrationListener listener) {
		return listeners.remove(listener);
	}

	/**
	 * Activate Product
	 */
	public final void activate() {
		RegistrationResult result = null;
		
		try {
			boolean allow;

			// busy is guarded by its own lock rather than the instance monitor. isRegistering
			// therefore never waits behind a listener callback.
			synchronized (lock) {
				busy = true;
			}

			// ask listeners, if this activation is allowed
			allow = allListenersAccept();

			// In test mode this property skips both the listener vote and the server. Its integer
			// value becomes the result code directly.
			String resultCode = System.getProperty("tfo.activation.test.result");
			if (testMode && resultCode != null) {
				result = new RegistrationResult(this, Integer.parseInt(resultCode), null);
			} else if (allow) {
				// do activation
				result = this.doRegister();
				// Only code 1 counts as success, and only then is the key saved.
				if (result.getCode() == 1) {
					try {
						saveSerialKey(result.getData());
					} catch (RegistrationException ex) {
						DebugLog.error(DebugCategory.WEBTOP, "", ex);
						// The save failed, but the received data stays attached to the 101 result.
						result = new RegistrationResult(this, 101, result.getData());
					}
				}
			} else {
				result = new RegistrationResult(this, 51, null);
			}
		} finally {
			// If anything above throws, listeners are still told code 100 before the exception
			// propagates.
			if (result == null) {
				result = new RegistrationResult(this, 100, null);
			}

			// Listeners are notified before busy is cleared, so isRegistering still returns true
			// inside registrationFinished.
			notifyListeners(result);

			synchronized (lock) {
				this.busy = false;
			}
		}
	}

	private void saveSerialKey(ActivationData actData) throws RegistrationException {
		final String serialKey = actData.getSerialKey();

		// The key is checked trimmed and upper-cased. saveActivation repeats the same
		// normalisation.
		if (!NaggingManager.isValidKey(serialKey.trim().toUpperCase(Locale.US))) {
			throw new RegistrationException("Invalid serial Key " + serialKey, 101);
		}
		
		try {			
			// In trial mode the key is registered first. If that fails, the result is 102 and the
			// store is not written.
			if (RegistrationMode.isTrial()) {
				if (!saveActivation("", "", actData.getSerialKey())) {
					throw new RegistrationException("Exception on save Serial Key", 102);
				}
			}
			
			this.getStore().save(actData);	
		} catch (IOException ex) {
			RegistrationException exc = new RegistrationException("Exception on save serial and Activation information", 102);
			exc.initCause(ex);
			throw exc;
		}
	}

	private boolean saveActivation(String userName, String organization, String serialKey) {
		// With elevation required, registration runs through a helper process where 0 means
		// success. Properties are then reloaded so this process sees the new key.
		if (PlatformChecks.isAdminElevationRequired()) {
			final RegistrationAgent agent = new RegistrationAgent(userName, organization, serialKey.trim().toUpperCase(Locale.US)
					, "");
			int result = Win32AdminWorker.execute(agent);
			
			if (result != 0) {
				return false;
			} else {
				NaggingProperties.getInstance().load2();
			}
		} else {
			// Name and company are set before the key is registered.
			NaggingManager.getInstance().setUserName(userName);
			NaggingManager.getInstance().setCompany(organization);

			if (!NaggingManager.storeKey(serialKey.trim().toUpperCase(Locale.US))) {
				return false;
			}
		}
		
		return true;		
	}
	
	/**
	 * Stops at the first listener that refuses. With no listeners, activation is allowed.
	 */
	synchronized private boolean allListenersAccept() {
		Iterator it = listeners.iterator();
		boolean allow = true;
		
		while (it.hasNext()) {
			RegistrationListener listener;

			listener = (RegistrationListener) it.next();
			allow = allow && listener.isRegistrationAllowed(this);

			if (!allow)
				break;
		}
		
		return allow;
	}

	
	/**
	 * Holds the instance monitor, so add/removeListener wait until every listener has been
	 * notified.
	 */
	synchronized private void notifyListeners(RegistrationResult result) {
		// A copy, so a listener may remove itself while it is told.
		Iterator it = new ArrayList(listeners).iterator();

		while (it.hasNext()) {
			RegistrationListener listener = (RegistrationListener) it.next();

			listener.registrationFinished(result);
		}		
	}
	
	/**
	 * @return whether it processes activation or not
	 */
	public boolean isRegistering() {
		synchronized (lock) {
			return busy;
		}
	}

	/**
	 * @return activation store
	 */
	public ActivationStore getStore() {
		return this.store;
	}
	
	/**
	 * restores activation from store
	 * 
	 * @return restore result
	 */
	public final boolean restoreActivation() {
		boolean ret;
		try {
			// A false isAvailable or an empty store means nothing to restore.
			if (!this.isAvailable()) return false;

			ActivationData data = this.store.load();
			if (data == null) return false;

			ret = this.verifyHardware(data);
		} catch (IOException ex) {
			DebugLog.error(DebugCategory.WEBTOP, "", ex);
			ret = false;
		}

		return ret;
	}
	
	/**
	 * @return whether this machine holds a stored activation that still matches its hardware
	 */
	public boolean isRegistered() {
		return restoreActivation();
	}

	protected abstract boolean isAvailable();
	protected abstract boolean verifyHardware(ActivationData data);
	protected abstract RegistrationResult doRegister();
	protected abstract ActivationStore createStore();
	public abstract String getActivationData();
}
