/*
 * Asks the shared ClassLoaderManager to load the application whose class name was given, and
 * reports the outcome as a boolean; exceptions are logged and turned into user messages, never
 * rethrown.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.manager.ClassLoaderManager;
import com.tf.common.manager.NotSpecifiedApplicationException;

/**
 * 
 * Webtop Application Classloading Unit
 */
class ApplicationClassLoadingUnit {
	String className = null;

	ApplicationClassLoadingUnit(String className) {
		this.className = className;
	}

	boolean addToClassPath() {

		DebugLog.info(DebugCategory.WEBTOP,
				"ApplicationClassloadingUnit.addToClassPath : " + className + " class loading start.");
		try {
			ClassLoaderManager clMgr = ClassLoaderManager.getInstance();
			// A false result from loadApplication is passed straight through with no message; only
			// the exceptions below show one.
			if (!clMgr.loadApplication(className)) {
				return false;
			}
			return true;
		} catch (NotSpecifiedApplicationException npEx) {
			DebugLog.error(DebugCategory.WEBTOP, "NotSpecifiedApplicationException : ", npEx);
			WebtopQueuedApplicationManager.showNotInstalledMessage();
		} catch (Throwable ex) {
			DebugLog.error(DebugCategory.WEBTOP, "Exception : ", ex);
			WebtopQueuedApplicationManager.showIoError();
		}

		return false;
	}

}
