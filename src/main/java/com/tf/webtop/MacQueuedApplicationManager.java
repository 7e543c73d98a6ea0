/*
 * Opens or views files on the Mac by mapping a file path to an application class and launching it.
 * The class is found from the file name's extension, or, if that fails, from FileFormatDetector.
 * An unsupported file shows a message and may end the session. This manager also attaches the Mac
 * menu bar and returns true from embedQTJLibrary.
 */
package com.tf.webtop;

import com.tf.common.kong.Kong;
import com.tf.common.manager.ApplicationRegistry;
import com.tf.common.manager.SessionManager;
import com.tf.common.util.FileFormatDetector;
import com.tf.io.XFile;

import java.io.File;
import java.util.Locale;

import javax.swing.JMenuBar;
import javax.swing.SwingUtilities;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;

public class MacQueuedApplicationManager extends WebtopQueuedApplicationManager{
	@Override
	protected void executeFile(String filePath) {
		if(filePath == null){
			return;
		}
		String originalFilePath = new XFile(filePath).getAbsolutePath();
		String extension = null, className = null;
		// The extension is the text after the last '.' anywhere in the absolute path, lowercased
		// with Locale.US: "/docs/Report.DOCX" gives "docx", but "/my.dir/readme" gives
		// "dir/readme", which then fails the lookup.
		int idx = originalFilePath.lastIndexOf('.');

		if (idx > -1) {
			extension = originalFilePath.substring(idx + 1)
					.toLowerCase(Locale.US);
			className = ApplicationRegistry.getInstance().getExecuteClassName(
					extension);
		}
		// When the name-based lookup fails, extension is replaced by the detected value, which may
		// be null, so the failure log shows what detection returned.
		if (className == null) {
			extension = FileFormatDetector.detectExtension(new File(originalFilePath));
			if(extension != null){
				className = ApplicationRegistry.getInstance().getExecuteClassName(extension);
			}
		}

		DebugLog.info(DebugCategory.WEBTOP,
						"WebtopQueuedApplicationManagerForMac.executeImpl : className = "
								+ className);

		if (className == null) {
			DebugLog.alert(DebugCategory.WEBTOP,
					"WebtopQueuedApplicationManagerForMac.executeImpl : fail - extension = "
							+ extension);

			notifyUser(ResourceManager2.getString("WAMFileFormatNotSupport"));
			SessionManager sessionMgr = SessionManager.getManager();
			// When the session manager says to exit, exit is requested at once on this thread,
			// whereas viewFileByPath defers it through OfficeExitTask on the event thread.
			if (sessionMgr.shouldExit()) {
				ThinkfreeOffice.requestExit();
			}
			return;
		}

		launchClass(className, originalFilePath);

	}

	@Override
	protected void viewFileByPath(String filePath){
		if(filePath == null){
			return;
		}
		String originalFilePath = new XFile(filePath).getAbsolutePath();
		String extension = null, className = null;
		int idx = originalFilePath.lastIndexOf('.');

		if (idx > -1) {
			extension = originalFilePath.substring(idx + 1)
					.toLowerCase(Locale.US);
			// This uses the same two-step lookup as executeFile, but against the registry's view
			// class names.
			className = ApplicationRegistry.getInstance().getViewClassName(
					extension);
		}
		if (className == null) {
			extension = FileFormatDetector.detectExtension(new File(originalFilePath));
			if(extension != null){
				className = ApplicationRegistry.getInstance().getViewClassName(extension);
			}
		}

		DebugLog.info(DebugCategory.WEBTOP,
						"WebtopQueuedApplicationManagerForMac.viewImpl : className = "
								+ className);

		if (className == null) {
			DebugLog.alert(DebugCategory.WEBTOP,
					"WebtopQueuedApplicationManagerForMac.viewImpl : fail - extension = "
							+ extension);

			notifyUser(ResourceManager2.getString("WAMFileFormatNotSupport"));
			SessionManager sessionMgr = SessionManager.getManager();
			if (sessionMgr.shouldExit()) {
				SwingUtilities.invokeLater(new OfficeExitTask(this));
			}
			return;
		}

		launchClass(className, originalFilePath);
	}

	@Override
	protected boolean embedQTJLibrary(){
	    return true;
	}

	 @Override
	 protected void buildMenu(Kong kong, JMenuBar menuBar){
	        MacMenuHandler.attachMenuBar(kong, menuBar);
	 }
}
