/*
 * Starts an update when its action fires. With openDownloadPage set, it opens a download page in
 * the browser, logging any failure, and requests program exit. Otherwise it runs the updater
 * executable found under tfo.home and named by tfo.updater.executable: through the Mac Open
 * command, through AdminProcessLauncher for a Windows administrator, or directly in every other
 * case.
 */
package com.tf.webtop;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.common.util.TFSystemUtil;
import com.tf.webtop.launcher.AdminProcessLauncher;
import com.tf.webtop.launcher.LauncherApp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

class UpdateDownloadListener implements ActionListener {
	
	final boolean openDownloadPage;
	
	UpdateDownloadListener(final boolean openDownloadPage) {
		this.openDownloadPage = openDownloadPage;
	}
	
	
	public void actionPerformed(ActionEvent e) {
        try {
        	if (openDownloadPage) {
        		  
        		  // The page comes from the tfo.update.download.pageurl system property, with a
        		  // fixed default when it is unset.
        		  final String download = System.getProperty("tfo.update.download.pageurl",
					"http://www.office.example/");
        		  
				try {
					TFSystemUtil.openBrowser(download);
				} catch (IOException e1) {
					DebugLog.error(DebugCategory.WEBTOP, "Power tool : Open download page", e1);
				}		
        		
        		// close THO
           	  ThinkfreeOffice.requestExit();        		
           	  return;
        	}
			if (LauncherApp.isMac()) {    // for mac..
				Runtime.getRuntime().exec(new String[] { "Open", System.getProperty("tfo.home") + File.separator + System.getProperty("tfo.updater.executable") });
			} else if (LauncherApp.isWindowsAdmin()) {	// for windows admin
				AdminProcessLauncher.launch(System.getProperty("tfo.home") + File.separator + System.getProperty("tfo.updater.executable"));
			} else {
				Runtime.getRuntime().exec(new String[] { System.getProperty("tfo.home") + File.separator + System.getProperty("tfo.updater.executable") });
			}
        } catch (IOException ioex) {
        	  // An IOException from any launch is only logged; no error reaches the user.
        	  DebugLog.error(DebugCategory.WEBTOP, "Error occurred : Running - " + ioex);
        }
	}
}
