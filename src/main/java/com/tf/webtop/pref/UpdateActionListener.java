/*
 * Handles the upgrade page's button: it queries Updater.isAvailable and then either starts the
 * updater executable or shows an information box. Any exception along the way shows an
 * update-failure box instead.
 */
package com.tf.webtop.pref;

import com.tf.common.dlg.DialogStrings;
import com.tf.common.util.PlatformChecks;
import com.tf.updater.client.Updater;
import com.tf.webtop.ResourceManager2;
import com.tf.webtop.launcher.NativeLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JOptionPane;

class UpdateActionListener implements ActionListener {
	final UpgradePrefPage page;

	UpdateActionListener(final UpgradePrefPage owner) {super(); this.page=owner;}

	/* (non-Javadoc) 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent) 
	 */
	public void actionPerformed(ActionEvent e) {	
		try {
			// A result of 1 launches the updater, 0 shows the IDS_ALREADY_LATEST message, and any
			// other value falls through to the rights check.
			int isAvailable = Updater.isAvailable();
			if(isAvailable == 1){
				if(PlatformChecks.isMac()){
					// The executable path is the tfo.home property, then the platform separator,
					// then the tfo.updater.executable property. Mac runs it through the Open
					// command, Windows through NativeLauncher, and other systems run it directly.
					String[] cmd = new String[]{
						"Open",
						System.getProperty("tfo.home") + File.separator + System.getProperty("tfo.updater.executable")
					};
					Runtime.getRuntime().exec(cmd);
				}else if(PlatformChecks.isWindows()){
					NativeLauncher.launch(System.getProperty("tfo.home") + File.separator + System.getProperty("tfo.updater.executable"));
				}else{
					String[] cmd = new String[]{
						System.getProperty("tfo.home") + File.separator + System.getProperty("tfo.updater.executable")
					};
					Runtime.getRuntime().exec(cmd);
				}
			}else if(isAvailable == 0){
				// The one-element options array overrides YES_NO_OPTION, so the box shows a single
				// OK button; the same holds for each box below.
				JOptionPane.showOptionDialog(this.page.dialog,
						DialogStrings.get("IDS_ALREADY_LATEST"),
						DialogStrings.get("IDS_UPDATER"),
						JOptionPane.YES_NO_OPTION,
						JOptionPane.INFORMATION_MESSAGE,
						null,
						new Object[]{ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON")},
						ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON"));
			}else{
				// Here the updater launches only with elevated or admin rights and only when
				// existLatestVersion is true; without those rights the IDS_NOT_ADMIN message is
				// shown.
				if(PlatformChecks.isElevated() || PlatformChecks.isAdmin()){
					if(Updater.existLatestVersion()){	
						NativeLauncher.launch(System.getProperty("tfo.home") + File.separator + System.getProperty("tfo.updater.executable"));
					}else{
						JOptionPane.showOptionDialog(this.page.dialog,
								DialogStrings.get("IDS_ALREADY_LATEST"),
								DialogStrings.get("IDS_UPDATER"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.INFORMATION_MESSAGE,
								null,
								new Object[]{ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON")},
								ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON"));						
					}			
				}else{
					JOptionPane.showOptionDialog(this.page.dialog,
							DialogStrings.get("IDS_NOT_ADMIN"),
							DialogStrings.get("IDS_UPDATER"),
							JOptionPane.YES_NO_OPTION,
							JOptionPane.INFORMATION_MESSAGE,
							null,
							new Object[]{ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON")},
							ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON"));
				}
			}	
		} catch(Exception ex) {
			// Any exception thrown above, including an IOException from exec, ends here with the
			// IDS_UPDATE_FAIL message.
			JOptionPane.showOptionDialog(this.page.dialog,
					DialogStrings.get("IDS_UPDATE_FAIL"),
					DialogStrings.get("IDS_UPDATER"),
					JOptionPane.YES_NO_OPTION,
					JOptionPane.INFORMATION_MESSAGE,
					null,
					new Object[]{ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON")},
					ResourceManager2.getInstance().getDialogBundle().getString("IDS_OK_BUTTON"));
		}
	}
}
